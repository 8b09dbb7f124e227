/*
 * Shows the details of one landing page passed in as a fragment argument. When the views are
 * ready, start() adds three child fragments for the header preview, stats and info, fills in the
 * date, domain and campaign labels, and calls init with a screen name. refresh() reloads the
 * header through the API, then fetches the full landing page and hands the response to the stats
 * and info children. It also sets the data-time label from either the cache time or the current
 * time. For enabled pages, the options menu offers share, pin or unpin on the dashboard (stored
 * through PersistUtils), and viewing the page online in a web view.
 */
package com.melmeren.getresponse.fragments.landing_pages.details;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.CacheInfo;
import com.github.kubatatami.judonetworking.builders.operators.DualOperator;
import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.preview.LandingPagePreviewActivity_;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.LandingPage;
import com.melmeren.getresponse.api.rest.models.LandingPageFull;
import com.melmeren.getresponse.api.rest.models.Status;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.base.details.DetailsFragment;
import com.melmeren.getresponse.fragments.web.WebViewFragment;
import com.melmeren.getresponse.fragments.web.WebViewFragment_;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.managers.LandingPagesManager;
import com.melmeren.getresponse.managers.LandingPagesManager_;
import com.melmeren.getresponse.models.lists.LandingPagePinList;
import com.melmeren.getresponse.utils.PersistUtils;
import com.melmeren.getresponse.utils.android.ToastUtils;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.utils.ui.DateUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EFragment
@Title(R.string.newsletters)
public class LandingPageDetailsFragment extends DetailsFragment {

    /**
     * Filled from the arguments bundle under the "landingPage" key, and read by nearly every
     * method here, so the fragment must be built with this argument set.
     */
    @FragmentArg
    protected LandingPage landingPage;
    @Bean
    protected LandingPagesManager landingPagesManager;

    @ViewById(R.id.landing_page_details_date)
    protected TextView dateView;

    @ViewById(R.id.landing_page_details_campaign)
    protected TextView campaignView;

    @ViewById(R.id.landing_page_details_data_date)
    protected TextView dataDateView;

    @ViewById(R.id.landing_page_details_domain)
    protected TextView domainView;

    /**
     * Toggles the page id in the persisted pin list: a present id is removed, and a missing id is
     * added. Each branch sends its own analytics event and toast, then the list is saved and the
     * dashboard reloaded. For example, with list {5} and page id 5 the list becomes {} and the
     * unpin toast shows. It is static so any BaseAAFragment can reuse it.
     */
    public static void pinOrUnpinMessage(BaseAAFragment fragment, final LandingPage landingPage) {
        ToastUtils toastUtils = ToastUtils_.getInstance_(fragment.getContext());
        LandingPagePinList landingPagesPinList = PersistUtils.get(fragment.getActivity(), LandingPagePinList.class);
        if (landingPagesPinList.contains(landingPage.getId())) {
            landingPagesPinList.remove(landingPage.getId());
            fragment.getAnalyticsUtils().sendClickUi(fragment.getScreenName(), "unpinLandingPage");
            toastUtils.showInfo(R.string.unpin_landing_page);
        } else {
            landingPagesPinList.add(landingPage.getId());
            fragment.getAnalyticsUtils().sendClickUi(fragment.getScreenName(), "pinLandingPage");
            toastUtils.showInfo(R.string.pin_landing_page);
        }
        // Saved after either branch; without it, the next PersistUtils.get would return the list
        // without this toggle.
        PersistUtils.save(fragment.getActivity(), landingPagesPinList);
        reloadDashboard(fragment);
    }

    /**
     * Builds a plain-text ACTION_SEND intent and opens it through a chooser titled with the share
     * string. The caller supplies the Context that starts the activity, while the fragment only
     * provides the screen name for analytics.
     */
    public static void share(Context context, BaseAAFragment fragment, final LandingPage landingPage) {
        AnalyticsUtils_.getInstance_(context).sendClickUi(fragment.getScreenName(), "landingPageOnline");
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String url = LandingPagesManager_.getInstance_(context).getLandingPageUrl(landingPage);
        // For example, meta title "Spring Sale" and url U give the text "Spring Sale: U".
        sendIntent.putExtra(Intent.EXTRA_TEXT, landingPage.getMetaTitle() + ": " + url);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getText(R.string.share)));
    }

    @Override
    protected void updateActionBar(ActionBar actionBar) {
        // Clears the subtitle and sets the page title before the base implementation runs.
        actionBar.setSubtitle("");
        actionBar.setTitle(landingPage.getMetaTitle());
        super.updateActionBar(actionBar);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only enabled pages get the share, pin and view-online items; for any other status, only
        // what the superclass added is shown.
        if (landingPage.getStatus().equals(Status.ENABLED)) {
            inflater.inflate(R.menu.landing_page_details, menu);
            LandingPagePinList landingPagesPinList = PersistUtils.get(getActivity(), LandingPagePinList.class);
            // The pin list is read fresh each time, so after pinClick invalidates the menu, the
            // icon and title reflect the new pinned state.
            menu.findItem(R.id.landing_page_details_pin).setIcon(landingPagesPinList.contains(landingPage.getId()) ? R.drawable.actionbar_unpin : R.drawable.actionbar_pin);
            menu.findItem(R.id.landing_page_details_pin).setTitle(landingPagesPinList.contains(landingPage.getId()) ? R.string.unpin_from_dashboard : R.string.pin_on_dashboard);
        }
    }

    @OptionsItem(R.id.landing_page_details_share)
    protected void shareClick() {
        share(getActivity(), this, landingPage);
    }

    @OptionsItem(R.id.landing_page_details_pin)
    protected void pinClick() {
        pinOrUnpinMessage(this, landingPage);
        // Forces onCreateOptionsMenu to run again so the pin item switches between its pin and
        // unpin icon and title.
        invalidateOptionsMenu();
    }

    @OptionsItem(R.id.landing_page_details_view_online)
    protected void viewOnlineClick() {
        analyticsUtils.sendClickUi(getScreenName(), "landingPageOnline");
        // Opens the page's public URL, as given by the manager, in a web view fragment with the
        // meta title and its own analytics name.
        WebViewFragment fragment = WebViewFragment_.builder().title(landingPage.getMetaTitle()).url(landingPagesManager.getLandingPageUrl(landingPage)).gaName("Landing Page Online").build();
        getMainActivity().openFragment(fragment, true);
    }

    @AfterViews
    protected void start() {
        // With no current campaign, nothing is set up: no child fragments, labels or init call.
        if (data.getCurrentCampaign().get() == null) {
            return;
        }
        // commitAllowingStateLoss avoids the exception a plain commit throws once state has been
        // saved. executePendingFragmentTransactions attaches the children immediately, so
        // getRefreshableFragment can find them by container id.
        getChildFragmentManager().beginTransaction()
                .add(R.id.details_preview_container, LandingPageDetailsHeaderFragment_.builder()
                        .landingPage(landingPage)
                        .build()
                )
                .add(R.id.landing_page_details_stats_container, LandingPageStatsFragment_.builder().build())
                .add(R.id.landing_page_details_info_container, LandingPageInfoFragment_.builder().build())
                .commitAllowingStateLoss();
        executePendingFragmentTransactions();

        collapseToolbar.setTitle(landingPage.getMetaTitle());
        domainView.setText(landingPagesManager.getLandingPageUrl(landingPage));
        dateView.setText(DateUtils.getCreatedOnString(getContext(), landingPage.getCreatedOn()));

        // The campaign label is shown only when the current campaign is the all-campaigns entry.
        campaignView.setVisibility(data.getCurrentCampaign().get().equals(CampaignsManager.Companion.getAllCampaigns()) ? View.VISIBLE : View.GONE);
        // Looks up the page's campaign by id in the observed campaign map; an unknown id gives
        // null and the label is left empty.
        Campaign campaign = data.getCampaignMapObserver().get().get(landingPage.getCampaign().getId());
        campaignView.setText(campaign != null ? campaign.getName() : "");

        this.init("Landing Page Statistics");
    }

    /**
     * Refreshes the header with the API object, then requests the full landing page. onStart shows
     * the cached data time when a cached result exists, success passes the response to the stats
     * and info children, and finish always stops the pull-to-refresh spinner.
     */
    @Override
    protected void refresh(boolean clearCache) {
        if (clearCache) {
            connection.clearMemoryCache(1);
        }

        getRefreshableFragment(R.id.details_preview_container).refresh(connection.getApi());
        connection.getApi().landingPage(landingPage.getId(), new FragmentCallback.Builder<LandingPageFull>(this)
                .onSuccessWithCacheInfo((response, cacheInfo) -> {
                    getRefreshableFragment(R.id.landing_page_details_stats_container).refresh(response);
                    getRefreshableFragment(R.id.landing_page_details_info_container).refresh(response);
                    // Only a network result stamps the label with the current time. A cached
                    // result keeps the time already set in onStart from cacheInfo.dataTime.
                    if (!cacheInfo.isCached) {
                        dataDateView.setText(getUpdateTimeString(System.currentTimeMillis()));
                    }
                })
                .onStart((DualOperator<CacheInfo, AsyncResult>) (cacheInfo, asyncResult) -> {
                    if (cacheInfo.isCached) {
                        dataDateView.setText(getUpdateTimeString(cacheInfo.dataTime.longValue()));
                    }
                })
                .onFinish(() -> pullToRefreshLayout.setRefreshing(false))
                .build());
    }

    /**
     * Launches the separate preview activity only in landscape mode for an enabled page, and
     * returns whether it did so.
     */
    @Override
    protected Boolean openSeparatePreview() {
        if (isLandscapeEnabled() && landingPage.getStatus().equals(Status.ENABLED)) {
            LandingPagePreviewActivity_.intent(this)
                    .landingPage(landingPage)
                    .start();
            return true;
        }
        return false;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_landing_page_details;
    }
}
