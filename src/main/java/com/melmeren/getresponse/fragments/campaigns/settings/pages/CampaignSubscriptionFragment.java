/*
 * Shows a campaign's subscription settings: which from-field addresses receive subscription
 * notifications, whether those notifications are sent, and whether email, web form and API
 * sign-ups need double opt-in. Like its sibling page, it listens to the parent CampaignSettings
 * campaign wrapper and refills the switches and the recipient list on each update. Recipients are
 * kept as FromField objects that identify an entry by id. They are resolved through
 * FromFieldManager only to build the display text. Every switch change and every confirmed
 * recipient choice asks the parent to save. getSubscriptionNotifications and getOptinTypes turn
 * the current view state back into model objects.
 */
package com.melmeren.getresponse.fragments.campaigns.settings.pages;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.FromField;
import com.melmeren.getresponse.api.rest.models.Optin;
import com.melmeren.getresponse.api.rest.models.Status;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.campaigns.settings.CampaignSettings;
import com.melmeren.getresponse.managers.FromFieldManager;
import com.melmeren.getresponse.utils.ui.SwitchUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_campaign_subscription)
public class CampaignSubscriptionFragment extends BaseAAFragment {

    @ViewById(R.id.camp_subscription_recipients)
    TextView subscriptionRecipientsView;
    @ViewById(R.id.camp_send_subscriptions_notification)
    SwitchCompat sendSubscriptionsNotificationView;
    @ViewById(R.id.camp_email_require_extra_confirmation)
    SwitchCompat emailRequireExtraConfirmationView;
    @ViewById(R.id.camp_web_require_extra_confirmation)
    SwitchCompat webRequireExtraConfirmationView;
    @ViewById(R.id.camp_api_require_extra_confirmation)
    SwitchCompat apiRequireExtraConfirmationView;

    @InstanceState
    ArrayList<FromField> recipients;

    @Bean
    FromFieldManager fromFieldManager;

    @AfterViews
    void init() {
        getSettingsFragment().getCampaignDetailsWrapper().connectAndNotify(this, this::campaignDetailsChanged);
    }

    @Click(R.id.camp_subscription_recipients)
    void recipientsSpinnerClick() {
        // With no recipient list yet, a tap does nothing.
        if (recipients != null) {
            // The dialog offers every from field held by the data container. Selection indices
            // refer to positions in this list.
            List<FromField> fields = data.getFromFieldsObserver().get();
            Integer[] selection = new Integer[recipients.size()];
            int selectionCounter = 0;
            // Collects the indices of fields that appear in recipients, using FromField equality.
            // For example, fields [a, b, c] and recipients [c, a] give selection [0, 2] and a
            // counter of 2.
            for (int fromFieldIndex = 0; fromFieldIndex < fields.size(); fromFieldIndex++) {
                if (recipients.contains(fields.get(fromFieldIndex))) {
                    selection[selectionCounter] = fromFieldIndex;
                    selectionCounter++;
                }
            }

            new MaterialDialog.Builder(getContext())
                    .items(fields)
                    .itemsCallbackMultiChoice(Arrays.copyOf(selection, selectionCounter), (dialog, which, text) -> {
                        List<FromField> fromFields = new ArrayList<>();
                        for (Integer index : which) {
                            // Keeps only the id of each checked field, which matches the id-only
                            // shape that recipients are compared and sent in.
                            FromField fromField = new FromField(fields.get(index).getFromFieldId());
                            fromFields.add(fromField);
                        }
                        // Replaces the recipient list and its text, then saves the settings
                        // through the parent.
                        fillFromFields(fromFields);
                        getSettingsFragment().saveCampaignSettings();
                        return true;
                    })
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .build()
                    .show();
        }
    }

    private void campaignDetailsChanged(Campaign campaign) {
        // A null campaign leaves the page unchanged.
        if (campaign != null) {
            // Each opt-in switch is on only when that channel's opt-in type is DOUBLE.
            setSwitchValueAndListener(emailRequireExtraConfirmationView, campaign.getOptinTypes().getEmail());
            setSwitchValueAndListener(webRequireExtraConfirmationView, campaign.getOptinTypes().getWebform());
            setSwitchValueAndListener(apiRequireExtraConfirmationView, campaign.getOptinTypes().getApi());
            // The recipient text is filled before the status switch, which then decides whether
            // that text is shown at all.
            fillFromFields(campaign.getSubscriptionNotifications().getRecipients());
            fillSubscriptionRecipients(campaign);
        }
    }

    private void fillSubscriptionRecipients(Campaign campaign) {
        // Notifications count as on only when the status equals ENABLED. Any other status turns
        // the switch off.
        boolean subscriptionEnabled = campaign.getSubscriptionNotifications().getStatus().equals(Status.ENABLED);
        SwitchUtils.setSwitchValueAndListener(sendSubscriptionsNotificationView, subscriptionEnabled, (buttonView, isChecked) -> {
            showNotificationSettings(isChecked);
            getSettingsFragment().saveCampaignSettings();
        });
        // Sets the list's visibility for the loaded status directly, rather than depending on the
        // change handler.
        showNotificationSettings(subscriptionEnabled);
    }

    private void showNotificationSettings(boolean visible) {
        subscriptionRecipientsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void fillFromFields(List<FromField> fromFields) {
        // Copies the given list, so the page's recipients are independent of the campaign's list
        // object. Earlier picks are replaced, not merged.
        recipients = new ArrayList<>(fromFields);
        // The text is the resolved fields' emails, sorted and joined by newlines. For example,
        // recipients for b@x and a@x show as "a@x" then "b@x".
        StringBuilder builder = getFromFieldString(getFullFromFields());
        subscriptionRecipientsView.setText(builder);
    }

    private StringBuilder getFromFieldString(List<FromField> fromFields) {
        StringBuilder builder = new StringBuilder();
        for (FromField field : fromFields) {
            // Newlines go only between entries. An empty list produces empty text.
            if (builder.length() != 0) {
                builder.append('\n');
            }
            builder.append(field.getEmail());
        }
        return builder;
    }

    private List<FromField> getFullFromFields() {
        List<FromField> fields = new ArrayList<>();
        for (FromField simpleField : recipients) {
            FromField field = fromFieldManager.getFromField(simpleField.getFromFieldId());
            // Ids that the manager can't resolve are left out of the text but stay in recipients,
            // so they are still saved.
            if (field != null) {
                fields.add(field);
            }
        }
        // Sorts with String.compareTo, so ordering is case-sensitive and uppercase letters come
        // before lowercase.
        Collections.sort(fields, (f1, f2) -> f1.getEmail().compareTo(f2.getEmail()));
        return fields;
    }

    private void setSwitchValueAndListener(SwitchCompat switchCompat, Optin optin) {
        // The switch is on only for Optin.DOUBLE. Its handler just saves, because the opt-in
        // switches affect no other views.
        SwitchUtils.setSwitchValueAndListener(switchCompat, optin.equals(Optin.DOUBLE),
                (buttonView, isChecked) ->
                        getSettingsFragment().saveCampaignSettings());
    }

    public Campaign.SubscriptionNotifications getSubscriptionNotifications() {
        Campaign.SubscriptionNotifications subscriptionNotifications = new Campaign.SubscriptionNotifications();
        // The status follows the switch. Recipients are passed as the page's own list, which is
        // null if no campaign or restored state has set it.
        subscriptionNotifications.setStatus(sendSubscriptionsNotificationView.isChecked() ? Status.ENABLED : Status.DISABLED);
        subscriptionNotifications.setRecipients(recipients);
        return subscriptionNotifications;
    }

    public Campaign.OptinTypes getOptinTypes() {
        Campaign.OptinTypes optinTypes = new Campaign.OptinTypes();
        // Each switch maps to DOUBLE when on and SINGLE when off, so a loaded type other than
        // DOUBLE comes back as SINGLE.
        optinTypes.setEmail(emailRequireExtraConfirmationView.isChecked() ? Optin.DOUBLE : Optin.SINGLE);
        optinTypes.setWebform(webRequireExtraConfirmationView.isChecked() ? Optin.DOUBLE : Optin.SINGLE);
        optinTypes.setApi(apiRequireExtraConfirmationView.isChecked() ? Optin.DOUBLE : Optin.SINGLE);
        return optinTypes;
    }

    private CampaignSettings getSettingsFragment() {
        // The cast assumes the parent is CampaignSettings. Any other host causes a
        // ClassCastException.
        return (CampaignSettings) getParentFragment();
    }
}
