/*
 * Subscribe-locations screen that reuses the ContactsStatsFragment tab and pager setup and only
 * chooses which page fragment to show for each time range.
 */
package com.melmeren.getresponse.fragments.contacts.map;

import androidx.fragment.app.Fragment;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.contacts.stats.ContactsStatsFragment;
import com.melmeren.getresponse.models.DateOperatorType;

import org.androidannotations.annotations.EFragment;

@GA("Subscribe Locations")
@Title(R.string.subscribe_locations)
@EFragment(R.layout.fragment_stats)
public class ContactsSubscribeWorldMapFragment extends ContactsStatsFragment {

    @Override
    protected Fragment getPageFragment(DateOperatorType time) {
        // Each page is built through its builder with the time range stored as its timeType
        // argument, which the page reads back in onCreate.
        return ContactsSubscribeWorldMapPageFragment_.builder().timeType(time).build();
    }
}
