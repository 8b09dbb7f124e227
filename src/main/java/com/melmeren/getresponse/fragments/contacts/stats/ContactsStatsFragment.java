/*
 * Base for the contact statistics screens. After the views are bound, start builds six date-range
 * pages from the subclass's getPageFragment, attaches them to the tab strip and pager under this
 * screen's name, and opens the tab chosen by the defaultTime argument.
 */
package com.melmeren.getresponse.fragments.contacts.stats;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.base.TabbedViewPagerAdapter;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.models.DateOperatorType;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_stats)
public abstract class ContactsStatsFragment extends BaseAAFragment {

    @ViewById(R.id.stats_pager_title)
    protected TabLayout tabStripView;

    @ViewById(R.id.stats_pager)
    protected ViewPager pagerView;

    @FragmentArg
    protected DateOperatorType defaultTime;

    @AfterViews
    protected void start() {
        TabbedViewPagerAdapter adapter = new TabbedViewPagerAdapter.Builder(this)
                .addPage(R.string.all_time, getPageFragment(DateOperatorType.ALL_TIME), "allTime")
                .addPage(R.string.last_30_days, getPageFragment(DateOperatorType.LAST_30_DAYS), "last30")
                .addPage(R.string.last_7_days, getPageFragment(DateOperatorType.LAST_7_DAYS), "last7")
                .addPage(R.string.yesterday, getPageFragment(DateOperatorType.YESTERDAY), "yesterday")
                .addPage(R.string.today, getPageFragment(DateOperatorType.TODAY), "today")
                .addPage(R.string.custom_dates, getPageFragment(DateOperatorType.CUSTOM), "custom")
                .build().attach(tabStripView, pagerView, getScreenName());
        // The page limit is set to the adapter's count (six pages), so every page stays alive
        // while the user swipes.
        pagerView.setOffscreenPageLimit(adapter.getCount());
        // Counts pages back from the end by ordinal: with 6 values, ordinal 0 gives page 5 and
        // ordinal 5 gives page 0. This lands on the matching tab only if DateOperatorType declares
        // its values in the reverse of the page order above, and defaultTime must be set.
        pagerView.setCurrentItem(DateOperatorType.values().length - defaultTime.ordinal() - 1);
    }

    protected abstract Fragment getPageFragment(DateOperatorType timeType);
}
