/*
 * The subscribe-methods statistics screen. For each date range, the shared tab setup in
 * ContactsStatsFragment receives a ContactsSubscribeStatsPageFragment_ built with that range as
 * its timeType.
 */
package com.melmeren.getresponse.fragments.contacts.stats;

import androidx.fragment.app.Fragment;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.contacts.stats.pages.ContactsSubscribeStatsPageFragment_;
import com.melmeren.getresponse.models.DateOperatorType;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_stats)
@Title(R.string.subscribe_methods)
@GA("Subscribe Reason Statistics")
public class ContactsSubscribeStatsFragment extends ContactsStatsFragment {

    @Override
    protected Fragment getPageFragment(DateOperatorType timeType) {
        // Each call builds a new page, so every tab owns its own fragment.
        return ContactsSubscribeStatsPageFragment_.builder().timeType(timeType).build();
    }
}
