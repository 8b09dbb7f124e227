/*
 * Describes a workflow-start entry in the account-activity list. Its text comes from the workflow
 * name, it is dated at the workflow's start date and uses the automation icon. A click opens that
 * workflow's details fragment.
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
public class WorkflowStartedOnView extends AccountActivityItemView<Workflow> implements CustomViewAdapter.Clickable {

    public WorkflowStartedOnView(Context context) {
        super(context);
    }

    @Override
    public String getText() {
        return getResources().getString(R.string.workflow_started_on, getItem().getName());
    }

    @Override
    public LocalDateTime getDate() {
        // The start date is used directly as the entry's date; the stopped-entry variant uses the
        // stop date for the same workflow type.
        return getItem().getDateStart();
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
