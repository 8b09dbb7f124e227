/*
 * The unsubscribe-reasons statistics screen. For each date range, the shared tab setup in
 * ContactsStatsFragment receives a ContactsUnsubscribeStatsPageFragment_ built with that range as
 * its timeType.
 */
package com.melmeren.getresponse.fragments.contacts.stats;

import androidx.fragment.app.Fragment;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.contacts.stats.pages.ContactsUnsubscribeStatsPageFragment_;
import com.melmeren.getresponse.models.DateOperatorType;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_stats)
@Title(R.string.unsubscribe_reasons)
@GA("Unsubscribe Reason Statistics")
public class ContactsUnsubscribeStatsFragment extends ContactsStatsFragment {

    @Override
    protected Fragment getPageFragment(DateOperatorType timeType) {
        // A new page is built per call, so no page fragment is shared between tabs.
        return ContactsUnsubscribeStatsPageFragment_.builder().timeType(timeType).build();
    }
}
