/*
 * Concrete subclass of the general settings page that connects the AndroidAnnotations annotations
 * of CampaignGeneralFragment to the fragment lifecycle. onCreate fills the inherited service
 * fields and registers this fragment for view-change events. onCreateView inflates the page
 * layout. onViewCreated fires the notifier, which reaches onViewChanged: it binds the @ViewById
 * fields, attaches the address click handler and then calls init. onDestroyView drops the root
 * view and every bound view, and FragmentBuilder_ is how other code creates the page.
 */
package com.melmeren.getresponse.fragments.campaigns.settings.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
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

public final class CampaignGeneralFragment_
  extends CampaignGeneralFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * The root view from onCreateView. It is the only source for internalFindViewById and is null
   * outside the view's lifetime.
   */
  private View contentView_;

  /**
   * A notifier owned by this instance. It holds the listeners registered while onCreate runs; here
   * that is this fragment itself.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this instance's notifier so the registerOnViewChangedListener call inside init_
    // lands on it. The previous notifier is restored afterwards, so other components created later
    // don't register here.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // The inherited services are assigned before super.onCreate, so the base class's onCreate can
    // already use them.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, so a lookup at those times binds
    // nothing.
    return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Uses the view from the superclass if it supplies one. Otherwise it inflates
    // fragment_campaign_general without attaching it, because the framework adds the returned view
    // to the container itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_campaign_general, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The fields are cleared after super.onDestroyView, so the page holds no stale views until the
    // next onCreateView. Code that touches them in between sees null.
    contentView_ = null;
    linkContainerView = null;
    logoLinkView = null;
    addressView = null;
    showInMessageView = null;
    languageView = null;
    descriptionView = null;
  }

  private void init_(Bundle savedInstanceState) {
    this.settings = new Settings_(getActivity());
    this.sharedSettings = new SharedSettings_(getActivity());
    // Registers with whichever notifier onCreate swapped in, which is this instance's own
    // notifier.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.app = GrApp_.getInstance();
    this.permissionManager = PermissionManager_.getInstance_(getActivity());
    this.data = DataContainer_.getInstance_(getActivity());
    this.downloadManager = DownloadManager_.getInstance_(getActivity());
    this.connection = Connection_.getInstance_(getActivity());
    this.numberFormat = NumberFormatter_.getInstance_(getActivity());
    this.imageManager = ImageManager_.getInstance_(getActivity());
    this.dateTimeUtils = DateTimeUtils_.getInstance_(getActivity());
    this.toastUtils = ToastUtils_.getInstance_(getActivity());
    this.analyticsUtils = AnalyticsUtils_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the base class's onViewCreated and triggers onViewChanged on this fragment, with
    // contentView_ already set.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static CampaignGeneralFragment_.FragmentBuilder_ builder() {
    return new CampaignGeneralFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Binds every annotated view field. An id that is missing from the layout leaves its field
    // null.
    linkContainerView = hasViews.internalFindViewById(R.id.logo_link_container);
    logoLinkView = ((TextView) hasViews.internalFindViewById(R.id.camp_logo_link));
    addressView = ((TextView) hasViews.internalFindViewById(R.id.camp_address));
    showInMessageView = ((SwitchCompat) hasViews.internalFindViewById(R.id.camp_show_in_message));
    languageView = ((TextView) hasViews.internalFindViewById(R.id.camp_language));
    descriptionView = ((TextView) hasViews.internalFindViewById(R.id.camp_description));
    {
      View view = hasViews.internalFindViewById(R.id.camp_address);
      // The click handler, which calls addressClick, is attached only if the address view was
      // found.
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            CampaignGeneralFragment_.this.addressClick();
          }

        }
        );
      }
    }
    invokeOnTransitionEnd();
    // init runs last, so the campaign callback it registers finds all views already bound.
    init();
  }

  public static class FragmentBuilder_
    extends FragmentBuilder<CampaignGeneralFragment_.FragmentBuilder_, CampaignGeneralFragment>
  {


    @Override
    public CampaignGeneralFragment build() {
      // Creates the concrete subclass and passes it the builder's argument bundle. It is returned
      // as the base type, so callers see CampaignGeneralFragment.
      CampaignGeneralFragment_ fragment_ = new CampaignGeneralFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
