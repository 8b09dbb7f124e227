/*
 * Shows a campaign summary screen: four counters read from the shared data container, a tab pager
 * of statistics pages for different periods, and pull-to-refresh. After the views are bound, init
 * fills the counters, builds the five pages and wires the refresh listener. It does none of this
 * while data isn't downloaded yet. Refresh is allowed only while the app bar is fully expanded;
 * the offset listener that enforces this is attached in onResume and detached in onPause. Tapping
 * a counter's container opens the matching list screen through the main activity.
 */
package com.melmeren.getresponse.fragments.campaigns.summary;

import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.adapters.base.TabbedViewPagerAdapter;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.models.DateOperatorType;
import com.melmeren.getresponse.ui.autoresponders.AutorespondersFragment;
import com.melmeren.getresponse.ui.forms.FormsFragment;
import com.melmeren.getresponse.ui.landing_pages.LandingPagesFragment;
import com.melmeren.getresponse.ui.newsletters.NewslettersFragment;
import com.melmeren.getresponse.utils.data.NumbersUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_campaign_summary)
@Title(R.string.campaign_summary)
@GA("Campaign summary")
public class CampaignSummaryFragment extends BaseAAFragment implements AppBarLayout.OnOffsetChangedListener {

    @ViewById(R.id.campaign_newsletters)
    protected TextView newslettersView;
    @ViewById(R.id.campaign_active_responders)
    protected TextView activeRespondersView;
    @ViewById(R.id.campaign_active_landing_pages)
    protected TextView activeLandingPagesView;
    @ViewById(R.id.campaign_active_forms)
    protected TextView activeFormsView;

    @ViewById(com.melmeren.getresponse360.R.id.appbar)
    protected AppBarLayout appBarLayout;
    @ViewById(R.id.camp_summary_pager)
    protected ViewPager viewPager;
    @ViewById(R.id.refresh_layout)
    protected SwipeRefreshLayout pullToRefreshLayout;
    @ViewById(R.id.camp_summary_tabs)
    protected TabLayout tabLayout;

    /**
     * Built in initTabs each time init gets past its data check, and reused by the refresh
     * listener, which sets this same instance on the pager again.
     */
    private TabbedViewPagerAdapter adapter;

    /**
     * Runs each time the view is created. Without downloaded data it returns at once, so no
     * counters are filled and no tabs or refresh listener are set; the screen stays as inflated.
     */
    @AfterViews
    protected void init() {
        if (!data.isDataDownloaded()) {
            return;
        }
        fillCampaignStats();
        initTabs();
        initPullDownToRefresh();

        // Only on first creation does the pager jump to index 1, the second page added in initTabs
        // (last 30 days); on later view creations this step is skipped.
        if (isFirstTimeCreated()) {
            viewPager.setCurrentItem(1);
        }
    }

    private void initPullDownToRefresh() {
        pullToRefreshLayout.setOnRefreshListener(() -> {
            // drop the memory cache so the re-attached pages download fresh data
            connection.clearMemoryCache(6);

            // Setting the adapter again makes the pager drop and rebuild its pages and reset to
            // item 0. The position is therefore saved first and restored after: a user on the
            // today tab (index 4) stays on 4 instead of landing on all time (index 0).
            int position = viewPager.getCurrentItem();
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);

            // The spinner stops at once, because each rebuilt page shows its own progress bar
            // while it loads.
            pullToRefreshLayout.setRefreshing(false);
        });
    }

    private void initTabs() {
        // Page order sets the tab indices: 0 all time, 1 last 30 days, 2 last 7 days, 3 yesterday,
        // 4 today. Each page gets its period through the generated builder's timeType argument;
        // the string after each page and the screen name are passed to the adapter.
        adapter = new TabbedViewPagerAdapter.Builder(this).addPage(R.string.all_time, CampaignSummaryPageFragment_.builder().timeType(DateOperatorType.ALL_TIME).build(), "allTime")
                .addPage(R.string.last_30_days, CampaignSummaryPageFragment_.builder().timeType(DateOperatorType.LAST_30_DAYS).build(), "last30")
                .addPage(R.string.last_7_days, CampaignSummaryPageFragment_.builder().timeType(DateOperatorType.LAST_7_DAYS).build(), "last7")
                .addPage(R.string.yesterday, CampaignSummaryPageFragment_.builder().timeType(DateOperatorType.YESTERDAY).build(), "yesterday")
                .addPage(R.string.today, CampaignSummaryPageFragment_.builder().timeType(DateOperatorType.TODAY).build(), "today")
                .build()
                .attach(tabLayout, viewPager, getScreenName());
    }

    /**
     * Each counter is the size of a list held by one of the data container's observers, formatted
     * by NumbersUtils. A null delivered list ends the method before any text is set, so all four
     * counters keep their layout text.
     */
    private void fillCampaignStats() {
        if (data.getDeliveredObserver().get() == null) {
            return;
        }

        int newsletterSize = ((List) data.getDeliveredObserver().get()).size();
        int responderSize = ((List) data.getActiveAutorespondersObserver().get()).size();
        int landingPageSize = ((List) data.getActiveLandingPagesObserver().get()).size();
        int formsSize = ((List) data.getActiveFormsObserver().get()).size();

        newslettersView.setText(NumbersUtils.formatNumber(newsletterSize));
        activeRespondersView.setText(NumbersUtils.formatNumber(responderSize));
        activeLandingPagesView.setText(NumbersUtils.formatNumber(landingPageSize));
        activeFormsView.setText(NumbersUtils.formatNumber(formsSize));
    }

    @Click(R.id.campaign_newsletters_container)
    protected void openNewsletters() {
        // A null activity makes the tap do nothing; the other three click handlers follow the same
        // pattern.
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.openFragment(NewslettersFragment.create(), true);
        }
    }

    @Click(R.id.campaign_autoresponders_container)
    protected void openAutoresponders() {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.openFragment(new AutorespondersFragment(), true);
        }
    }

    @Click(R.id.campaign_landing_pages_container)
    protected void openLandingPages() {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.openFragment(new LandingPagesFragment(), true);
        }
    }

    @Click(R.id.campaign_forms_container)
    protected void openForms() {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.openFragment(new FormsFragment(), true);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Refresh is enabled only at offset 0, the fully expanded app bar. Any collapse gives a
        // negative offset and disables it, so a downward drag expands the bar instead of starting
        // a refresh.
        pullToRefreshLayout.setEnabled(verticalOffset == 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so the listener is registered only while the
        // fragment is resumed and is not added twice.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }
}
