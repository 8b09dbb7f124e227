/*
 * Fills the form-info panel of the details screen each time the parent passes it a freshly loaded
 * Form. refresh shows the campaign name from the in-memory campaign map, then maps the thank-you
 * and already-subscribed settings to labels, and hides the description block. The campaign's
 * opt-in detail needs a second API request; when it succeeds, the callback writes campDetailsView
 * later and asynchronously.
 */
package com.melmeren.getresponse.fragments.forms.details;

import android.view.View;
import android.widget.TextView;

import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.Form;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.base.details.RefreshableFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_form_info)
public class FormInfoFragment extends BaseAAFragment implements RefreshableFragment<Form> {

    @ViewById(R.id.landing_page_info_campaign)
    protected TextView campView;

    @ViewById(R.id.landing_page_info_campaign_details)
    protected TextView campDetailsView;

    @ViewById(R.id.landing_page_info_thank_you_page)
    protected TextView thankYouView;

    @ViewById(R.id.landing_page_info_thank_you_page_details)
    protected TextView thankYouDetailsView;


    @ViewById(R.id.landing_page_info_description_container)
    protected View descriptionContainerView;

    @ViewById(R.id.form_info_already_subscribe_type)
    protected TextView formAlreadySubscribedType;

    @ViewById(R.id.form_info_already_subscribe_url)
    protected TextView formAlreadySubscribedUrl;

    @ViewById(R.id.landing_page_info_description_divider)
    protected View descriptionDividerView;

    @ViewById(R.id.landing_page_info_description)
    protected TextView descriptionView;

    /**
     * Called by the parent after each successful form load, so the views must already be bound.
     * The same instance can be refreshed many times.
     */
    @Override
    public void refresh(Form form) {
        setCampaignInfo(form);
        setThankYouType(form);
        setSubscribedType(form);
        setDescription();
    }

    /**
     * Hides the description and its divider on every refresh, whatever the form contains.
     */
    private void setDescription() {
        descriptionContainerView.setVisibility(View.GONE);
        descriptionDividerView.setVisibility(View.GONE);
    }

    /**
     * Each case sets both the label and the URL line, so nothing carries over from an earlier
     * refresh. For example, CUSTOM_URL shows the URL, and a later DEFAULT hides it again.
     */
    private void setSubscribedType(Form data) {
        switch (data.getSettings().getAlreadySubscribedType()) {
            case DEFAULT:
                formAlreadySubscribedType.setText(R.string._default);
                formAlreadySubscribedUrl.setVisibility(View.GONE);
                break;
            case STAY_ON_PAGE:
                formAlreadySubscribedType.setText(R.string.stay_on_page);
                formAlreadySubscribedUrl.setVisibility(View.GONE);
                break;
            case CUSTOM_URL:
                formAlreadySubscribedUrl.setText(data.getSettings().getAlreadySubscribedUrl());
                formAlreadySubscribedUrl.setVisibility(View.VISIBLE);
                formAlreadySubscribedType.setText(R.string.custom_thank_you_page);
                break;
            // UNKNOWN empties the label and hides the URL line.
            case UNKNOWN:
                formAlreadySubscribedUrl.setVisibility(View.GONE);
                formAlreadySubscribedType.setText("");
                break;
        }
    }

    /**
     * Same mapping as setSubscribedType: only CUSTOM_URL shows the thank-you URL, and every other
     * case hides it.
     */
    private void setThankYouType(Form data) {
        switch (data.getSettings().getThankYouType()) {
            case DEFAULT:
                thankYouView.setText(R.string._default);
                thankYouDetailsView.setVisibility(View.GONE);
                break;
            case STAY_ON_PAGE:
                thankYouView.setText(R.string.stay_on_page);
                thankYouDetailsView.setVisibility(View.GONE);
                break;
            case CUSTOM_URL:
                thankYouDetailsView.setText(data.getSettings().getThankYouUrl());
                thankYouDetailsView.setVisibility(View.VISIBLE);
                thankYouView.setText(R.string.custom_thank_you_page);
                break;
            case UNKNOWN:
                thankYouDetailsView.setVisibility(View.GONE);
                thankYouView.setText("");
                break;
        }
    }

    private void setCampaignInfo(Form form) {
        // An id missing from the campaign map empties the name and skips the request.
        // campDetailsView is emptied first and then stays empty.
        Campaign campaign = data.getCampaignMapObserver().get().get(form.getCampaign().getId());
        campView.setText(campaign != null ? campaign.getName() : "");
        campDetailsView.setText("");
        if (campaign != null) {
            // Requests the campaign by the id of the map entry. Until the callback succeeds, the
            // opt-in line keeps the empty text set above.
            connection.getApi().campaign(campaign.getId(), new FragmentCallback.Builder<Campaign>(FormInfoFragment.this).
                    onSuccess(result ->
                            {
                                // SINGLE shows the confirmed-opt-in-off text, DOUBLE the on text,
                                // and UNKNOWN leaves the line empty.
                                switch (result.getOptinTypes().getEmail()) {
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

                            }
                    ).build());
        }
    }
}
