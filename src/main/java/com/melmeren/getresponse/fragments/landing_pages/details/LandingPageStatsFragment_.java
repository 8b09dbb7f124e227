/*
 * Concrete fragment for LandingPageStatsFragment: it injects the base-class services, inflates
 * fragment_base_header_stats and binds the header and variant-pager views declared by the base
 * stats fragment. Setup runs onCreate, init_, onCreateView, onViewCreated, then onViewChanged.
 * onViewChanged looks up each view, attaches the two click handlers and then calls init();
 * onDestroyView clears the bindings. builder() creates instances with an arguments Bundle.
 */
package com.melmeren.getresponse.fragments.landing_pages.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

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
import com.melmeren.getresponse.views.StatCircleView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LandingPageStatsFragment_
    extends LandingPageStatsFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Per-instance notifier that collects this fragment as its view-changed listener during
     * onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while init_ registers the listener; the
        // previous one is then restored, so registration lands on this instance only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A null root means no view exists yet or it has been destroyed; lookups then return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the superclass's view if it returns one; otherwise it inflates the shared header
        // stats layout without attaching it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_header_stats, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and all bound views, including the pager and the clickable subscribers
        // container, so the fragment no longer holds the destroyed hierarchy.
        contentView_ = null;
        signUpView = null;
        visitorsView = null;
        uniqueVisitorsView = null;
        subscribersView = null;
        variantsPagerView = null;
        variantsContainerView = null;
        variantsPagerContainerView = null;
        variantsPagerButtonTextView = null;
        subscribersButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Every service accessor needs getActivity(), which is why init_ runs from onCreate.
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
        // Fires onViewChanged after the base onViewCreated, when contentView_ already holds the
        // inflated root.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields are declared in the base stats class; each cast throws ClassCastException
        // if a layout id points to a different widget type.
        signUpView = ((StatCircleView) hasViews.internalFindViewById(R.id.signup_ratio_circle_chart));
        visitorsView = ((TextView) hasViews.internalFindViewById(R.id.visitors_count));
        uniqueVisitorsView = ((TextView) hasViews.internalFindViewById(R.id.unique_visitors_count));
        subscribersView = ((TextView) hasViews.internalFindViewById(R.id.subscribers_count));
        variantsPagerView = ((ViewPager) hasViews.internalFindViewById(R.id.variants_stats_pager));
        variantsContainerView = hasViews.internalFindViewById(R.id.variants_container);
        variantsPagerContainerView = hasViews.internalFindViewById(R.id.variants_stats_pager_container);
        variantsPagerButtonTextView = ((TextView) hasViews.internalFindViewById(R.id.variants_stats_button_text));
        subscribersButton = ((ViewGroup) hasViews.internalFindViewById(R.id.subscribers_click_container));
        // The variant button is not kept in a field and is only wired to variantButtonClick; the
        // null checks let a layout without either control still bind.
        View variantButton = hasViews.internalFindViewById(R.id.landing_page_stats_variant_button);
        if (variantButton!= null) {
            variantButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LandingPageStatsFragment_.this.variantButtonClick();
                }
            });
        }
        if (subscribersButton!= null) {
            // Tapping the subscribers area calls openContactsSubscribed on this fragment.
            subscribersButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LandingPageStatsFragment_.this.openContactsSubscribed();
                }
            });
        }
        invokeOnTransitionEnd();
        // init() runs last, after every field and listener is set, so it sees the views as bound
        // here.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder <FragmentBuilder_, LandingPageStatsFragment>
    {


        @Override
        public LandingPageStatsFragment build() {
            // Returns the subclass so injection and view binding take place; the builder carries
            // only the arguments Bundle, since this fragment declares no @FragmentArg.
            LandingPageStatsFragment_ fragment_ = new LandingPageStatsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
