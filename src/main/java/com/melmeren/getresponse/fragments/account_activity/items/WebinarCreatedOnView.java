/*
 * Describes a webinar-creation entry in the account-activity list. Its text comes from the webinar
 * name, it is dated at the creation time and uses the webinars icon. A click opens the webinar's
 * details fragment.
 */
package com.melmeren.getresponse.fragments.account_activity.items;

import android.content.Context;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;
import com.melmeren.getresponse.api.rest.models.Webinar;
import com.melmeren.getresponse.fragments.webinars.WebinarDetailsFragment_;

import org.androidannotations.annotations.EViewGroup;
import org.joda.time.LocalDateTime;

@EViewGroup(R.layout.view_account_activity_item_default)
public class WebinarCreatedOnView extends AccountActivityItemView<Webinar> implements CustomViewAdapter.Clickable {

    public WebinarCreatedOnView(Context context) {
        super(context);
    }

    @Override
    public String getText() {
        return getResources().getString(R.string.webinar_created, getItem().getName());
    }

    @Override
    public LocalDateTime getDate() {
        // The creation time is used unchanged as the entry's date, unlike the newsletter stats
        // entry, which adds a day.
        return getItem().getCreatedOn();
    }

    @Override
    public void onClick() {
        getMainActivity().openFragment(WebinarDetailsFragment_.builder().webinar(getItem()).build(), true);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_menu_webinars;
    }
}
