/*
 * Shows one workflow's details, which are its name, an active or inactive icon, its start and stop
 * dates and its completed and in-progress subscriber counts, and lets the user switch it on or off
 * from the menu. The workflow comes in as an argument and start() renders it at once. refresh()
 * then asks the API for a fresh copy, which goes through refreshViewCallback. The menu toggle
 * sends the opposite status through automationManager, and changeStatusCallback re-renders on
 * success. Both callbacks are registered in onConnectCallbacks. The workflow field is replaced by
 * each render, so the menu and the toggle always read the latest copy.
 */
package com.melmeren.getresponse.fragments.automation;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Workflow;
import com.melmeren.getresponse.api.rest.models.workflows.Status;
import com.melmeren.getresponse.connection.callbacks.DialogCallback;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.base.details.DetailsFragment;
import com.melmeren.getresponse.managers.AutomationManager;
import com.melmeren.getresponse.utils.ui.DateUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@Title(R.string.workflow)
@Subtitle(R.string.empty)
@EFragment
public class WorkflowDetailsFragment extends DetailsFragment {


    @Bean
    AutomationManager automationManager;

    @FragmentArg
    @InstanceState
    protected Workflow workflow;

    @ViewById(R.id.start_date)
    protected TextView dateView;

    @ViewById(R.id.end_date)
    protected TextView campaignView;

    @ViewById(R.id.name)
    protected TextView workflowName;

    @ViewById(R.id.landing_page_details_data_date)
    protected TextView dataDateView;

    @ViewById(R.id.icon)
    protected ImageView iconView;

    @ViewById(R.id.completed_count)
    TextView completedCount;

    @ViewById(R.id.in_progress_count)
    TextView inProgressCount;

    /**
     * Set in onStart and read in onSuccess of the same request. When it is true, only the
     * timestamp label is updated and the displayed workflow is left unchanged.
     */
    boolean isCached;
    private MenuItem offOnMenuItem;

    private Callback<Workflow> refreshViewCallback = new Callback.Builder<Workflow>()
            .onStart((cacheInfo, result) -> {
                // Reset on every start, so that a cached response earlier does not suppress
                // rendering of a later fresh one.
                isCached = false;
                if (cacheInfo.isCached) {
                    isCached = true;
                    dataDateView.setText(getUpdateTimeString(cacheInfo.dataTime));
                }
            })
            .onSuccess(workflow -> {
                if (!isCached) {
                    dataDateView.setText(getUpdateTimeString(System.currentTimeMillis()));
                    updateView(workflow);
                }
            })
            .onFinish(() -> pullToRefreshLayout.setRefreshing(false))
            .build();

    private Callback<Workflow> changeStatusCallback = new DialogCallback.Builder<Workflow>(this)
            .onSuccess(this::updateView)
            .onError(error ->  offOnMenuItem.setTitle(workflow.isActive() ? R.string.turn_off : R.string.turn_on))
            .build();

    @Override
    public void onConnectCallbacks(CallbacksConnector connector) {
        super.onConnectCallbacks(connector);
        // Both callbacks must be connected here before generateCallback wraps them in refresh()
        // and turnOnOff().
        connector.connectCallback(refreshViewCallback, changeStatusCallback);
    }


    @AfterViews
    protected void start() {
        // Renders the argument copy immediately, so the screen has content before any network
        // response arrives.
        updateView(workflow);
        init("Workflow Statistics");
    }

    /**
     * Requires views to be bound and the workflow and its subscriber statistics to be non-null.
     * Storing the workflow first keeps the menu and toggle in step with what is shown.
     */
    private void updateView(Workflow workflow) {
        this.workflow = workflow;
        workflowName.setText(workflow.getName());
        iconView.setBackgroundResource(workflow.isActive() ? R.drawable.future_webinar_background : R.drawable.finished_webinar_background);
        dateView.setText(DateUtils.getStartAtString(getContext(), workflow.getDateStart()));
        campaignView.setText(DateUtils.getEndAtString(getContext(), workflow.getDateStop()));
        // Concatenating with an empty string passes text. Passing an int alone would pick the
        // setText overload that treats it as a string resource id.
        completedCount.setText("" + workflow.getSubscriberStatistics().getCompletedCount());
        inProgressCount.setText("" + workflow.getSubscriberStatistics().getInProgressCount());

    }

    @Override
    protected int getContainerLayout() {
        return R.layout.fragment_simple_details_container;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_workflow_details;
    }

    @Override
    protected void refresh(boolean refreshData) {
        if (refreshData) {
            // A forced refresh clears the connection's memory cache first, so the request is not
            // answered from the in-memory copy.
            connection.clearMemoryCache(22);
        }
        connection.getApi().workflow(workflow.getId(), generateCallback(refreshViewCallback));
    }

    @Override
    protected Boolean openSeparatePreview() {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // INCOMPLETE workflows get no menu. offOnMenuItem then stays null, and the toggle item
        // never exists to be tapped.
        if (!Status.INCOMPLETE.equals(workflow.getStatus())) {
            inflater.inflate(R.menu.workflow_details, menu);
            offOnMenuItem = menu.findItem(R.id.turn_off_turn_on);
            offOnMenuItem.setTitle(workflow.isActive() ? R.string.turn_off : R.string.turn_on);
        }

    }

    @OptionsItem(R.id.turn_off_turn_on)
    protected void turnOnOff() {
        // Example: for an active workflow the status is INACTIVE, and the title becomes turn_on,
        // offering to switch it back.
        Status status = workflow.isActive() ? Status.INACTIVE : Status.ACTIVE;
        offOnMenuItem.setTitle(status.equals(Status.ACTIVE) ? R.string.turn_off : R.string.turn_on);
        automationManager.updateWorkflowStatus(workflow.getId(), status, generateCallback(changeStatusCallback));
    }

}
