/*
 * Activity row for a newly created newsletter draft. The text puts the newsletter's name into a
 * string resource, the row is dated by creation time, and a click opens the newsletter details
 * fragment for the bound item through the main activity.
 */
package com.melmeren.getresponse.fragments.account_activity.items;

import android.content.Context;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.fragments.newsletters.details.NewsletterDetailsFragment_;

import org.androidannotations.annotations.EViewGroup;
import org.joda.time.LocalDateTime;

@EViewGroup(R.layout.view_account_activity_item_default)
public class DraftCreatedView extends AccountActivityItemView<Newsletter> implements CustomViewAdapter.Clickable {

    public DraftCreatedView(Context context) {
        super(context);
    }

    @Override
    public String getText() {
        return getResources().getString(R.string.draft_created, getItem().getName());
    }

    @Override
    public LocalDateTime getDate() {
        // The creation time is used here, whereas NewsletterSentOnView dates the same Newsletter
        // type by its send time.
        return getItem().getCreatedOn();
    }

    @Override
    public void onClick() {
        getMainActivity().openFragment(NewsletterDetailsFragment_.builder().newsletter(getItem()).build(), true);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_menu_newsletters;
    }
}
