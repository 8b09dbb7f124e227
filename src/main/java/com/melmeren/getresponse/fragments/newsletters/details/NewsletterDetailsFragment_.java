/*
 * Sets up NewsletterDetailsFragment at runtime. onCreate installs this fragment's view notifier,
 * runs init_ and then restores the previous notifier. init_ loads preferences, fragment arguments
 * and shared singletons, then calls afterInject. onCreateView keeps the content view, and
 * onViewCreated fires onViewChanged, which finds every view, wires the preview click and then
 * calls invokeOnTransitionEnd, init and start in that order. onDestroyView drops the view
 * references, and FragmentBuilder_ packs the three arguments into the bundle that
 * injectFragmentArguments_ reads back.
 */
package com.melmeren.getresponse.fragments.newsletters.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.NewslettersManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Title(R.string.newsletters)
public final class NewsletterDetailsFragment_ extends NewsletterDetailsFragment
    implements HasViews, OnViewChangedListener {

  /**
   * Bundle keys used by both the builder and injectFragmentArguments_; changing one side alone
   * loses the argument.
   */
  public static final String MESSAGE_ID_ARG = "messageId";
  public static final String SEND_REPORT_ARG = "sendReport";
  public static final String NEWSLETTER_ARG = "newsletter";
  /**
   * One notifier per fragment, so the listener registered during init_ receives only this
   * fragment's views.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installing this notifier before init_ makes the registerOnViewChangedListener call there
    // attach to it; the previous notifier is put back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView.
    return contentView_ == null ? null : (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The views are nulled after super, so checks such as the one at the start of refresh can tell
    // the view is gone.
    contentView_ = null;
    toolbarView = null;
    pullToRefreshLayout = null;
    appBarLayout = null;
    shadowView = null;
    collapseToolbar = null;
    coordinatorLayout = null;
    previewScrollView = null;
    previewView = null;
    bottomButton = null;
    dateView = null;
    campaignView = null;
    dataDateView = null;
    subjectView = null;
    sendType = null;
    sendProgressView = null;
  }

  private void init_(Bundle savedInstanceState) {
    settings = new Settings_(getActivity());
    sharedSettings = new SharedSettings_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Arguments are read before afterInject so it sees messageId and newsletter; the beans
    // assigned below are also in place before afterInject, which uses data and permissionManager.
    injectFragmentArguments_();
    app = GrApp_.getInstance();
    permissionManager = PermissionManager_.getInstance_(getActivity());
    data = DataContainer_.getInstance_(getActivity());
    downloadManager = DownloadManager_.getInstance_(getActivity());
    connection = Connection_.getInstance_(getActivity());
    numberFormat = NumberFormatter_.getInstance_(getActivity());
    imageManager = ImageManager_.getInstance_(getActivity());
    dateTimeUtils = DateTimeUtils_.getInstance_(getActivity());
    toastUtils = ToastUtils_.getInstance_(getActivity());
    analyticsUtils = AnalyticsUtils_.getInstance_(getActivity());
    newslettersManager = NewslettersManager_.getInstance_(getActivity());
    afterInject();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Views are bound only after the base class has finished onViewCreated.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    toolbarView = hasViews.internalFindViewById(R.id.custom_toolbar);
    pullToRefreshLayout = hasViews.internalFindViewById(R.id.fab__swipe_refresh_layout);
    appBarLayout = hasViews.internalFindViewById(R.id.fab_app_bar);
    shadowView = hasViews.internalFindViewById(R.id.fab_header_shadow);
    collapseToolbar = hasViews.internalFindViewById(R.id.fab_collapse);
    coordinatorLayout = hasViews.internalFindViewById(R.id.fab_coordinator);
    previewScrollView = hasViews.internalFindViewById(R.id.details_preview_scroll);
    previewView = hasViews.internalFindViewById(R.id.fab__preview);
    bottomButton = hasViews.internalFindViewById(R.id.bottom_button);
    dateView = hasViews.internalFindViewById(R.id.newsletter_details_date);
    campaignView = hasViews.internalFindViewById(R.id.newsletter_details_campaign);
    dataDateView = hasViews.internalFindViewById(R.id.newsletter_details_data_date);
    subjectView = hasViews.internalFindViewById(R.id.newsletter_details_subject);
    sendType = hasViews.internalFindViewById(R.id.newsletter_details_send_type);
    sendProgressView = hasViews.internalFindViewById(R.id.newsletter_send_progress);
    // The preview view is optional in the layout, so the click listener is set only when it is
    // found.
    if (previewView != null) {
      previewView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewsletterDetailsFragment_.this.onPreviewClick();
        }
      });
    }
    // These calls run only after every view field above is assigned, so start sees the bound
    // views.
    invokeOnTransitionEnd();
    init();
    start();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    // Missing keys leave the fields at their defaults: null for messageId and newsletter, false
    // for sendReport.
    if (args_ != null) {
      if (args_.containsKey(MESSAGE_ID_ARG)) {
        messageId = args_.getString(MESSAGE_ID_ARG);
      }
      if (args_.containsKey(SEND_REPORT_ARG)) {
        sendReport = args_.getBoolean(SEND_REPORT_ARG);
      }
      if (args_.containsKey(NEWSLETTER_ARG)) {
        newsletter = (Newsletter) args_.getSerializable(NEWSLETTER_ARG);
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Each menu id maps to its handler and reports the item as handled; the two reuse ids share
    // one handler, and other ids go to the base class.
    switch (item.getItemId()) {
      case R.id.drafts_details_reuse:
      case R.id.delivered_details_reuse:
        reuseClick();
        return true;
      case R.id.delivered_details_report:
        reportClick();
        return true;
      case R.id.scheduled_details_cancel:
        cancelClick();
        return true;
      case R.id.drafts_details_delete:
        deleteClick();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NewsletterDetailsFragment> {

    @Override
    public NewsletterDetailsFragment build() {
      // Each build creates a new fragment that carries the builder's argument bundle.
      NewsletterDetailsFragment_ fragment_ = new NewsletterDetailsFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    /**
     * If both messageId and newsletter are set, afterInject uses the map lookup by id whenever the
     * newsletter map is set.
     */
    public FragmentBuilder_ messageId(String messageId) {
      args.putString(MESSAGE_ID_ARG, messageId);
      return this;
    }

    public FragmentBuilder_ sendReport(boolean sendReport) {
      args.putBoolean(SEND_REPORT_ARG, sendReport);
      return this;
    }

    public FragmentBuilder_ newsletter(Newsletter newsletter) {
      args.putSerializable(NEWSLETTER_ARG, newsletter);
      return this;
    }
  }
}
