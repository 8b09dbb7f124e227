/*
 * Shows the settings of the current campaign: a header with logo, name and creation date, and two
 * tabbed pages, General and Subscription. Once the views are bound, start builds the pager and
 * subscribes to the current campaign from the shared data container. It also subscribes showData
 * to campaignDetailsWrapper, which receives the detailed campaign loaded by the API. Each change
 * of the current campaign updates the header and requests fresh details, and pull-to-refresh
 * repeats that request. saveCampaignSettings gathers values from both pages and sends them through
 * CampaignsManager, passing the same wrapper as the result receiver.
 */
package com.melmeren.getresponse.fragments.campaigns.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.github.kubatatami.judonetworking.observers.ObservableWrapper;
import com.google.android.material.tabs.TabLayout;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.base.TabbedViewPagerAdapter;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.campaigns.settings.pages.CampaignGeneralFragment;
import com.melmeren.getresponse.fragments.campaigns.settings.pages.CampaignGeneralFragment_;
import com.melmeren.getresponse.fragments.campaigns.settings.pages.CampaignSubscriptionFragment;
import com.melmeren.getresponse.fragments.campaigns.settings.pages.CampaignSubscriptionFragment_;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.managers.ImageManager;
import com.melmeren.getresponse.utils.ui.DateUtils;
import com.melmeren.getresponse.utils.ui.ViewPagerUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@GA("Campaign Settings")
@Subtitle(R.string.empty)
@Title(R.string.campaign_settings)
@EFragment(R.layout.fragment_campaign_settings)
public class CampaignSettings extends BaseAAFragment {

    @Bean
    ImageManager imageManager;

    @Bean
    CampaignsManager campaignsManager;


    @ViewById(R.id.camp_logo)
    ImageView logoView;

    @ViewById(R.id.camp_tabs)
    TabLayout tabLayout;

    @ViewById(R.id.camp_pager)
    ViewPager pager;

    @ViewById(R.id.camp_name)
    TextView nameView;

    @ViewById(R.id.camp_created_on)
    TextView createdOnView;

    @ViewById(R.id.progress_bar)
    View progressView;

    @ViewById(com.melmeren.getresponse360.R.id.pullDownRefreshView)
    SwipeRefreshLayout pullToRefreshLayout;

    /**
     * Holds the detailed campaign. The same wrapper is the target of the API details call and of
     * the save call, and child pages can reach it through getCampaignDetailsWrapper, so any of
     * them setting a value drives showData.
     */
    private final ObservableWrapper<Campaign> campaignDetailsWrapper = new ObservableWrapper<>();


    @AfterViews
    protected void start() {
        // Page order matters: saveCampaignSettings looks up the General page at index 0 and the
        // Subscription page at index 1 and casts them to those types.
        new TabbedViewPagerAdapter.Builder(this)
                .addPage(R.string.general, CampaignGeneralFragment_.builder().build(), "general")
                .addPage(R.string.subscription, CampaignSubscriptionFragment_.builder().build(), "subscription")
                .build()
                .attach(tabLayout, pager, getScreenName());

        // Apart from pull-to-refresh, this subscription is the only path that calls
        // downloadDetails, so it is what loads the details for the screen.
        data.getCurrentCampaign().connectAndNotify(this, this::currentCampaignChanged);
        // setNotifyOnNull(true) lets showData also run for a null value, so the progress view is
        // hidden, the pager hidden and the refresh indicator stopped even when no campaign
        // arrives.
        campaignDetailsWrapper.setNotifyOnNull(true).connect(this, this::showData);

        // The memory cache is cleared first, then details are requested for whichever campaign is
        // current at the moment of the pull.
        pullToRefreshLayout.setOnRefreshListener(() -> {
            connection.clearMemoryCache(21);
            downloadDetails(data.getCurrentCampaign().get());
        });
    }

    /**
     * With a campaign, the logo is shown and the pager made visible. With null, the logo is left
     * as it was and the pager is hidden. In both cases loading and refresh indicators are turned
     * off.
     */
    private void showData(@Nullable Campaign campaign) {
        if (campaign != null) {
            // This vector placeholder is passed to showRoundImage together with the logo URL.
            VectorDrawableCompat drawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_camp_placeholder, getContext().getTheme());
            imageManager.showRoundImage(campaign.getProfile().getLogo(), logoView, drawableCompat);
        }
        progressView.setVisibility(View.GONE);
        pager.setVisibility(campaign != null ? View.VISIBLE : View.GONE);
        pullToRefreshLayout.setRefreshing(false);
    }

    /**
     * The name is always overwritten, but the creation date view keeps its previous text when the
     * new campaign has no creation date.
     */
    private void currentCampaignChanged(Campaign campaign) {
        nameView.setText(campaign.getName());
        if (campaign.getCreatedOn() != null) {
            createdOnView.setText(DateUtils.getCreatedOnString(getContext(), campaign.getCreatedOn()));
        }
        downloadDetails(campaign);
    }

    /**
     * The response is delivered into campaignDetailsWrapper, which in turn calls showData.
     */
    private void downloadDetails(Campaign campaign) {
        connection.getApi().campaign(campaign.getId(), campaignDetailsWrapper);
    }

    /**
     * Child pages publish an updated campaign back to this screen through this wrapper;
     * CampaignAddressFragment sets it after a successful save.
     */
    public ObservableWrapper<Campaign> getCampaignDetailsWrapper() {
        return campaignDetailsWrapper;
    }

    /**
     * Assumes the details have loaded and that the pager has created both pages. The id sent comes
     * from the loaded details, not from the current campaign in the data container.
     */
    public void saveCampaignSettings() {
        CampaignGeneralFragment generalFragment = (CampaignGeneralFragment) ViewPagerUtils
                .getActiveFragment(getChildFragmentManager(), pager, 0);
        CampaignSubscriptionFragment subscriptionFragment = (CampaignSubscriptionFragment) ViewPagerUtils
                .getActiveFragment(getChildFragmentManager(), pager, 1);

        // The wrapper is handed on as the receiver of the result, in the same way downloadDetails
        // uses it.
        campaignsManager.updateCampaignPostalAndOptinTypes(campaignDetailsWrapper.get().getId(), generalFragment.getPostal(),
                subscriptionFragment.getOptinTypes(),subscriptionFragment.getSubscriptionNotifications(),
                campaignDetailsWrapper);
    }
}
