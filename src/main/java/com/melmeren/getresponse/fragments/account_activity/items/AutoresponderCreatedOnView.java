/*
 * Activity row for a newly created autoresponder. The row text inserts the autoresponder's name
 * into a string resource, the row is dated by the creation time, and a click opens that
 * autoresponder's details fragment through the main activity.
 */
package com.melmeren.getresponse.fragments.account_activity.items;

import android.content.Context;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;
import com.melmeren.getresponse.api.rest.models.Autoresponder;
import com.melmeren.getresponse.fragments.autoresponders.details.AutoresponderDetailsFragment_;

import org.androidannotations.annotations.EViewGroup;
import org.joda.time.LocalDateTime;

@EViewGroup(R.layout.view_account_activity_item_default)
public class AutoresponderCreatedOnView extends AccountActivityItemView<Autoresponder> implements CustomViewAdapter.Clickable {

    public AutoresponderCreatedOnView(Context context) {
        super(context);
    }

    @Override
    public String getText() {
        // getItem() returns null until bind has run, so this text is only meaningful after
        // binding.
        return getResources().getString(R.string.autoresponder_created, getItem().getName());
    }

    @Override
    public LocalDateTime getDate() {
        return getItem().getCreatedOn();
    }

    @Override
    public void onClick() {
        // The details fragment is built around the bound Autoresponder object itself and handed to
        // the main activity to open.
        getMainActivity().openFragment(AutoresponderDetailsFragment_.builder().autoresponder(getItem()).build(), true);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_menu_autoresponders;
    }
}
