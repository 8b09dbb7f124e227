/*
 * Wires up a SplitTestVariantFragment at runtime. onCreate installs this fragment's notifier, then
 * init_ injects the helpers and reads splitTest and position from the argument bundle.
 * onCreateView supplies the variant layout when needed. onViewCreated fires the notifier, and
 * onViewChanged binds seven views, attaches the two click handlers, calls invokeOnTransitionEnd
 * and then the parent's init. builder() writes the arguments under the same keys that
 * injectFragmentArguments_ reads back.
 */
package com.melmeren.getresponse.fragments.newsletters.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.SplitTest;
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
import com.melmeren.getresponse.views.NewsletterImageView;
import com.melmeren.getresponse.views.NumberFormatter_;
import com.melmeren.getresponse.views.stats.StatsFullView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplitTestVariantFragment_ extends SplitTestVariantFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_. Changing one side
     * alone would leave the field at its default.
     */
    public static final String POSITION_ARG = "position";
    public static final String SPLIT_TEST_ARG = "splitTest";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    public SplitTestVariantFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must bracket init_ so the listener registration lands on this
        // fragment's notifier. The previous notifier is restored afterward.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // A parent-supplied view takes precedence, and the variant layout is inflated only when
        // the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_splittest_variant, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears every bound view so the destroyed layout is not held. contentView_ becoming null
        // also makes later lookups return null.
        super.onDestroyView();
        this.contentView_ = null;
        this.variantImage = null;
        this.variantNameView = null;
        this.testDescription = null;
        this.showDetailsButton = null;
        this.statsFullView = null;
        this.popupMenuButton = null;
        this.variantStatusView = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before super.onCreate runs, so splitTest and position are already
        // set for the base class and for init later.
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
        fromFieldManager = FromFieldManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SplitTestVariantFragment_.FragmentBuilder_ builder() {
        return new SplitTestVariantFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is absent. The casts assume the layout's view types
        // match these fields.
        variantImage = (NewsletterImageView) hasViews.internalFindViewById(R.id.variant_image);
        variantNameView = (TextView) hasViews.internalFindViewById(R.id.variant_name);
        testDescription = (TextView) hasViews.internalFindViewById(R.id.test_description);
        showDetailsButton = (TextView) hasViews.internalFindViewById(R.id.show_details_button);
        statsFullView = (StatsFullView) hasViews.internalFindViewById(R.id.stats_full_view);
        popupMenuButton = hasViews.internalFindViewById(R.id.split_test_popup_menu);
        variantStatusView = (TextView) hasViews.internalFindViewById(R.id.variant_status);
        // The click handler is attached only when the view was found. Each handler delegates to
        // the click method of the parent class.
        if (showDetailsButton != null) {
            showDetailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SplitTestVariantFragment_.this.clickShowDetails();
                }
            });
        }

        if (popupMenuButton != null) {
            popupMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SplitTestVariantFragment_.this.clickPopupMenu();
                }
            });
        }

        // init runs last, after every view field is bound, because it writes to those views
        // directly.
        invokeOnTransitionEnd();
        init();
    }

    /**
     * A missing bundle or key leaves the field at its default: null for splitTest and 0 for
     * position.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(SPLIT_TEST_ARG)) {
                // The stored object is read back with a cast, and it must be a SplitTest because
                // the builder's splitTest setter is the only writer of this key.
                splitTest = (SplitTest) args_.getSerializable(SPLIT_TEST_ARG);
            }
            if (args_.containsKey(POSITION_ARG)) {
                position = args_.getInt(POSITION_ARG);
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<SplitTestVariantFragment_.FragmentBuilder_,
                    SplitTestVariantFragment> {
        @Override
        public SplitTestVariantFragment build() {
            SplitTestVariantFragment_ fragment_ =
                    new SplitTestVariantFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * putSerializable stores the test in the bundle. The setters return this, so they can be
         * chained before build.
         */
        public SplitTestVariantFragment_.FragmentBuilder_ splitTest(SplitTest splitTest) {
            args.putSerializable(SPLIT_TEST_ARG, splitTest);
            return this;
        }

        public SplitTestVariantFragment_.FragmentBuilder_ position(int position) {
            args.putInt(POSITION_ARG, position);
            return this;
        }
    }
}
