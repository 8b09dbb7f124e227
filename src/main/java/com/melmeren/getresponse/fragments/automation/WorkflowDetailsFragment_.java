/*
 * Subclass that supplies at runtime what the annotations on WorkflowDetailsFragment declare. It
 * injects managers and settings, reads the workflow from the arguments and then from saved state,
 * binds views, routes menu clicks and saves the workflow. The calls run in this order: onCreate
 * runs initComponents, onCreateView keeps the root view, and onViewCreated fires onViewChanged.
 * onViewChanged looks up every view and then calls init() and start(), so rendering only happens
 * once the views exist. onDestroyView drops every view reference again. FragmentBuilder_ packs the
 * workflow into the argument bundle under the same "workflow" key that is read back later.
 */
package com.melmeren.getresponse.fragments.automation;

import android.os.Bundle;
import android.support.design.widget.BetterCoordinatorLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Workflow;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.AutomationManager_;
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

@Subtitle(R.string.empty)
@Title(R.string.workflow)
public final class WorkflowDetailsFragment_
        extends WorkflowDetailsFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Same key as the "workflow" literal used for arguments and saved state below.
     */
    public final static String WORKFLOW_ARG = "workflow";
    /**
     * Root view from the parent's onCreateView. It is null before view creation and after
     * onDestroyView.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while components initialise, so
        // registerOnViewChangedListener(this) attaches to it. The previous notifier is restored
        // afterwards, leaving any other listener setup undisturbed.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initComponents(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        // With no content view every lookup yields null. onViewChanged then assigns null fields,
        // and the null check on previewView covers that case.
        if (this.contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view hierarchy, so every bound view is cleared to avoid
        // holding detached views. Callers must not touch these fields until onViewChanged binds
        // them again.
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
        workflowName = null;
        dataDateView = null;
        iconView = null;
        completedCount = null;
        inProgressCount = null;
    }

    private void initComponents(Bundle savedInstanceState) {
        this.settings = new Settings_(getActivity());
        this.sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are applied before saved state. A saved workflow, which may carry a status
        // changed through updateView, therefore overrides the original argument after recreation.
        injectFragmentArguments();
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
        this.automationManager = AutomationManager_.getInstance_(getActivity());
        restoreSavedInstanceState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged through the notifier registered in initComponents.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Parent fields and this fragment's own fields are bound together from the same content
        // view.
        toolbarView = ((Toolbar) hasViews.internalFindViewById(R.id.custom_toolbar));
        pullToRefreshLayout = ((BetterSwipeRefreshLayout) hasViews.internalFindViewById(R.id.fab__swipe_refresh_layout));
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.fab_app_bar));
        shadowView = (hasViews.internalFindViewById(R.id.fab_header_shadow));
        collapseToolbar = ((CollapsingToolbarLayout) hasViews.internalFindViewById(R.id.fab_collapse));
        coordinatorLayout = ((BetterCoordinatorLayout) hasViews.internalFindViewById(R.id.fab_coordinator));
        previewScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.details_preview_scroll));
        previewView = ((FloatingActionButton) hasViews.internalFindViewById(R.id.fab__preview));
        bottomButton = ((TextView) hasViews.internalFindViewById(R.id.bottom_button));
        dateView = ((TextView) hasViews.internalFindViewById(R.id.start_date));
        campaignView = ((TextView) hasViews.internalFindViewById(R.id.end_date));
        workflowName = ((TextView) hasViews.internalFindViewById(R.id.name));
        dataDateView = ((TextView) hasViews.internalFindViewById(R.id.landing_page_details_data_date));
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        completedCount = ((TextView) hasViews.internalFindViewById(R.id.completed_count));
        inProgressCount = ((TextView) hasViews.internalFindViewById(R.id.in_progress_count));
        // The preview button may be absent from the layout. When present, a click goes to
        // onPreviewClick.
        if (previewView != null) {
            previewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WorkflowDetailsFragment_.this.onPreviewClick();
                }
            });
        }
        // These must follow the binding above, because start() calls updateView, which writes into
        // the bound TextViews and ImageView.
        invokeOnTransitionEnd();
        init();
        start();
    }

    private void injectFragmentArguments() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves workflow as it was. It is not cleared.
        if (args_!= null) {
            if (args_.containsKey("workflow")) {
                workflow = (com.melmeren.getresponse.api.rest.models.Workflow) args_.getSerializable("workflow");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toggle item is handled here. Every other id falls through to the parent.
        if (item.getItemId() == R.id.turn_off_turn_on) {
            turnOnOff();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current workflow, including any status change already rendered, so recreation
        // restores it instead of the stale argument.
        outState.putSerializable("workflow", workflow);
    }

    private void restoreSavedInstanceState(Bundle savedInstanceState) {
        // Null on first creation, when the argument value stays in place.
        if (savedInstanceState == null) {
            return;
        }
        workflow = ((com.melmeren.getresponse.api.rest.models.Workflow) savedInstanceState.getSerializable("workflow"));
    }

    /**
     * Example: builder().workflow(w).build() puts w into args under "workflow" and returns a
     * WorkflowDetailsFragment_ carrying that bundle. injectFragmentArguments later reads it back.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder <FragmentBuilder_, WorkflowDetailsFragment>
    {

        @Override
        public WorkflowDetailsFragment build() {
            WorkflowDetailsFragment_ fragment_ = new WorkflowDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ workflow(Workflow workflow) {
            // The workflow is stored as a Serializable, so the model must serialize for the
            // argument bundle and for saved state.
            args.putSerializable("workflow", workflow);
            return this;
        }

    }

}
