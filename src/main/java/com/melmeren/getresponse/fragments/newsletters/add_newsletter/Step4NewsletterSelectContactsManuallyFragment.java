/*
 * Fourth step of creating a new message, where the user picks individual contacts from the chosen
 * campaigns. start places a SelectedForSendContactListFragment child in
 * select_contacts_list_fragment, reusing one the child fragment manager already holds. Filter
 * calls and hidden-state changes are forwarded to that child. Next is enabled only while the
 * child's presenter reports selected contacts. Pressing it stores the selected contacts and the
 * converted campaigns in the newsletter's send settings, then either goes back (correction) or
 * opens the summary step.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.newsletters.add_newsletter.base.NextButtonFragment;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.models.filters.Filter;
import com.melmeren.getresponse.ui.contacts.lists.base.HasContactFilter;
import com.melmeren.getresponse.ui.contacts.lists.selectedForSend.SelectedForSendContactListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsMenu;
import org.jetbrains.annotations.NotNull;

@GA("Message Manual Recipients Selection")
@Title(R.string.new_message)
@Subtitle(R.string.modify_selection)
@EFragment
@OptionsMenu(R.menu.add_newsletter)
public class Step4NewsletterSelectContactsManuallyFragment extends NextButtonFragment implements HasContactFilter {

    /**
     * Passed to the child contact list as its source, and converted in nextButtonClick into the
     * campaigns stored in the send settings.
     */
    @FragmentArg
    protected ArrayList<Campaign> campaigns;

    @FragmentArg
    protected HashMap<Integer, String> gaDimension;

    /**
     * Defaults to false when not supplied. When true, the list starts from the contacts already
     * saved in the send settings, and Next returns to the previous screen instead of opening the
     * summary.
     */
    @FragmentArg
    protected Boolean correction = false;

    @Bean
    protected CampaignsManager campaignsManager;

    private SelectedForSendContactListFragment contactsListFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return wrapView(inflater, container, R.layout.fragment_step4_select_contacts);
    }

    @Override
    protected boolean isNextEnabled() {
        return contactsListFragment.getPresenter().hasSelectedContacts();
    }

    @Override
    protected void nextButtonClick() {
        // The contacts are copied into a new HashSet, so the send settings hold their own set
        // rather than the presenter's collection.
        getNewsletter().getSendSettings().setSelectedContacts(new HashSet<>(contactsListFragment.getPresenter().getSelectedContacts()));
        getNewsletter().getSendSettings().setSelectedCampaigns(campaignsManager.convertCampaignListToCampaigns(campaigns));

        // In correction mode the send settings are updated in place, and back() returns to the
        // screen that opened this one.
        if (correction) {
            back();
        } else {
            // Only gaDimension is forwarded to the summary step. Campaigns and contacts reach it
            // through the newsletter's send settings set just above.
            getMainActivity().openFragment(Step5NewsletterSummaryFragment_.builder()
                    .gaDimension(gaDimension)
                    .build(), true);
        }
    }

    @AfterViews
    protected void start() {
        // After the fragment is recreated, the child fragment manager already holds the restored
        // list, so a second one is not added.
        contactsListFragment = (SelectedForSendContactListFragment) getChildFragmentManager().findFragmentById(R.id.select_contacts_list_fragment);
        if (contactsListFragment == null) {
            if (correction) {
                // Seeds the list with the previously chosen contacts, so a correction starts from
                // the earlier selection. The other branch passes null instead.
                contactsListFragment = SelectedForSendContactListFragment.create(campaigns, getNewsletter().getSendSettings().getSelectedContacts());
            } else {
                contactsListFragment = SelectedForSendContactListFragment.create(campaigns, null);
            }
            getChildFragmentManager().beginTransaction().replace(R.id.select_contacts_list_fragment, contactsListFragment).commit();
        }
    }

    public SelectedForSendContactListFragment getContactsListFragment() {
        return contactsListFragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The null check covers calls that arrive before start has set contactsListFragment.
        if (contactsListFragment != null) {
            contactsListFragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void replaceFilter(@NotNull Filter filter, int index) {
        // Both filter methods reach the child through getContactsListFragment, which returns the
        // same field that start sets.
        getContactsListFragment().replaceFilter(filter, index);
    }

    @Override
    public void addFilter(@NotNull Filter filter) {
        getContactsListFragment().addFilter(filter);
    }
}
