/*
 * Shows a fixed, ordered list of fragments in a ViewPager with matching tabs. Builder collects
 * pages, and build takes the host fragment's context and child fragment manager. attach must then
 * be called to install the adapter, build the tabs from getPageTitle, and add a listener that both
 * moves the pager and sends an analytics event. The adapter keeps the Builder's own list, so pages
 * added after build also reach it.
 */
package com.melmeren.getresponse.adapters.base;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of fixed pages, each with a tab title and a name sent to analytics when its tab is
 * selected. Built with Builder on a fragment, whose child fragment manager holds the pages.
 */
public class TabbedViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Taken from fragment.getContext() in build, which is null before the fragment is attached;
     * getPageTitle and the analytics call both need it.
     */
    private final Context context;
    private final List<Page> pages;

    private TabbedViewPagerAdapter(Context context, FragmentManager manager, List<Page> pages) {
        super(manager);
        this.context = context;
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // The same caller-made fragment is returned each time; FragmentPagerAdapter asks only when
        // its manager holds no fragment for that position.
        return pages.get(position).fragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the string resource id stored by addPage.
        return context.getString(pages.get(position).title);
    }

    /**
     * Puts this adapter on the pager, links the tabs to it and reports every tab selection as an
     * event of screenName.
     */
    public TabbedViewPagerAdapter attach(TabLayout tabLayout, ViewPager viewPager, String screenName) {
        viewPager.setAdapter(this);
        // setupWithViewPager makes one tab per page, in adapter order, titled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The super call moves the pager to the selected tab's page.
                super.onTabSelected(tab);
                // Tabs come from this adapter in page order, so the tab position indexes pages
                // directly.
                AnalyticsUtils_.getInstance_(context).sendEvent(screenName, GACategory.UI_ACTION,
                        GAAction.SEGMENT_PRESS, pages.get(tab.getPosition()).analyticsName);
            }
        });
        // Returns this so that it can be chained after build().
        return this;
    }

    private static class Page {
        final int title;
        final Fragment fragment;
        final String analyticsName;

        Page(int title, Fragment fragment, String analyticsName) {
            this.title = title;
            this.fragment = fragment;
            this.analyticsName = analyticsName;
        }
    }

    /**
     * Pages appear in the order addPage is called.
     */
    public static class Builder {
        private final Fragment fragment;
        private final List<Page> pages = new ArrayList<>();

        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder addPage(@StringRes int title, Fragment page, String analyticsName) {
            pages.add(new Page(title, page, analyticsName));
            return this;
        }

        public TabbedViewPagerAdapter build() {
            // The child fragment manager ties the pages' lifetime to the host fragment.
            return new TabbedViewPagerAdapter(fragment.getContext(), fragment.getChildFragmentManager(), pages);
        }
    }
}
