/*
 * Shows a spinner for choosing the campaign a newsletter belongs to, inside the step-one header
 * fragment. Once the views exist, it subscribes to the campaign list held in data. Each update
 * rebuilds the spinner adapter, picks an initial selection and then asks the parent fragment to
 * recheck whether the user may continue. The initial choice prefers the campaign the user already
 * picked, which is kept across state saves. Next comes the campaign id on the newsletter being
 * built or on the message argument, and last a default derived from the currently active campaign.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter.step1;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.newsletters.add_newsletter.Step1NewsletterHeaderFragment;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.utils.newsletters.SendNewsletterBean;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_step1_newsletter_header_campaign)
public class Step1NewsletterInternalCampaignFragment extends BaseAAFragment {

    @FragmentArg
    protected Newsletter message;

    @Bean
    protected CampaignsManager campaignsManager;

    @ViewById(R.id.compose_email_camp_name)
    protected Spinner campSpinner;

    @ViewById(R.id.compose_email_camp_name_title)
    protected View campTextView;

    @InstanceState
    protected Campaign selectedCampaign;

    @Bean
    protected SendNewsletterBean sendNewsletterBean;

    @AfterViews
    void initObservers() {
        // The handler is tied to this fragment and receives the whole campaign list on each
        // change.
        data.getCampaignObserver().connectAndNotify(this, this::campaignObserverChanged);
    }

    private void campaignObserverChanged(List<Campaign> campaigns) {
        // The first entry is left out of the spinner; with nothing else to choose, the picker is hidden.
        if (campaigns.size() > 1) {
            // Example: [A, B, C] becomes [B, C]. With one entry, the list goes to the adapter
            // unchanged, so the hidden spinner still holds that entry and getSelectedCampaign
            // returns it.
            campaigns = campaigns.subList(1, campaigns.size());
        } else {
            campSpinner.setVisibility(View.GONE);
            campTextView.setVisibility(View.GONE);
        }
        initCampaignAdapter(campaigns);
        setCurrentCampaign(campaigns);
        // Called last so the parent checks against the adapter and selection just set.
        getParent().checkNext();
    }

    private void setCurrentCampaign(List<Campaign> source) {
        Campaign current = getDefaultCampaign();
        String currentId = getCurrentCampaignId();
        if (currentId != null) {
            // The id is looked up in the campaign map; an id missing from the map gives null,
            // which indexOf then reports as -1.
            current = ((Map<String, Campaign>) data.getCampaignMapObserver().get()).get(currentId);
        }
        // The user's earlier pick overrides everything computed above; indexOf matches by equals,
        // so the restored object need not be the same instance as the list entry.
        campSpinner.setSelection(source.indexOf(selectedCampaign != null ? selectedCampaign : current));
    }

    private String getCurrentCampaignId() {
        // The newsletter being built wins over the message argument; null from both means no id,
        // so the default campaign is used.
        if (sendNewsletterBean.getNewNewsletter().getCampaignId() != null) {
            return sendNewsletterBean.getNewNewsletter().getCampaignId();
        } else if (message != null) {
            return message.getCampaignId();
        } else {
            return null;
        }
    }

    private Campaign getDefaultCampaign() {
        Campaign current;
        // When the active campaign is the all-campaigns entry, the manager's default campaign is
        // used instead.
        if (data.getCurrentCampaign().get().equals(CampaignsManager.Companion.getAllCampaigns())) {
            current = campaignsManager.getDefaultCampaign();
        } else {
            current = data.getCurrentCampaign().get();
        }
        return current;
    }

    private void initCampaignAdapter(List<Campaign> campaigns) {
        final ArrayAdapter<Campaign> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, android.R.id.text1, campaigns);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        campSpinner.setAdapter(adapter);

        // Keeps selectedCampaign in step with the spinner so that the choice is saved with the
        // instance state; it becomes null when nothing is selected.
        campSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCampaign = adapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedCampaign = null;
            }
        });
    }

    private Step1NewsletterHeaderFragment getParent() {
        return (Step1NewsletterHeaderFragment) getParentFragment();
    }

    public Campaign getSelectedCampaign() {
        // Reads the spinner itself rather than selectedCampaign, so the result is only available
        // while the view exists.
        return (Campaign) campSpinner.getSelectedItem();
    }
}
