/*
 * Recipient selection step: lists campaigns that have at least one contact and lets the user
 * toggle them. It also shows the summed contact count of the selected campaigns. The adapter's
 * selected set is the only selection state; it is saved across instance-state restore and written
 * into the newsletter's send settings by updateCampaignsData. checkState must run after each
 * selection change to refresh the count, the modify link and the next button. Next goes to the
 * summary, or back when correcting from outside the contacts flow, and the modify link opens
 * manual contact selection.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.newsletters.RecipientsAdapter;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.newsletters.add_newsletter.base.NextButtonFragment;
import com.melmeren.getresponse.managers.ContactsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@Title(R.string.new_message)
@Subtitle(R.string.select_recipients)
@GA("Message Campaign Selection")
@EFragment
@OptionsMenu(R.menu.add_newsletter)
public class Step3NewsletterSelectRecipientsFragment extends NextButtonFragment {

    @ViewById(R.id.select_recipients_list)
    protected ListView recipientsListView;
    @ViewById(R.id.select_recipients_count)
    protected TextView recipientsCountView;
    @ViewById(R.id.select_recipients_modify_selection)
    protected TextView modifyRecipientsView;
    @Bean
    protected ContactsManager contactsManager;

    @FragmentArg
    protected Boolean correction = false;

    @FragmentArg
    protected Boolean fromContacts = false;

    @FragmentArg
    protected HashMap<Integer, String> gaDimension;

    /**
     * Created in onCreate only when null, so a fragment instance that is reused keeps its adapter
     * and selection.
     */
    private RecipientsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return wrapView(inflater, container, R.layout.fragment_step3_select_recipients);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves a copy of the selected campaigns; onCreate reads it back under the same key.
        outState.putSerializable("selectedItems", new HashSet<>(adapter.getSelected()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (adapter == null) {
            adapter = new RecipientsAdapter(getActivity());
        }

        if (savedInstanceState != null) {
            Set<Campaign> selected = (Set<Campaign>) savedInstanceState.getSerializable("selectedItems");
            adapter.setSelected(selected);
        }
    }

    @AfterViews
    protected void start() {
        checkState();
        recipientsListView.setAdapter(adapter);
        // Tapping a row toggles its campaign in the selected set. checkState then recomputes the
        // count and the next button.
        recipientsListView.setOnItemClickListener((adapterView, view, position, id) -> {
            if (adapter.getSelected().contains(adapter.getItem(position))) {
                adapter.getSelected().remove(adapter.getItem(position));
            } else {
                adapter.getSelected().add(adapter.getItem(position));
            }
            adapter.notifyDataSetChanged();
            checkState();
        });
        // The handler is registered after the adapter is attached, so campaigns delivered now fill
        // a list that is already shown.
        data.getCampaignObserver().connectAndNotify(this, this::campaignObserverChanged);
    }

    @Override
    protected boolean isNextEnabled() {
        return adapter.getSelected().size() > 0;
    }

    @Override
    protected void nextButtonClick() {
        updateCampaignsData();
        // Goes to the summary unless this is a correction that did not come from contacts; that
        // case just returns.
        if (!correction || fromContacts) {
            getMainActivity().openFragment(Step5NewsletterSummaryFragment_.builder().gaDimension(gaDimension).build(), true);
        } else {
            back();
        }
    }

    /**
     * With two or more campaigns the first one is left out, so a list of A, B and C offers only B
     * and C; a one-item list is kept whole. In correction mode the campaigns already saved in the
     * send settings are selected again.
     */
    private void campaignObserverChanged(List<Campaign> list) {
        if (list.size() > 1) {
            list = list.subList(1, list.size());
        }
        adapter.preHoneycombAddAll(prepareCampaignListWithContacts(list), true);
        if (correction) {
            adapter.getSelected().addAll(sendNewsletterBean.getCampsFromIds(getNewsletter().getSendSettings().getSelectedCampaigns()));
            adapter.notifyDataSetChanged();
            checkState();
        }
    }

    /**
     * Skipped when the fragment is not attached to an activity. For example, two selected
     * campaigns with 3 and 5 contacts show 8. The modify link is enabled and blue only when the
     * total is above zero. Its first compound drawable, the left one, is tinted with the same
     * color.
     */
    private void checkState() {
        if (getActivity() != null) {
            int amount = 0;
            for (Campaign camp : adapter.getSelected()) {
                amount += contactsManager.getContactAmount(camp);
            }

            recipientsCountView.setText(amount + "");
            int color = ContextCompat.getColor(getContext(), amount == 0 ? R.color.light_gray : R.color.blue);
            modifyRecipientsView.setTextColor(color);
            Drawable drawable = modifyRecipientsView.getCompoundDrawables()[0];
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            modifyRecipientsView.setEnabled(amount != 0);

            checkNext();
        }
    }

    /**
     * Adds every adapter item to the selected set; items already selected are added again.
     */
    @Click(R.id.select_all)
    public void selectAllClicked() {
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getSelected().add(adapter.getItem(i));
        }
        adapter.notifyDataSetChanged();
        checkState();
    }

    /**
     * Keeps only campaigns for which contactsManager reports more than zero contacts, preserving
     * their order.
     */
    private List<Campaign> prepareCampaignListWithContacts(List<Campaign> campaignList) {
        List<Campaign> list = new ArrayList<>();
        for (Campaign campaign : campaignList) {
            if (contactsManager.getContactAmount(campaign) > 0) {
                list.add(campaign);
            }
        }
        return list;
    }

    @Click(R.id.select_recipients_modify_selection)
    protected void modifySelectionClicked() {
        // Send settings are saved first, then the selected campaigns are passed as a list to
        // manual contact selection.
        updateCampaignsData();
        getMainActivity().openFragment(Step4NewsletterSelectContactsManuallyFragment_.builder()
                .gaDimension(gaDimension)
                .campaigns(new ArrayList<>(adapter.getSelected())).build(), true);
    }

    /**
     * Replaces the whole SendSettings, so only the selected campaign ids are carried over; any
     * earlier settings, such as selected contacts, are dropped.
     */
    private void updateCampaignsData() {
        Newsletter.SendSettings sendSettings = new Newsletter.SendSettings();
        sendSettings.setSelectedCampaigns(sendNewsletterBean.getCampIds(adapter.getSelected()));
        getNewsletter().setSendSettings(sendSettings);
    }
}
