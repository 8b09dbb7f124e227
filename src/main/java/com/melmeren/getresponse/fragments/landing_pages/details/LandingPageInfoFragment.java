/*
 * Fills the landing-page info panel from a LandingPageFull each time refresh is called: the
 * campaign name and its email opt-in mode, the thank-you page behaviour, and an optional meta
 * description. The @ViewById fields must be bound before refresh can run. The campaign name is
 * read at once from the data container's cached campaign map. The opt-in label is filled in later
 * by an asynchronous API call whose callback is built with this fragment.
 */
package com.melmeren.getresponse.fragments.landing_pages.details;

import android.view.View;
import android.widget.TextView;

import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.LandingPageFull;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.base.details.RefreshableFragment;

import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_landing_page_info)
public class LandingPageInfoFragment extends BaseAAFragment implements RefreshableFragment<LandingPageFull> {

    @ViewById(R.id.landing_page_info_campaign)
    protected TextView campView;

    @ViewById(R.id.landing_page_info_campaign_details)
    protected TextView campDetailsView;

    @ViewById(R.id.landing_page_info_description)
    protected TextView descriptionView;

    @ViewById(R.id.landing_page_info_description_divider)
    protected View descriptionDividerView;

    @ViewById(R.id.landing_page_info_description_container)
    protected View descriptionContainerView;

    @ViewById(R.id.landing_page_info_thank_you_page)
    protected TextView thankYouView;

    @ViewById(R.id.landing_page_info_thank_you_page_details)
    protected TextView thankYouDetailsView;


    /**
     * Can be called again with a newer item because each setter overwrites text and visibility on
     * its own views rather than adding to them.
     */
    @Override
    public void refresh(LandingPageFull item) {
        setCampaignInfo(item);
        setThankYouType(item);
        setDescription(item);
    }

    private void setDescription(LandingPageFull item) {
        // Null and empty descriptions are handled the same way: the container and its divider are
        // hidden together, so no empty box or stray divider is left behind.
        if (item.getMetaDescription() != null && !item.getMetaDescription().equals("")) {
            descriptionView.setText(item.getMetaDescription());
            descriptionContainerView.setVisibility(View.VISIBLE);
            descriptionDividerView.setVisibility(View.VISIBLE);
        } else {
            descriptionContainerView.setVisibility(View.GONE);
            descriptionDividerView.setVisibility(View.GONE);
        }
    }

    private void setThankYouType(LandingPageFull item) {
        // Only CUSTOM_URL shows the details line, filled with the page's thank-you URL; the other
        // cases hide it, and UNKNOWN also blanks the main label.
        switch (item.getThankYouPageType()) {
            case DEFAULT:
                thankYouView.setText(R.string._default);
                thankYouDetailsView.setVisibility(View.GONE);
                break;
            case STAY_ON_PAGE:
                thankYouView.setText(R.string.stay_on_page);
                thankYouDetailsView.setVisibility(View.GONE);
                break;
            case CUSTOM_URL:
                thankYouDetailsView.setText(item.getThankYouPageUrl());
                thankYouDetailsView.setVisibility(View.VISIBLE);
                thankYouView.setText(R.string.custom_thank_you_page);
                break;
            case UNKNOWN:
                thankYouDetailsView.setVisibility(View.GONE);
                thankYouView.setText("");
                break;
        }
    }

    private void setCampaignInfo(LandingPageFull item) {
        // The campaign name comes from the cached campaign map, keyed by the page's campaign id.
        // If there is no entry, the name is blank, no request is sent, and campDetailsView is
        // cleared.
        Campaign campaign = (Campaign) ((Map) data.getCampaignMapObserver().get()).get(item.getCampaign().getId());
        campView.setText(campaign != null ? campaign.getName() : "");
        // Cleared up front so a previous page's opt-in text does not stay visible while the new
        // request is pending, or when no campaign matches.
        campDetailsView.setText("");
        if (campaign != null) {
            // Fetches the full campaign, because the cached map entry is used only for the name;
            // on success the email opt-in type picks the label: SINGLE shows opt-in off, DOUBLE
            // shows on, and UNKNOWN leaves it blank.
            connection.getApi().campaign(campaign.getId(), new FragmentCallback.Builder<Campaign>(this).onSuccess(campaignDetails -> {
                switch (campaignDetails.getOptinTypes().getEmail()) {
                    case SINGLE:
                        campDetailsView.setText(R.string.confirmed_opt_in_off);
                        break;
                    case DOUBLE:
                        campDetailsView.setText(R.string.confirmed_opt_in_on);
                        break;
                    case UNKNOWN:
                        campDetailsView.setText("");
                        break;
                }
            }).build());
        }
    }

}
