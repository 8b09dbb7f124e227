/*
 * Concrete subclass of the subscription settings page that connects its AndroidAnnotations
 * annotations to the fragment lifecycle. onCreate injects the inherited services and the
 * FromFieldManager bean and restores the saved recipients. It also registers this fragment for
 * view-change events, which onViewCreated fires. onViewChanged then binds the switches and the
 * recipient text, attaches the recipient click handler and calls init. The recipients list is
 * written to the state bundle and read back on recreation. onDestroyView drops all view
 * references.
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
import com.melmeren.getresponse.managers.FromFieldManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CampaignSubscriptionFragment_
  extends CampaignSubscriptionFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * The inflated root view. View lookups go through it, and it is null outside the view's
   * lifetime.
   */
  private View contentView_;

  /**
   * Per-instance notifier that receives this fragment's registration while onCreate runs.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this instance's notifier the current one while init_ runs, then restores the previous
    // one so later registrations go elsewhere.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // The services, the bean and the restored recipients are all in place before super.onCreate
    // runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null when no view exists, so a lookup outside the view lifetime binds nothing.
    return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Uses the superclass's view if it supplies one. Otherwise it inflates
    // fragment_campaign_subscription unattached, and the framework adds it to the container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_campaign_subscription, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The view fields become null after the base class's teardown. recipients is kept, because it
    // is not a view.
    contentView_ = null;
    subscriptionRecipientsView = null;
    sendSubscriptionsNotificationView = null;
    emailRequireExtraConfirmationView = null;
    webRequireExtraConfirmationView = null;
    apiRequireExtraConfirmationView = null;
  }

  private void init_(Bundle savedInstanceState) {
    this.settings = new Settings_(getActivity());
    this.sharedSettings = new SharedSettings_(getActivity());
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
    // Supplies the FromFieldManager that resolves recipient ids into full from fields for display.
    this.fromFieldManager = FromFieldManager_.getInstance_(getActivity());
    // Restores recipients before any view exists. A campaign update that arrives after init
    // replaces it through fillFromFields.
    restoreSavedInstanceState_(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged on this instance once the base class's onViewCreated has run.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static CampaignSubscriptionFragment_.FragmentBuilder_ builder() {
    return new CampaignSubscriptionFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Binds each view field. An id that is missing from the layout leaves its field null.
    subscriptionRecipientsView = ((TextView) hasViews.internalFindViewById(R.id.camp_subscription_recipients));
    sendSubscriptionsNotificationView = ((SwitchCompat) hasViews.internalFindViewById(R.id.camp_send_subscriptions_notification));
    emailRequireExtraConfirmationView = ((SwitchCompat) hasViews.internalFindViewById(R.id.camp_email_require_extra_confirmation));
    webRequireExtraConfirmationView = ((SwitchCompat) hasViews.internalFindViewById(R.id.camp_web_require_extra_confirmation));
    apiRequireExtraConfirmationView = ((SwitchCompat) hasViews.internalFindViewById(R.id.camp_api_require_extra_confirmation));
    View view_subscription_recipients = hasViews.internalFindViewById(R.id.camp_subscription_recipients);
    // The recipient click handler is attached only when that view exists.
    if (view_subscription_recipients!= null) {
      view_subscription_recipients.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          CampaignSubscriptionFragment_.this.recipientsSpinnerClick();
        }

      }
      );
    }
    invokeOnTransitionEnd();
    // init comes last, so the campaign callback it registers finds the switches and the recipient
    // text already bound.
    init();
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // Writes recipients with Java serialization under the "recipients" key, which must match the
    // key read in restoreSavedInstanceState_. A null list is stored as null.
    savedInstanceState.putSerializable("recipients", recipients);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    // On first creation there is no bundle, and recipients keeps its current value.
    if (savedInstanceState == null) {
      return ;
    }
    // Reads back the list stored by onSaveInstanceState, or null if nothing was stored under that
    // key.
    recipients = ((ArrayList) savedInstanceState.getSerializable("recipients"));
  }

  public static class FragmentBuilder_
    extends FragmentBuilder<CampaignSubscriptionFragment_.FragmentBuilder_, CampaignSubscriptionFragment>
  {


    @Override
    public CampaignSubscriptionFragment build() {
      // Creates the concrete subclass with the builder's arguments and returns it as
      // CampaignSubscriptionFragment.
      CampaignSubscriptionFragment_ fragment_ = new CampaignSubscriptionFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
