/*
 * Activity row for a sent newsletter. The text puts the newsletter's name into a string resource,
 * the row is dated by the send time rather than the creation time, and a click opens the
 * newsletter details fragment for the bound item through the main activity.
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
public class NewsletterSentOnView extends AccountActivityItemView<Newsletter> implements CustomViewAdapter.Clickable {

    public NewsletterSentOnView(Context context) {
        super(context);
    }

    @Override
    public String getText() {
        return getResources().getString(R.string.newsletter_sent, getItem().getName());
    }

    @Override
    public LocalDateTime getDate() {
        // Because DraftCreatedView dates the same Newsletter type by creation time, one newsletter
        // can appear at two points in the timeline.
        return getItem().getSendOn();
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
