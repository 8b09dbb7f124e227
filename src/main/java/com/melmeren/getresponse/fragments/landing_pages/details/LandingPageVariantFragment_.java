/*
 * Concrete fragment for LandingPageVariantFragment that also carries its two arguments. The
 * builder stores the variant as a Serializable and the page id as a String in the arguments
 * Bundle, and init_ copies them back into the fields during onCreate. After inflation,
 * onViewCreated triggers onViewChanged, which binds the five views and calls init(). Because
 * onCreate comes before onViewCreated, the arguments are in place before init reads them.
 */
package com.melmeren.getresponse.fragments.landing_pages.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.LandingPageFull;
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

public final class LandingPageVariantFragment_
    extends LandingPageVariantFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys used by the builder setters; injectFragmentArguments_ repeats the same strings
     * as literals, so both places must change together.
     */
    public static final String LANDING_PAGE_ID_ARG = "landingPageId";
    public static final String VARIANT_ARG = "variant";
    private View contentView_;
    /**
     * Per-instance notifier that receives this fragment's listener registration from init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while init_ runs; the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no view exists, either before onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The variant layout is inflated only if the superclass returns no view, and it is not
        // attached to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_landing_page_variant, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and the five bound views once the view is gone; the argument fields are
        // kept, so a recreated view can reuse them.
        contentView_ = null;
        nameView = null;
        previewView = null;
        subscribersView = null;
        signUpView = null;
        visitorsView = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before the services and before super.onCreate, so variant and
        // landingPageId are set for every later lifecycle step.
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
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once contentView_ holds the inflated root.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nameView = ((TextView) hasViews.internalFindViewById(R.id.landing_page_variant_name));
        previewView = ((ImageView) hasViews.internalFindViewById(R.id.landing_page_variant_img));
        subscribersView = ((TextView) hasViews.internalFindViewById(R.id.landing_page_variant_subscribers));
        signUpView = ((TextView) hasViews.internalFindViewById(R.id.landing_page_variant_sign_up));
        visitorsView = ((TextView) hasViews.internalFindViewById(R.id.landing_page_variant_visitors));
        invokeOnTransitionEnd();
        // init() is called only here, after all five views are bound, because it writes to each of
        // them.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A missing Bundle or key leaves the field unchanged, which is null for a fresh instance;
        // after recreation Android restores the arguments Bundle, so the fields are filled again.
        if (args!= null) {
            if (args.containsKey("variant")) {
                // The variant travels as a Serializable, so LandingPageFull.Variant has to
                // implement Serializable for this cast to succeed.
                variant = ((LandingPageFull.Variant) args.getSerializable("variant"));
            }
            if (args.containsKey("landingPageId")) {
                landingPageId = args.getString("landingPageId");
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder <FragmentBuilder_, LandingPageVariantFragment>
    {


        @Override
        public LandingPageVariantFragment build() {
            // Always builds the subclass, so argument injection and view binding happen, and
            // passes it the Bundle filled by the setters below.
            LandingPageVariantFragment_ fragment_ = new LandingPageVariantFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ variant(LandingPageFull.Variant variant) {
            // Each setter returns the builder for chaining, for example
            // builder().variant(v).landingPageId(id).build().
            args.putSerializable(VARIANT_ARG, variant);
            return this;
        }

        public FragmentBuilder_ landingPageId(String landingPageId) {
            args.putString(LANDING_PAGE_ID_ARG, landingPageId);
            return this;
        }

    }

}
