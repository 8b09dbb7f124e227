/*
 * Concrete FormDetailsFragment that is actually instantiated: it injects services and the form
 * argument, binds views and routes menu clicks. onCreate installs this instance's
 * OnViewChangedNotifier while init_ registers the listener and fills the fields. onCreateView
 * keeps the root view, and onViewCreated fires the notifier, which calls onViewChanged. That
 * method binds every view by id and then runs invokeOnTransitionEnd, init and start in that order.
 * onDestroyView drops the root and all view references.
 */
package com.melmeren.getresponse.fragments.forms.details;

import android.os.Bundle;
import android.support.design.widget.BetterCoordinatorLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Form;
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
import com.melmeren.getresponse.views.layouts.BetterSwipeRefreshLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FormDetailsFragment_ extends FormDetailsFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle key for the form argument. The builder writes the same key as the literal "form".
     */
    public static final String FORM_ARG = "form";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier while init_ runs, so
        // registerOnViewChangedListener(this) attaches to it. The previous notifier is restored
        // after super.onCreate, so objects created later are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected services and the form are already set when
        // the parent class's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has stored a root and after onDestroyView has cleared
        // it.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the root view that the parent class creates; every internalFindViewById lookup
        // searches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view releases the old view tree while the fragment
        // object itself may stay alive, for example on the back stack.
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
        domainView = null;
    }

    /**
     * Settings holders are created new for each instance, while the other services come from
     * getInstance_ calls with the activity. The form argument is read here, during onCreate, well
     * before start uses it.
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
        // Calls super first, then the notifier, which calls onViewChanged on this fragment, so
        // view binding follows the parent's view setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Also binds views whose fields are declared in the parent classes, such as the toolbar,
        // the refresh layout and the collapsing toolbar.
        toolbarView = (Toolbar) hasViews.internalFindViewById(R.id.custom_toolbar);
        pullToRefreshLayout = (BetterSwipeRefreshLayout) hasViews.internalFindViewById(R.id.fab__swipe_refresh_layout);
        appBarLayout = (AppBarLayout) hasViews.internalFindViewById(R.id.fab_app_bar);
        shadowView = hasViews.internalFindViewById(R.id.fab_header_shadow);
        collapseToolbar = (CollapsingToolbarLayout) hasViews.internalFindViewById(R.id.fab_collapse);
        coordinatorLayout = (BetterCoordinatorLayout) hasViews.internalFindViewById(R.id.fab_coordinator);
        previewScrollView = (ScrollView) hasViews.internalFindViewById(R.id.details_preview_scroll);
        previewView = (FloatingActionButton) hasViews.internalFindViewById(R.id.fab__preview);
        bottomButton = (TextView) hasViews.internalFindViewById(R.id.bottom_button);
        dateView = (TextView) hasViews.internalFindViewById(R.id.landing_page_details_date);
        campaignView = (TextView) hasViews.internalFindViewById(R.id.landing_page_details_campaign);
        dataDateView = (TextView) hasViews.internalFindViewById(R.id.landing_page_details_data_date);
        domainView = (TextView) hasViews.internalFindViewById(R.id.landing_page_details_domain);
        // The preview button may be missing from the layout; the null check skips the click
        // listener in that case.
        if (previewView != null) {
            previewView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FormDetailsFragment_.this.onPreviewClick();
                }
            });
        }
        // start must come last because it writes to dateView, campaignView and collapseToolbar,
        // which are bound just above.
        invokeOnTransitionEnd();
        init();
        start();
    }

    /**
     * Without arguments or without the "form" key, form keeps its current value, which is null on
     * a new instance.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(FORM_ARG)) {
                form = (Form) args.getSerializable(FORM_ARG);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The pin item is handled here and reported as consumed by returning true; every other
        // item goes to the parent.
        switch(item.getItemId()) {
            case R.id.pin_to_dashboard:
                pinClick();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects arguments in the inherited args bundle. build returns the concrete subclass typed
     * as FormDetailsFragment.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FormDetailsFragment> {

        @Override
        public FormDetailsFragment build() {
            FormDetailsFragment_ fragment_ = new FormDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ form(Form form) {
            // putSerializable requires Form to be Serializable; the value is read back in
            // injectFragmentArguments_.
            args.putSerializable("form", form);
            return this;
        }
    }
}
