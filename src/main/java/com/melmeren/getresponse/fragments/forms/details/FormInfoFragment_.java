/*
 * Connects FormInfoFragment to the fragment lifecycle. onCreate injects the shared helpers and
 * registers this fragment for view notifications. onCreateView keeps the root view, onViewCreated
 * triggers the lookup of the form info views by id, and onDestroyView drops every view reference.
 * The lookups go through internalFindViewById, which searches only contentView_, so they work only
 * after onCreateView has stored a root. Instances come from builder(), whose build() puts the
 * collected argument bundle on a new FormInfoFragment_.
 */
package com.melmeren.getresponse.fragments.forms.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public final class FormInfoFragment_
    extends FormInfoFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance. onViewCreated fires it, and it then calls onViewChanged on
     * each listener registered while it was the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view kept from onCreateView. It is null before that call and after onDestroyView, and
     * internalFindViewById then returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one while init_ runs, so the
        // registerOnViewChangedListener call there lands on onViewChangedNotifier_. The previous
        // notifier is restored afterwards, so later registrations made elsewhere do not reach this
        // fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the injected fields are already set when the base class's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FormInfoFragment_.FragmentBuilder_ builder() {
        return new FormInfoFragment_.FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root returned by the superclass takes precedence. The layout is inflated only when it
        // returns null, with attachToRoot false because the fragment manager adds the returned
        // view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_form_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and each bound view lets them be collected while the fragment instance
        // lives on without a view, for example on the back stack.
        contentView_ = null;
        campView = null;
        campDetailsView = null;
        descriptionView = null;
        descriptionDividerView = null;
        descriptionContainerView = null;
        thankYouView = null;
        thankYouDetailsView = null;
        formAlreadySubscribedType = null;
        formAlreadySubscribedUrl = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the super call, when the root is already stored. It calls onViewChanged with
        // this fragment as the source that views are looked up from.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity. onCreate comes after attachment in the fragment lifecycle,
        // so getActivity is non-null here.
        super.settings = new Settings_(getActivity());
        super.sharedSettings = new SharedSettings_(getActivity());
        // Registers with whichever notifier is current, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field receives null if its id is absent from the inflated layout.
        campView = hasViews.internalFindViewById(R.id.landing_page_info_campaign);
        campDetailsView = hasViews.internalFindViewById(R.id.landing_page_info_campaign_details);
        descriptionView = hasViews.internalFindViewById(R.id.landing_page_info_description);
        descriptionDividerView = hasViews.internalFindViewById(R.id.landing_page_info_description_divider);
        descriptionContainerView = hasViews.internalFindViewById(R.id.landing_page_info_description_container);
        thankYouView = hasViews.internalFindViewById(R.id.landing_page_info_thank_you_page);
        thankYouDetailsView = hasViews.internalFindViewById(R.id.landing_page_info_thank_you_page_details);
        formAlreadySubscribedType = hasViews.internalFindViewById(R.id.form_info_already_subscribe_type);
        formAlreadySubscribedUrl = hasViews.internalFindViewById(R.id.form_info_already_subscribe_url);
        invokeOnTransitionEnd();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FormInfoFragment_.FragmentBuilder_, FormInfoFragment>
    {


        @Override
        public FormInfoFragment build() {
            // Creates the subclass so the lifecycle wiring above applies, and passes the bundle
            // collected by the builder as the fragment arguments.
            FormInfoFragment_ fragment_ = new FormInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
