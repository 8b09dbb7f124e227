/*
 * Connects FormStatsFragment to the fragment lifecycle. onCreate injects the shared helpers and
 * registers this fragment on its own view notifier, and onCreateView keeps the root of the header
 * stats layout. onViewCreated fires the notifier, so onViewChanged binds the stats views, attaches
 * the click handlers and then runs init(); onDestroyView clears the root and every bound view.
 * View lookups search only the stored root, so binding depends on onCreateView having run first.
 * builder() yields a FragmentBuilder_ whose build() returns a new FormStatsFragment_ carrying the
 * collected arguments.
 */
package com.melmeren.getresponse.fragments.forms.details;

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

public final class FormStatsFragment_
    extends FormStatsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance. It is the one init_ registers with and the one
     * onViewCreated fires.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier only while init_ runs and then restores the previous
        // one, so the registration in init_ targets onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FormStatsFragment_.FragmentBuilder_ builder() {
        return new FormStatsFragment_.FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating the header stats layout when the superclass supplies no
            // view. attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            contentView_ = inflater.inflate(R.layout.fragment_base_header_stats, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and the bound views keeps destroyed views from being held while the
        // fragment has no view.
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow both the super call and the root stored in onCreateView, because
        // onViewChanged resolves every id against contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity is set by now, because onCreate follows attachment.
        super.settings = new Settings_(getActivity());
        super.sharedSettings = new SharedSettings_(getActivity());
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
        // Returns null when there is no root, so lookups outside the view's lifetime leave fields
        // null rather than throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        signUpView = hasViews.internalFindViewById(R.id.signup_ratio_circle_chart);
        visitorsView = hasViews.internalFindViewById(R.id.visitors_count);
        uniqueVisitorsView = hasViews.internalFindViewById(R.id.unique_visitors_count);
        subscribersView = hasViews.internalFindViewById(R.id.subscribers_count);
        variantsPagerView = hasViews.internalFindViewById(R.id.variants_stats_pager);
        variantsContainerView = hasViews.internalFindViewById(R.id.variants_container);
        variantsPagerContainerView = hasViews.internalFindViewById(R.id.variants_stats_pager_container);
        variantsPagerButtonTextView = hasViews.internalFindViewById(R.id.variants_stats_button_text);
        subscribersButton = hasViews.internalFindViewById(R.id.subscribers_click_container);
        {
            // This button is only given a click handler and is not kept in a field, so
            // onDestroyView has nothing to clear for it.
            View view = hasViews.internalFindViewById(R.id.landing_page_stats_variant_button);
            // The null check keeps binding from failing when the id is missing from the layout;
            // the listener is then simply not attached.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        variantButtonClick();
                    }

                }
                );
            }
        }
        // The subscribers container is both kept as a field and made clickable, so that a tap
        // opens the subscribed contacts.
        if (subscribersButton!= null) {
            subscribersButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openContactsSubscribed();
                }

            }
            );
        }
        invokeOnTransitionEnd();
        // Runs last, after every view field and click handler is in place.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FormStatsFragment_.FragmentBuilder_, FormStatsFragment>
    {


        @Override
        public FormStatsFragment build() {
            // Creates the subclass so the wiring above applies, and hands it the builder's
            // argument bundle.
            FormStatsFragment_ fragment_ = new FormStatsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
