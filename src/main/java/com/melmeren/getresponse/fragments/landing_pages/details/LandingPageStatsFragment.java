/*
 * Header statistics screen for one landing page. refresh passes the summed-variant totals to the
 * base class's updateView and gives the variant list to the LandingPagesVariantPagerAdapter
 * returned by createAdapter. hasSubscribers and getResourceId read the landing page that refresh
 * stored in that adapter, and getSubscriptionMethod is fixed to LANDING_PAGE.
 */
package com.melmeren.getresponse.fragments.landing_pages.details;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.landing_pages.LandingPagesVariantPagerAdapter;
import com.melmeren.getresponse.api.rest.models.LandingPageFull;
import com.melmeren.getresponse.api.rest.models.contacts.SubscriptionMethod;
import com.melmeren.getresponse.fragments.base.details.RefreshableFragment;
import com.melmeren.getresponse.fragments.base.stats.BaseHeaderStatsFragment;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_base_header_stats)
public class LandingPageStatsFragment extends BaseHeaderStatsFragment<LandingPagesVariantPagerAdapter> implements RefreshableFragment<LandingPageFull> {

    @Override
    protected LandingPagesVariantPagerAdapter createAdapter() {
        return new LandingPagesVariantPagerAdapter(getChildFragmentManager());
    }

    @Override
    protected boolean hasSubscribers() {
        // False until refresh has stored a landing page, and also when that page's summed
        // subscribed count is zero.
        return getAdapter().getLandingPage() != null && getAdapter().getLandingPage().getSumVariant().getSubscribed() > 0;
    }

    @Override
    protected SubscriptionMethod getSubscriptionMethod() {
        return SubscriptionMethod.LANDING_PAGE;
    }

    @Override
    protected String getResourceId() {
        // Reads the id from the adapter's landing page, so it depends on refresh having run first.
        return getAdapter().getLandingPage().getId();
    }

    @Override
    public void refresh(LandingPageFull item) {
        LandingPageFull.Variant sumVariant = item.getSumVariant();
        // The totals come from the summed variant; the last argument is the variant count, so a
        // page with two variants passes 2.
        updateView(sumVariant.getVisitors(), sumVariant.getUniqueVisitors(), sumVariant.getSubscribed(), item.getVariants().size());
        getAdapter().setVariantList(item, item.getVariants());
    }

}
