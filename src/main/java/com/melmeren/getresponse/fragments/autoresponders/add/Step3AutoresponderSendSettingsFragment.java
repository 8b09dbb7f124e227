/*
 * Form step that edits an autoresponder's send settings: a type spinner (send at once or at
 * signup, after a delay, or at an exact hour), an hour spinner, a day count field, a time-travel
 * switch and seven weekday checkboxes. start builds the adapters and listeners, then
 * loadAutoresponderData copies the stored SendSettings into the widgets. Every widget change calls
 * updateAutoresponder, which replaces the autoresponder's SendSettings with a new one read back
 * from the widgets and then calls checkNext. The autoresponder's trigger type decides both the
 * first spinner option and whether the day field is shown. getNext saves once more and opens the
 * summary step.
 */
package com.melmeren.getresponse.fragments.autoresponders.add;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Autoresponder.SendSettings;
import com.melmeren.getresponse.api.rest.models.DayOfWeek;
import com.melmeren.getresponse.api.rest.models.TriggerSettings;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@OptionsMenu({R.menu.add_newsletter})
@EFragment
@GA(value="Autoresponder Send Settings")
@Subtitle(value=0x0)
public class Step3AutoresponderSendSettingsFragment extends CommonFragment {

    @ViewById(R.id.autoresponder_delay_days)
    protected EditText delayDaysEditText;

    @ViewById(R.id.autoresponder_send_settings_type)
    protected Spinner sendSettingsTypeSpinner;

    @ViewById(R.id.autoresponder_delay_hours)
    protected Spinner delayHoursSpinner;

    @ViewById(R.id.delay_container)
    protected ViewGroup delayContainer;

    @ViewById(R.id.time_travel_container)
    protected ViewGroup timeTravelContainer;

    @ViewById(R.id.time_travel_enabled)
    protected Switch timeTravelSwitch;

    @ViewById(R.id.days_text)
    protected TextView delayDaysText;

    @ViewById(R.id.hours_text)
    protected TextView delayHoursText;

    // Order must match DayOfWeek ordinals: loading indexes this list by day.ordinal() and saving
    // maps index i to DayOfWeek.values()[i].
    @ViewsById({R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday, R.id.sunday})
    protected List<CheckBox> sendAtDaysOfWeekCheckboxes;

    // Text alignment of the hour spinner items; it becomes false only for a delay with a visible
    // day field, which sits to the left of the hours.
    private boolean hoursOnLeft = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return wrapView(inflater, container, R.layout.fragment_autoresponder_new_step3_send_settings);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Title is set again each time the menu is created.
        setTitle(getString(R.string.send_settings));
    }

    @AfterViews
    void start() {
        // Gravity is read when each item view is built, so a change to hoursOnLeft shows on the
        // next redraw.
        final ArrayAdapter<String> hoursAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_send_settings_spinner_item, android.R.id.text1) {
            @Override
            @SuppressLint("RtlHardcoded")
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setGravity(hoursOnLeft ? Gravity.LEFT : Gravity.RIGHT);
                return textView;
            }
        };
        hoursAdapter.setDropDownViewResource(R.layout.item_send_settings_spinner_dropdown_item);

        final SendSettingsAdapter sendSettingsAdapter = new SendSettingsAdapter(android.R.id.text1);
        sendSettingsTypeSpinner.setAdapter(sendSettingsAdapter);
        sendSettingsTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reset on every selection so only the delay-with-days case right-aligns the
                // hours.
                hoursOnLeft = true;

                // Position 0 resolves to SIGNUP for an ONDAY trigger and to IMMEDIATELY otherwise.
                switch (sendSettingsAdapter.getItem(position)) {
                    case DELAY:
                        delayContainer.setVisibility(View.VISIBLE);
                        delayHoursText.setVisibility(View.VISIBLE);

                        // For an ONDAY trigger a delay is hours only, so the day field and its
                        // label are hidden.
                        if (getAutoresponder().getType().equals(TriggerSettings.Type.ONDAY)) {
                            delayDaysEditText.setVisibility(View.GONE);
                            delayDaysText.setVisibility(View.GONE);
                        } else {
                            hoursOnLeft = false;
                            delayDaysEditText.setVisibility(View.VISIBLE);
                            delayDaysText.setVisibility(View.VISIBLE);
                        }

                        timeTravelContainer.setVisibility(View.GONE);

                        // Delay items are plain numbers ("0" to "23") because updateAutoresponder
                        // parses them directly with Integer.valueOf.
                        hoursAdapter.clear();
                        hoursAdapter.addAll(getHours(false));
                        break;

                    // These types need neither hours nor time travel; the hour list is left as it
                    // was.
                    case SIGNUP:
                    case IMMEDIATELY:
                        delayContainer.setVisibility(View.GONE);
                        timeTravelContainer.setVisibility(View.GONE);
                        break;

                    case CUSTOM:
                        // Exact-hour items end in ":00", which updateAutoresponder strips before
                        // parsing.
                        hoursAdapter.clear();
                        hoursAdapter.addAll(getHours(true));

                        delayContainer.setVisibility(View.VISIBLE);
                        delayDaysEditText.setVisibility(View.GONE);
                        delayDaysText.setVisibility(View.GONE);
                        delayHoursText.setVisibility(View.GONE);

                        timeTravelContainer.setVisibility(View.VISIBLE);
                        break;
                }

                // Saves after every type change so the stored settings match the visible type.
                updateAutoresponder();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // With no stored type, the first option is stored, so the later type checks and
        // loadAutoresponderData see a non-null type.
        SendSettings.Type type = getAutoresponder().getSendSettings().getType();
        if (type == null) {
            getAutoresponder().getSendSettings().setType(sendSettingsAdapter.getItem(0));
        }
        // The first hour list uses the format of the stored type: "H:00" for CUSTOM, plain numbers
        // otherwise.
        hoursAdapter.addAll(getHours(getAutoresponder().getSendSettings() != null
                && getAutoresponder().getSendSettings().getType() != null
                && getAutoresponder().getSendSettings().getType().equals(SendSettings.Type.CUSTOM)));

        delayHoursSpinner.setAdapter(hoursAdapter);
        delayHoursSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateAutoresponder();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each weekday toggle saves again so the excluded days stay current.
        for (CheckBox checkBox : sendAtDaysOfWeekCheckboxes) {
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateAutoresponder());
        }

        loadAutoresponderData(sendSettingsAdapter);
        // Explicit save so the settings reflect the widgets even if no listener has fired yet.
        updateAutoresponder();
    }

    private void loadAutoresponderData(final SendSettingsAdapter sendSettingsAdapter) {
        if (getAutoresponder().getSendSettings().getType() != null) {

            // getItemPosition maps both IMMEDIATELY and SIGNUP to position 0.
            sendSettingsTypeSpinner.setSelection(sendSettingsAdapter.getItemPosition(getAutoresponder().getSendSettings().getType()));

            Integer delayInHours = getAutoresponder().getSendSettings().getDelayInHours();
            if (delayInHours != null) {
                // Integer division splits the total, e.g. 50 hours gives 2 days and 2 hours; the
                // hour index equals the hour because getHours lists 0 to 23 in order.
                int days = (int) Math.floor(delayInHours / 24);
                int hours = delayInHours % 24;
                delayDaysEditText.setText(days + "");
                delayHoursSpinner.setSelection(hours);
            }

            // For an exact hour the same spinner is used; if a delay was also stored, this
            // selection overrides it.
            if (getAutoresponder().getSendSettings().getSendAtHour() != null) {
                delayHoursSpinner.setSelection(getAutoresponder().getSendSettings().getSendAtHour());
            }

            // isTimeTravel returns a Boolean, so null is checked before unboxing; otherwise the
            // switch keeps its layout state.
            if (getAutoresponder().getSendSettings().isTimeTravel() != null && getAutoresponder().getSendSettings().isTimeTravel()) {
                timeTravelSwitch.setChecked(true);
            }

            Set<DayOfWeek> excludedDaysOfWeek = getAutoresponder().getSendSettings().getExcludedDaysOfWeek();
            if (excludedDaysOfWeek != null) {
                // Only excluded days are unchecked; the rest keep the state they have in the
                // layout.
                for (DayOfWeek day : excludedDaysOfWeek) {
                    sendAtDaysOfWeekCheckboxes.get(day.ordinal()).setChecked(false);
                }
            }
        }
    }

    // Returns 24 labels whose index equals the hour: "0" to "23", or "0:00" to "23:00" when
    // withSeconds is true.
    private List<String> getHours(boolean withSeconds) {
        List<String> data = new ArrayList<>(24);
        for (int i = 0; i < 24; i++) {
            data.add(i + (withSeconds ? ":00" : ""));
        }

        return data;
    }

    // Spinner adapter with three fixed entries that map positions to SendSettings.Type and show a
    // localized label for each.
    public class SendSettingsAdapter extends BaseAdapter {

        private int fieldId;

        public SendSettingsAdapter(int fieldId) {
            this.fieldId = fieldId;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public SendSettings.Type getItem(int position) {
            switch (position) {
                case 0:
                    // The trigger type is read on every call, so position 0 follows the
                    // autoresponder's current trigger.
                    return getAutoresponder().getType().equals(TriggerSettings.Type.ONDAY)
                            ? SendSettings.Type.SIGNUP : SendSettings.Type.IMMEDIATELY;
                case 1:
                    return SendSettings.Type.DELAY;
                default:
                    return SendSettings.Type.CUSTOM;
            }
        }

        /**
         * Inverse of getItem; any type other than the first three cases falls to position 2.
         */
        public int getItemPosition(SendSettings.Type type) {
            switch (type) {
                case IMMEDIATELY:
                case SIGNUP:
                    return 0;
                case DELAY:
                    return 1;
                default:
                    return 2;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The selected view and the drop-down rows share one builder and differ only in
            // layout.
            return createViewFromResource(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.item_send_settings_spinner_item);
        }

        private View createViewFromResource(LayoutInflater inflater, int position, View convertView, ViewGroup parent,
                                            int resource) {
            View view;
            TextView text;

            // A recycled convertView is reused instead of inflating a new one.
            if (convertView == null) {
                view = inflater.inflate(resource, parent, false);
            } else {
                view = convertView;
            }

            try {
                // fieldId 0 means the whole layout is the TextView; this adapter is built with
                // android.R.id.text1, so the child lookup is used.
                if (fieldId == 0) {
                    text = (TextView) view;
                } else {
                    text = (TextView) view.findViewById(fieldId);
                }
            } catch (ClassCastException e) {
                throw new IllegalStateException("Adapter requires the resource ID to be a TextView", e);
            }

            text.setText(getItemTranslation(position));

            return view;
        }

        private String getItemTranslation(int position) {
            int translation;
            switch (getItem(position)) {
                case IMMEDIATELY:
                    translation = R.string.immediately;
                    break;

                case SIGNUP:
                    translation = R.string.same_time_signed_up;
                    break;

                case DELAY:
                    translation = R.string.with_delay_of;
                    break;

                case CUSTOM:
                    translation = R.string.exactly_at;
                    break;

                default:
                    translation = 0;
                    break;
            }

            return getString(translation);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createViewFromResource(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.item_send_settings_spinner_dropdown_item);
        }
    }

    @Override
    protected BaseAAFragment getNext() {
        // Saves first so the summary step sees the current widget values.
        updateAutoresponder();
        return Step4AutoresponderSummaryFragment_.builder().build();
    }

    private void updateAutoresponder() {
        // A new SendSettings each time means fields the chosen type does not use (e.g.
        // delayInHours for CUSTOM) are left unset rather than stale.
        SendSettings sendSettings = new SendSettings();
        getAutoresponder().setSendSettings(sendSettings);
        // getSelectedItem returns SendSettingsAdapter.getItem, which is a SendSettings.Type.
        sendSettings.setType((SendSettings.Type) sendSettingsTypeSpinner.getSelectedItem());

        switch (sendSettings.getType()) {
            case CUSTOM:
                String sendAtHour = (String) delayHoursSpinner.getSelectedItem();
                // Drops the last three characters, e.g. "14:00" becomes "14", stored as 14.
                sendSettings.setSendAtHour(Integer.valueOf(sendAtHour.substring(0, sendAtHour.length() - 3)));
                sendSettings.setTimeTravel(timeTravelSwitch.isChecked());
                break;

            case DELAY:
                Integer delayInHours = Integer.valueOf((String) delayHoursSpinner.getSelectedItem());
                Integer days = 0;
                try {
                    // Days count only for a SUBSCRIBED trigger with a non-empty field, e.g. days
                    // "2" and hour "5" give 5 + 2 * 24 = 53 hours; other triggers add 0.
                    days = getAutoresponder().getType().equals(TriggerSettings.Type.SUBSCRIBED) && !delayDaysEditText.getText().toString().isEmpty() ? Integer.valueOf(delayDaysEditText.getText().toString()) : 0;
                } catch (NumberFormatException e) {
                    // A number past the int range counts as an empty field.
                }
                delayInHours += days * 24;

                sendSettings.setDelayInHours(delayInHours);
                break;
        }

        // Excluded days are the rest of the week after the checked ones
        Set<DayOfWeek> sendAtDaysOfWeek = new LinkedHashSet<>();
        for (int i = 0; i < 7; i++) {
            if (sendAtDaysOfWeekCheckboxes.get(i).isChecked()) {
                sendAtDaysOfWeek.add(DayOfWeek.values()[i]);
            }
        }
        // What is stored is the exclusion set, the opposite of what the checkboxes show, matching
        // loadAutoresponderData, which unchecks excluded days.
        sendSettings.setExcludedDaysOfWeek(DayOfWeek.getRestOfWeekDays(sendAtDaysOfWeek));

        checkNext();
    }

    @Override
    protected boolean nextAvailable() {
        // The send settings never block moving on to the next step.
        return true;
    }
}
