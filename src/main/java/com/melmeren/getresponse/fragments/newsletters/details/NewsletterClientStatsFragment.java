/*
 * Screen with two tabs, mobile and desktop, each a NewsletterClientPageStatsFragment showing one
 * half of the ClientStatistics argument with its own empty-page text; a flag opens the desktop tab
 * first.
 */
package com.melmeren.getresponse.fragments.newsletters.details;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.base.TabbedViewPagerAdapter;
import com.melmeren.getresponse.api.rest.models.statistics.ClientStatistics;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@GA("Newsletter client stats")
@Subtitle(R.string.empty)
@EFragment(R.layout.fragment_stats)
public class NewsletterClientStatsFragment extends BaseAAFragment {

    @ViewById(R.id.stats_pager)
    protected ViewPager pagerView;
    @ViewById(R.id.stats_pager_title)
    protected TabLayout tabStripView;
    @FragmentArg
    protected ClientStatistics statistics;
    @FragmentArg
    protected boolean desktopTab;
    @FragmentArg
    protected String title;

    @AfterViews
    protected void start(){
        setTitle(title);

        // Pages are added in order, so mobile sits at index 0 and desktop at index 1.
        TabbedViewPagerAdapter adapter
                = new TabbedViewPagerAdapter.Builder(this)
                .addPage(R.string.mobile, NewsletterClientPageStatsFragment_
                            .builder()
                            .statistic(statistics.getMobile())
                            .emptyViewText(R.string.no_mobile_client_stats)
                            .build(), "mobile")
                .addPage(R.string.desktop, NewsletterClientPageStatsFragment_
                            .builder()
                            .statistic(statistics.getDesktop())
                            .emptyViewText(R.string.no_desktop_client_stats)
                            .build(), "desktop")
                .build();
        adapter.attach(tabStripView, pagerView, getScreenName());

        // MODE_FIXED lays the two tabs out at fixed widths instead of a scrollable strip.
        tabStripView.setTabMode(TabLayout.MODE_FIXED);
        // Index 1 is the desktop page only because it was added second; reordering the addPage
        // calls would make this flag select the wrong tab.
        if(desktopTab){
            pagerView.setCurrentItem(1);
        }
    }
}
