/*
 * Lays out the account screen as a tab bar over a view pager with three pages. AccountFragment_
 * binds tabLayout and pager from fragment_simple_tab_pager and then calls start(). start() builds
 * the adapter and attaches it to both views along with the screen name.
 */
package com.melmeren.getresponse.fragments.account;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.base.TabbedViewPagerAdapter;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.account.pages.AddonsPageFragment_;
import com.melmeren.getresponse.fragments.account.pages.BillingPageFragment_;
import com.melmeren.getresponse.fragments.account.pages.DetailsPageFragment_;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Account screen, opened from the menu header: the account details, billing and add-ons pages
 * under tabs.
 */
@GA("Account")
@Title(R.string.account)
@EFragment(R.layout.fragment_simple_tab_pager)
public class AccountFragment extends BaseAAFragment {

    /**
     * Bound by AccountFragment_ and set back to null in its onDestroyView, so it holds a view only
     * while one exists.
     */
    @ViewById(R.id.pagerTabsView)
    protected TabLayout tabLayout;

    @ViewById(R.id.pagerView)
    protected ViewPager pager;

    /**
     * Called after each view creation, with both views already bound.
     */
    @AfterViews
    protected void start() {
        // Pages are added in tab order: details, then billing, then add-ons.
        new TabbedViewPagerAdapter.Builder(this)
                .addPage(R.string.details, DetailsPageFragment_.builder().build(), "details")
                .addPage(R.string.billing, BillingPageFragment_.builder().build(), "billing")
                .addPage(R.string.addons, AddonsPageFragment_.builder().build(), "addons")
                .build()
                .attach(tabLayout, pager, getScreenName());
    }
}
