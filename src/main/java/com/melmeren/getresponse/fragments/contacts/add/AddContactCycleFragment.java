/*
 * Holds the spinner for picking the contact's autoresponder cycle day. start() seeds the adapter
 * with a single "no cycle" entry and, when editing an existing contact, asks for that contact's
 * campaign. refreshCycleInfo() resets the list and requests the campaign's autoresponders;
 * fillCycleAdapter() then rebuilds the list from the result. The selection the user makes is kept
 * in currentCycleMessage, which survives recreation and takes priority over the contact's stored
 * day when the list is rebuilt.
 */
package com.melmeren.getresponse.fragments.contacts.add;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.contacts.CycleAdapter;
import com.melmeren.getresponse.api.rest.models.Autoresponder;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.Contact;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.utils.api.CampaignUtils;
import com.melmeren.getresponse.utils.api.CycleMessageComparator;
import com.melmeren.getresponse.utils.listeners.SimpleOnItemSelectedListener;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_add_contact_cycle_fragment)
public class AddContactCycleFragment extends BaseAAFragment {

    @FragmentArg
    protected Contact contact;

    /**
     * Last entry the user picked; it is restored from saved state and reapplied by
     * fillCycleAdapter() if an equal entry is still in the list.
     */
    @InstanceState
    protected Autoresponder currentCycleMessage;

    @ViewById(R.id.add_contact_cycle)
    protected Spinner cycleSpinner;

    private CycleAdapter cycleAdapter;

    @AfterViews
    protected void start() {
        cycleAdapter = new CycleAdapter(getActivity(),
                android.R.layout.simple_spinner_dropdown_item);
        cycleAdapter.setDropDownViewResource(android.R.layout.simple_list_item_2);
        cycleAdapter.add(new Autoresponder.DummyAutoresponder(getString(R.string.no_cycle)));
        cycleSpinner.setAdapter(cycleAdapter);
        cycleSpinner.setOnItemSelectedListener(new SimpleOnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections reported while the spinner still has zero width are ignored, so a
                // restored currentCycleMessage is not overwritten before the spinner is laid out.
                if (parent.getWidth() > 0) {
                    currentCycleMessage = cycleAdapter.getItem(position);
                }
            }
        });
        // A new contact has no campaign yet, so the list stays at the single placeholder until
        // refreshCycleInfo() is called from outside.
        if (contact != null) {
            Campaign selectedCamp = data.getCampaignMapObserver().get().get(contact.getCampaignId());
            refreshCycleInfo(selectedCamp);
        }
    }

    public void refreshCycleInfo(Campaign campaign) {
        // With notifications off, clear() and add() do not redraw one by one; the single
        // notifyDataSetChanged() below redraws once and switches notifications back on.
        cycleAdapter.setNotifyOnChange(false);
        cycleAdapter.clear();
        cycleAdapter.add(new Autoresponder.DummyAutoresponder(getString(R.string.no_cycle)));
        cycleAdapter.notifyDataSetChanged();
        // The request is asynchronous; the placeholder shown now is replaced when
        // fillCycleAdapter() runs on success.
        connection.getApi().autoresponders(
                CampaignUtils.getRestCampaignId(campaign, data.getCampaignObserver().get()),
                FragmentCallback.<List<Autoresponder>>builder(this).onSuccess((result) -> fillCycleAdapter(result)));
    }

    private void fillCycleAdapter(List<Autoresponder> result) {
        Integer dayOfCycle = getDayOfCycle();
        cycleAdapter.setNotifyOnChange(false);
        cycleAdapter.clear();
        Autoresponder selectedAuto = addAutoresponders(result, dayOfCycle);
        // Editing a contact whose day has no time-based message: a synthetic entry for that day is
        // added and selected so the current day still shows. For example, day 5 with messages only
        // on days 0 and 3 adds a "no messages" entry for day 5.
        if (selectedAuto == null && dayOfCycle != null) {
            Autoresponder dummyAuto = new Autoresponder(getString(R.string.no_messages), dayOfCycle);
            cycleAdapter.add(dummyAuto);
            selectedAuto = dummyAuto;
        }
        cycleAdapter.sort(new CycleMessageComparator());
        // After sorting, a day-0 entry is added unless index 1 already holds day 0, so the list
        // always offers day 0; a list holding only the placeholder (count 1) also gets it.
        if (cycleAdapter.getCount() < 2 || cycleAdapter.getItem(1).getDayOfCycle() != 0) {
            Autoresponder dayOfCycle0 = new Autoresponder(getString(R.string.day_of_cycle_0), 0);
            cycleAdapter.add(dayOfCycle0);
            cycleAdapter.sort(new CycleMessageComparator());
        }
        if (!(currentCycleMessage == null || cycleAdapter.getPosition(currentCycleMessage) == -1)) {
            // the earlier chosen message wins if it is still in the list
            selectedAuto = currentCycleMessage;
        }
        // Stays null for a new contact with no earlier pick, which leaves the spinner at its
        // default position.
        if (selectedAuto != null) {
            int position = cycleAdapter.getPosition(selectedAuto);
            cycleSpinner.setSelection(position);
        }
        cycleAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the list to the "no cycle" placeholder, then adds only time-based messages. It
     * returns the last one whose day equals dayOfCycle, or null when none match or dayOfCycle is
     * null.
     */
    private Autoresponder addAutoresponders(List<Autoresponder> result, Integer dayOfCycle) {
        cycleAdapter.add(new Autoresponder.DummyAutoresponder(getString(R.string.no_cycle)));
        Autoresponder selectedAuto = null;
        for (Autoresponder message : result) {
            if (message.isTimeBased()) {
                if (message.getDayOfCycle().equals(dayOfCycle)) {
                    selectedAuto = message;
                }
                cycleAdapter.add(message);
            }
        }
        return selectedAuto;
    }

    /**
     * Null for a new contact, which fillCycleAdapter() treats as "nothing to preselect".
     */
    public Integer getDayOfCycle() {
        return contact == null ? null : contact.getDayOfCycle();
    }

    public Autoresponder getSelectedItem() {
        return (Autoresponder) cycleSpinner.getSelectedItem();
    }
}
