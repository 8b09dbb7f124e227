/*
 * Describes a workflow-stop entry in the account-activity list. Its text comes from the workflow
 * name, it is dated at the stop date and uses the automation icon. A click opens the same workflow
 * details fragment as the started entry.
 */
package com.melmeren.getresponse.fragments.account_activity.items;

import android.content.Context;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;
import com.melmeren.getresponse.api.rest.models.Workflow;
import com.melmeren.getresponse.fragments.automation.WorkflowDetailsFragment_;

import org.androidannotations.annotations.EViewGroup;
import org.joda.time.LocalDateTime;

@EViewGroup(R.layout.view_account_activity_item_default)
public class WorkflowStoppedOnView extends AccountActivityItemView<Workflow> implements CustomViewAdapter.Clickable {

    public WorkflowStoppedOnView(Context context) {
        super(context);
    }

    @Override
    public String getText() {
        return getResources().getString(R.string.workflow_stopped_on, getItem().getName());
    }

    @Override
    public LocalDateTime getDate() {
        // Dated at the stop date, so the same workflow can appear twice in the list: once at its
        // start and once at its stop.
        return getItem().getDateStop();
    }

    @Override
    public void onClick() {
        getMainActivity().openFragment(WorkflowDetailsFragment_.builder().workflow(getItem()).build(), true);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_menu_automation;
    }
}
