/*
 * Concrete subclass the header's builder creates. onCreate injects the landing page argument and
 * the shared helpers while this fragment's notifier is installed, then restores the previous
 * notifier. After the view is created, onViewChanged binds the preview ImageView and calls
 * invokeOnTransitionEnd. onDestroyView clears both view references.
 */
package com.melmeren.getresponse.fragments.landing_pages.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.LandingPage;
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

public final class LandingPageDetailsHeaderFragment_
    extends LandingPageDetailsHeaderFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Same key the builder writes and injectFragmentArguments_ reads.
     */
    public final static String LANDING_PAGE_ARG = "landingPage";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed only around init_, so its listener registration
        // goes to it, then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no content view, before onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the header preview layout when the base class returns no view,
        // so a content view always exists after this call.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_landing_pages_header_preview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the view references after base teardown; they are bound again on the next
        // onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        previewView = null;
    }

    /**
     * Same helper wiring as the details fragment but without a landing page manager; arguments are
     * injected before the base onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
        // Triggers onViewChanged after the base onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // previewView is bound before invokeOnTransitionEnd, so getPreviewImageView returns the
        // bound view from then on.
        previewView = hasViews.internalFindViewById(R.id.landing_pages_details_preview);
        invokeOnTransitionEnd();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Without a bundle or the key, landingPage stays as it was, null on a new instance.
        if (args!= null) {
            if (args.containsKey(LANDING_PAGE_ARG)) {
                landingPage = ((LandingPage) args.getSerializable(LANDING_PAGE_ARG));
            }
        }
    }

    /**
     * Stores the page as a Serializable under LANDING_PAGE_ARG; build() creates this subclass with
     * those arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LandingPageDetailsHeaderFragment>
    {


        @Override
        public LandingPageDetailsHeaderFragment build() {
            LandingPageDetailsHeaderFragment_ fragment_ = new LandingPageDetailsHeaderFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ landingPage(LandingPage landingPage) {
            args.putSerializable(LANDING_PAGE_ARG, landingPage);
            return this;
        }

    }

}
