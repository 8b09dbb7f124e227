/*
 * Activity row for a newly created form. The text inserts the form's name into a string resource,
 * the row is dated by the form's creation time, and a click opens the form details fragment for
 * the bound item through the main activity.
 */
package com.melmeren.getresponse.fragments.account_activity.items;

import android.content.Context;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;
import com.melmeren.getresponse.api.rest.models.Form;
import com.melmeren.getresponse.fragments.forms.details.FormDetailsFragment_;

import org.androidannotations.annotations.EViewGroup;
import org.joda.time.LocalDateTime;

@EViewGroup(R.layout.view_account_activity_item_default)
public class FormsCreatedOnView extends AccountActivityItemView<Form> implements CustomViewAdapter.Clickable {

    public FormsCreatedOnView(Context context) {
        super(context);
    }

    @Override
    public String getText() {
        // getItem() is null before bind, so this relies on bind having stored the form.
        return getResources().getString(R.string.forms_created, getItem().getName());
    }

    @Override
    public LocalDateTime getDate() {
        return getItem().getCreatedOn();
    }

    @Override
    public void onClick() {
        getMainActivity().openFragment(FormDetailsFragment_.builder().form(getItem()).build(), true);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_menu_forms;
    }
}
