/*
 * First wizard step for a time-based autoresponder, where the user enters a name and a day of
 * cycle and picks a campaign. Each edit is written straight into the shared autoresponder and then
 * calls checkNext. On a fresh entry (not from the summary) the edit state is cleared and set to
 * the on-day trigger type. A missing day of cycle defaults to one past the highest day used by
 * existing time-based autoresponders. The campaign spinner is rebuilt, with a preselected item,
 * each time the campaign observer notifies. Next is enabled only when the name has at least 3
 * characters after trimming, a campaign is set and a day is set.
 */
package com.melmeren.getresponse.fragments.autoresponders.add;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Autoresponder;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.TriggerSettings;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.models.AllCampaign;
import com.melmeren.getresponse.utils.listeners.SimpleTextWatcher;
import com.melmeren.getresponse.utils.ui.AfterFabRevealAnimation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@SuppressLint("SetTextI18n")
@EFragment
@GA("Autoresponder Trigger Settings - Timebased")
@OptionsMenu(R.menu.add_newsletter)
@Subtitle(0)
@Title(R.string.new_autoresponder)
public class Step1AutoresponderTimebasedFragment extends CommonFragment implements AdapterView.OnItemSelectedListener {
    @Bean
    protected CampaignsManager campaignsManager;
    @ViewById(R.id.dayOfCycleView)
    EditText dayOfCycle;
    /**
     * Read only together with fromSummary: when both are true, Next goes to the send settings step
     * instead of the summary.
     */
    @FragmentArg
    protected boolean sendSettingsChanged = false;
    @ViewById(com.melmeren.getresponse360.R.id.campaignNameView)
    protected Spinner campaignSpinner;
    @ViewById(com.melmeren.getresponse360.R.id.nameView)
    protected EditText autoresponderName;
    /**
     * Starting rectangle for the reveal animation played on first creation.
     */
    @FragmentArg
    Rect previousViewRect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return wrapView(inflater, container, R.layout.fragment_autoresponder_new_step1_timebased);
    }

    @AfterViews
    protected void start() {
        // Returning from the summary keeps the user's edits; only a fresh entry wipes the shared
        // state.
        if (isFirstTimeCreated() && !fromSummary) {
            autoresponderEdit.clearAutoresponder();
            autoresponderEdit.setAutoresponderType(TriggerSettings.Type.ONDAY);
        }
        autoresponderName.setText(getAutoresponder().getName());

        // Added after setText, so filling in the saved name does not run the watcher.
        autoresponderName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getAutoresponder().setName(s.toString());
                checkNext();
            }
        });

        // Filled only when missing, so a day already chosen survives a return from the summary.
        if (getAutoresponder().getTriggerSettings().getDayOfCycle() == null) {
            getAutoresponder().getTriggerSettings().setDayOfCycle(getNextDayOfCycle());
        }
        dayOfCycle.setText(getAutoresponder().getTriggerSettings().getDayOfCycle().toString());

        dayOfCycle.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field clears the day, which disables Next. Text that Integer.valueOf
                // cannot parse, such as anything above 2147483647, also clears the day.
                if (s.length() == 0) {
                    getAutoresponder().getTriggerSettings().setDayOfCycle(null);
                } else {
                    try {
                        getAutoresponder().getTriggerSettings().setDayOfCycle(Integer.valueOf(s.toString()));
                    } catch (NumberFormatException e) {
                        getAutoresponder().getTriggerSettings().setDayOfCycle(null);
                    }
                }
                checkNext();
            }
        });
    }

    // Day after the latest one used by existing time-based autoresponders, or 0 if there are none
    @NonNull
    private Integer getNextDayOfCycle() {
        // Example: existing days 3, 7 and 5 give a maximum of 7, so 8 is returned; with no
        // observed list, or all days at 0, the result is 0 rather than 1.
        Integer nextDayOfCycle = 0;
        if (data.getTimeObserver().isSet()) {
            for (Autoresponder autoresponder : (List<Autoresponder>) (List) data.getTimeObserver().get()) {
                // Each existing autoresponder's day of cycle is unboxed here, so each must be
                // non-null.
                if (autoresponder.getTriggerSettings().getDayOfCycle().intValue() > nextDayOfCycle) {
                    nextDayOfCycle = autoresponder.getTriggerSettings().getDayOfCycle();
                }
            }
        }
        return nextDayOfCycle > 0 ? nextDayOfCycle + 1 : 0;
    }

    @AfterViews
    void makeAnimation() {
        if (isFirstTimeCreated()) {
            getView().addOnLayoutChangeListener(AfterFabRevealAnimation.getRevealLayoutListener(previousViewRect, null));
        }
    }

    @Override
    protected BaseAAFragment getNext() {
        // With fromSummary set, the order of these checks decides between send settings and the
        // summary; without it, the wizard continues to message choice.
        if (fromSummary && sendSettingsChanged) {
            return Step3AutoresponderSendSettingsFragment_.builder().build();
        } else if (fromSummary) {
            return Step4AutoresponderSummaryFragment_.builder().build();
        } else {
            return Step2AutoresponderChooseNewsletterFragment_.builder().build();
        }
    }

    @Override
    protected boolean nextAvailable() {
        // The length is counted after trimming, so " ab " (2 characters) fails while "abc" passes.
        return autoresponderName.getText().toString().trim().length() >= 3 && getAutoresponder().getCampaign() != null
                && getAutoresponder().getTriggerSettings().getDayOfCycle() != null;
    }

    @AfterViews
    void initObservers() {
        data.getCampaignObserver().connectAndNotify(this, this::campaignObserverChanged);
    }

    private void campaignObserverChanged(List<Campaign> campaigns) {
        int campaignPosition = 0;
        int positionIter = 0;
        // -1 means no fallback match has been found yet; the checks below fill it only once, so
        // the first match wins.
        int fallbackPosition = -1;

        List<Campaign> allCampaigns = campaignsManager.getAllCampaigns();

        // Campaigns are checked in list order. The rules are: the autoresponder's own campaign, the
        // default campaign when "all" is current, or the current campaign. The autoresponder's own
        // campaign always wins; otherwise the first item matching another rule is used. With no
        // match, position 0 is selected.
        for (Campaign campaign : allCampaigns) {
            if (getAutoresponder().getCampaign() != null && campaign.equals(getAutoresponder().getCampaign())) {
                campaignPosition = positionIter;
                break;
            } else if (fallbackPosition < 0 && data.getCurrentCampaign().get() instanceof AllCampaign && campaign.isDefault()) {
                fallbackPosition = positionIter;
            } else if (fallbackPosition < 0 && data.getCurrentCampaign().get().equals(campaign)) {
                fallbackPosition = positionIter;
            }

            positionIter++;
        }
        // positionIter equals the list size only when the loop ran to the end without breaking, so
        // the fallback applies only when the autoresponder's own campaign was absent. Example: own
        // campaign at index 2 of 5 breaks with positionIter 2, and the fallback is ignored. An
        // empty list leaves position 0.
        if (positionIter == allCampaigns.size() && fallbackPosition >= 0) {
            campaignPosition = fallbackPosition;
        }

        // ArrayAdapter shows each Campaign through its toString in the platform's default spinner
        // layouts.
        ArrayAdapter<Campaign> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, android.R.id.text1,
                campaignsManager.getAllCampaigns());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        campaignSpinner.setAdapter(adapter);
        campaignSpinner.setSelection(campaignPosition);
        // Selections reach onItemSelected, which copies the chosen campaign into the
        // autoresponder.
        campaignSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // A new set each time, so the trigger settings hold exactly one campaign id: the selected
        // one.
        Set<String> iDs = new HashSet<>();

        // Position i indexes getAllCampaigns, the same source the spinner adapter was built from.
        getAutoresponder().setCampaign(campaignsManager.getAllCampaigns().get(i));
        iDs.add(campaignsManager.getAllCampaigns().get(i).getId());
        getAutoresponder().getTriggerSettings().setSelectedCampaigns(iDs);
        checkNext();
    }

    /**
     * Nothing selected leaves the previously stored campaign unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
