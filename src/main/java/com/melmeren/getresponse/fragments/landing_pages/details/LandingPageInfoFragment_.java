/*
 * Concrete fragment instantiated for LandingPageInfoFragment: it injects the base-class services,
 * inflates the layout and resolves the annotated view fields. Setup runs onCreate, then init_
 * (services and listener registration), then onCreateView (inflation), then onViewCreated.
 * onViewCreated fires this instance's notifier, which lands in onViewChanged, where each field is
 * looked up by id; onDestroyView nulls the fields again. Instances are created through builder(),
 * which attaches the arguments Bundle.
 */
package com.melmeren.getresponse.fragments.landing_pages.details;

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

public final class LandingPageInfoFragment_
    extends LandingPageInfoFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Per-instance notifier; onCreate makes it current so that registerOnViewChangedListener in
     * init_ adds this fragment to it and not to another fragment's notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only during setup; the previous one is restored
        // afterwards, so whatever was current before this call is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate so the injected fields are already assigned by the time
        // the base onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so a lookup outside the view's
        // lifetime yields a null field instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only if the superclass supplies no view; it is not attached to
        // container, because the fragment manager attaches the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_landing_page_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root and every bound view once the view is destroyed, so the fragment, which
        // can outlive its view, does not keep the old hierarchy; refresh relies on these fields
        // and needs a live view.
        contentView_ = null;
        campView = null;
        campDetailsView = null;
        descriptionView = null;
        descriptionDividerView = null;
        descriptionContainerView = null;
        thankYouView = null;
        thankYouDetailsView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The settings objects are created per fragment, while the other services come from
        // getInstance_ accessors; all of them need getActivity(), which is available by onCreate.
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so contentView_ already holds the root returned by
        // onCreateView when onViewChanged looks views up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById on contentView_; an id missing from the
        // layout leaves its field null.
        campView = ((TextView) hasViews.internalFindViewById(R.id.landing_page_info_campaign));
        campDetailsView = ((TextView) hasViews.internalFindViewById(R.id.landing_page_info_campaign_details));
        descriptionView = ((TextView) hasViews.internalFindViewById(R.id.landing_page_info_description));
        descriptionDividerView = hasViews.internalFindViewById(R.id.landing_page_info_description_divider);
        descriptionContainerView = hasViews.internalFindViewById(R.id.landing_page_info_description_container);
        thankYouView = ((TextView) hasViews.internalFindViewById(R.id.landing_page_info_thank_you_page));
        thankYouDetailsView = ((TextView) hasViews.internalFindViewById(R.id.landing_page_info_thank_you_page_details));
        invokeOnTransitionEnd();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder <FragmentBuilder_, LandingPageInfoFragment>
    {


        @Override
        public LandingPageInfoFragment build() {
            // build always returns the underscored subclass, so injection takes place, and hands
            // it the builder's Bundle; there are no argument setters because this fragment
            // declares no @FragmentArg.
            LandingPageInfoFragment_ fragment_ = new LandingPageInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
