/*
 * Lets the user pick the campaign for a contact from a spinner, and keeps the sibling cycle
 * fragment and the parent AddContactFragment told about the choice. Each start subscribes to the
 * campaign observer. Every list it delivers is trimmed, bound to the spinner and given a
 * selection, then the selected campaign is pushed to both listeners. After that a listener is
 * installed to report later user changes. When an existing contact is passed in, the whole chooser
 * container is hidden.
 */
package com.melmeren.getresponse.fragments.contacts.add;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.Contact;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.utils.listeners.SimpleOnItemSelectedListener;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_add_contact_campaign_fragment)
public class AddContactCampaignFragment extends BaseAAFragment {
    @ViewById(R.id.add_contact_camp_name_container)
    protected View containerView;
    @ViewById(R.id.add_contact_camp_name_title)
    protected TextView campTitleView;
    @ViewById(R.id.add_contact_camp_name)
    protected Spinner campSpinner;
    @Bean
    protected CampaignsManager campaignsManager;
    @FragmentArg
    protected Contact contact;

    /**
     * Kept as an Integer so that null means no position has been chosen yet. It is saved across
     * recreation.
     */
    @InstanceState
    protected Integer currentCampPosition;

    @AfterViews
    protected void init() {
        // With a contact supplied, the chooser is hidden and chooseCamp takes the campaign from
        // the contact.
        if(contact != null) {
            containerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered again on every start, and each campaign list delivered is handled by
        // campaignObserverChanged.
        data.getCampaignObserver().connectAndNotify(this, this::campaignObserverChanged);
    }

    private void campaignObserverChanged(List<Campaign> campaigns) {

        List<Campaign> finalCampaigns = getCampaigns(campaigns);
        ArrayAdapter<Campaign> adapter = createAdapter(finalCampaigns);
        campSpinner.setAdapter(adapter);

        // The selection must be set before getItem reads the spinner position below.
        checkCurrentCamp(finalCampaigns);

        // getItem runs twice, once per listener, and both calls read the same spinner position, so
        // both receive the same campaign.
        getCycleFragment().refreshCycleInfo(getItem(finalCampaigns, adapter));
        ((AddContactFragment) getParentFragment()).onCampaignChange(getItem(finalCampaigns, adapter));
        // The listener is installed after the first notifications. Its own position check skips
        // repeat calls for a position it has already reported.
        initListener(adapter);
    }

    private void checkCurrentCamp(List<Campaign> campaigns) {
        if(currentCampPosition != null) {
            campSpinner.setSelection(currentCampPosition);
        } else {
            Campaign campaign = chooseCamp();
            // When chooseCamp's campaign is not in the trimmed list, indexOf gives -1. getItem
            // then clamps whatever position the spinner reports.
            campSpinner.setSelection(campaigns.indexOf(campaign));
        }
    }

    private Campaign getItem(List<Campaign> campaigns, ArrayAdapter<Campaign> adapter) {
        // The position is clamped into 0..size-1. With 3 campaigns, position 5 becomes 2 and -1
        // becomes 0. An empty list yields null.
        return campaigns.isEmpty() ? null
                : adapter.getItem(Math.max(0, Math.min(campaigns.size() - 1, campSpinner.getSelectedItemPosition())));
    }

    private void initListener(final ArrayAdapter<Campaign> adapter) {
        campSpinner.setOnItemSelectedListener(new SimpleOnItemSelectedListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A width of 0 means the spinner has not been laid out yet, and a null activity
                // means the fragment is detached. Callbacks in either state are ignored.
                if(parent.getWidth() > 0 && getActivity() != null) {
                    // The first selection, or any change of position, updates currentCampPosition
                    // and notifies both listeners. Reselecting the same position does nothing.
                    if (currentCampPosition == null || currentCampPosition != position) {
                        currentCampPosition = position;
                        getCycleFragment().refreshCycleInfo(adapter.getItem(position));
                        ((AddContactFragment) getParentFragment()).onCampaignChange(adapter.getItem(position));
                    }
                }
            }
        });
    }

    private List<Campaign> getCampaigns(List<Campaign> campaigns) {
        // When more than one campaign arrives, the first entry is dropped, so [X, A, B] becomes
        // [A, B]. With zero or one campaign the list is kept and the spinner and title are hidden.
        if(campaigns.size() > 1) {
            campaigns = campaigns.subList(1, campaigns.size());
            campSpinner.setVisibility(View.VISIBLE);
            campTitleView.setVisibility(View.VISIBLE);
        } else {
            campSpinner.setVisibility(View.GONE);
            campTitleView.setVisibility(View.GONE);
        }
        return campaigns;
    }

    private Campaign chooseCamp() {
        // Priority order: the contact's campaign first. If the current campaign equals the
        // all-campaigns value, the manager's default is used. Otherwise the current campaign
        // itself is used.
        return contact != null
                ? contact.getCampaign()
                : data.getCurrentCampaign().get().equals(CampaignsManager.Companion.getAllCampaigns())
                ? campaignsManager.getDefaultCampaign()
                : data.getCurrentCampaign().get();
    }

    private ArrayAdapter<Campaign> createAdapter(List<Campaign> campaigns) {
        ArrayAdapter<Campaign> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
                android.R.id.text1, campaigns);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    protected AddContactCycleFragment getCycleFragment() {
        // Looks the fragment up by its container id in this fragment's own fragment manager. The
        // cast fails if a different fragment type sits in that container.
        return (AddContactCycleFragment) getFragmentManager().findFragmentById(R.id.add_contact_cycle_fragment_container);
    }

    public Campaign getSelectedItem() {
        // Returns null when the spinner has no selection.
        return (Campaign) campSpinner.getSelectedItem();
    }
}
