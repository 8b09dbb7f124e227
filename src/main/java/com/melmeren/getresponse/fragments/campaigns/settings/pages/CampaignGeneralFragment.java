/*
 * Shows a campaign's general settings (postal address, whether that address is added to messages,
 * logo link, language and description) as a page inside the parent CampaignSettings fragment. Once
 * the views exist, init subscribes to the parent's shared campaign wrapper, and each campaign it
 * delivers refills every view through campaignDetailsChanged. Flipping the switch changes whether
 * the address row can be edited and asks the parent to save. getPostal exposes the switch state as
 * a model object. Tapping the address opens a CampaignAddressFragment for the loaded campaign.
 */
package com.melmeren.getresponse.fragments.campaigns.settings.pages;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.github.kubatatami.judonetworking.observers.ObservableWrapper;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.campaigns.settings.CampaignSettings;
import com.melmeren.getresponse.utils.api.PostalUtils;
import com.melmeren.getresponse.utils.ui.SwitchUtils;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_campaign_general)
public class CampaignGeneralFragment extends BaseAAFragment {

    @ViewById(R.id.logo_link_container)
    View linkContainerView;

    @ViewById(R.id.camp_logo_link)
    TextView logoLinkView;

    @ViewById(R.id.camp_address)
    TextView addressView;

    @ViewById(R.id.camp_show_in_message)
    SwitchCompat showInMessageView;

    @ViewById(R.id.camp_language)
    TextView languageView;

    @ViewById(R.id.camp_description)
    TextView descriptionView;

    @AfterViews
    void init() {
        // Registers campaignDetailsChanged with the parent's campaign wrapper, so the same
        // Campaign object that the other settings pages use fills this page.
        getCampaignObserver().connectAndNotify(this, this::campaignDetailsChanged);
    }

    @Click(R.id.camp_address)
    void addressClick() {
        // Reads the campaign at click time. Before any details are loaded it is null, and the
        // click does nothing.
        Campaign campaign = getCampaignObserver().get();
        if (campaign != null) {
            getMainActivity().openFragment(CampaignAddressFragment_.builder().campaign(campaign).build(), true);
        }
    }

    private void campaignDetailsChanged(Campaign campaign) {
        // A null campaign leaves the views as they are.
        if (campaign != null) {
            boolean addPostalToMessages = campaign.getPostal().getAddPostalToMessages();
            // The switch takes its value from the campaign's postal flag, and
            // onAddPostalToMessages is attached as its change handler.
            SwitchUtils.setSwitchValueAndListener(showInMessageView, addPostalToMessages, this::onAddPostalToMessages);
            addressView.setText(PostalUtils.buildAddress(campaign.getPostal()));
            // The address row is editable only while the postal address is added to messages, so
            // the row's clickability follows the loaded flag.
            showAddressEditButton(addPostalToMessages);
            // An empty logo string hides the whole link container. The link text is still set, so
            // it is already in place if a later update has a logo.
            linkContainerView.setVisibility(campaign.getProfile().getLogo().isEmpty() ? View.GONE : View.VISIBLE);
            logoLinkView.setText(campaign.getProfile().getLogoLinkUrl());
            // Turns the language code into a readable name in the device's default locale, for
            // example "en" to "English".
            languageView.setText(new Locale(campaign.getLanguageCode()).getDisplayLanguage());
            descriptionView.setText(campaign.getProfile().getDescription());
        }
    }

    private void showAddressEditButton(boolean editable) {
        // Clicks on the address reach addressClick only when the row is clickable.
        addressView.setClickable(editable);
        // The edit icon is built on every call, even when it is not shown, and it goes in the end
        // slot of the row.
        VectorDrawableCompat editIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_edit_gray_24dp, getContext().getTheme());
        addressView.setCompoundDrawablesWithIntrinsicBounds(null, null, editable ? editIcon : null, null);
    }

    private void onAddPostalToMessages(CompoundButton buttonView, boolean isChecked) {
        // Updates the row first and then saves. The save covers all campaign settings through the
        // parent, not just this switch.
        showAddressEditButton(isChecked);
        getSettingsFragment().saveCampaignSettings();
    }

    public Campaign.Postal getPostal() {
        // Returns a new Postal that carries only the add-to-messages flag. Other postal fields
        // keep Postal's defaults. It must be called while the view exists, because
        // showInMessageView is null after onDestroyView.
        Campaign.Postal postal = new Campaign.Postal();
        postal.setAddPostalToMessages(showInMessageView.isChecked());
        return postal;
    }

    private ObservableWrapper<Campaign> getCampaignObserver() {
        return getSettingsFragment().getCampaignDetailsWrapper();
    }

    private CampaignSettings getSettingsFragment() {
        // The cast assumes this page is hosted by a CampaignSettings fragment. Any other parent
        // causes a ClassCastException.
        return (CampaignSettings) getParentFragment();
    }
}
