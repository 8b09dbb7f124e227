/*
 * Shows a summary of the newsletter being built (sender, recipient count, subject, message body or
 * thumbnail, perfect timing) and lets the user open earlier steps to correct a part, open
 * scheduling, or send. start() fills every view from getNewsletter(). It runs once the views are
 * bound and again each time the fragment is unhidden, so edits made in other steps show up here.
 * Sending is a chain: sendClicked posts the prepared newsletter, sendNewsletterCallback clears two
 * memory cache entries and refreshes newsletters, and downloadAllCallback then opens the well-done
 * step. The perfect timing switch writes straight into the newsletter's send settings, so its
 * state carries into the send.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.richedittext.RichEditText;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.Content;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.connection.callbacks.DialogCallback;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.newsletters.add_newsletter.base.CreatorFragment;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.managers.ContactsManager;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

@GA("Message Summary")
@Title(R.string.new_message)
@Subtitle(R.string.any_final_changes)
@EFragment
@OptionsMenu(R.menu.add_newsletter_summary)
public class Step5NewsletterSummaryFragment extends CreatorFragment {

    /**
     * Passed unchanged to every later step this screen opens (recipients, manual contacts,
     * schedule, well-done) and may be null when the argument was not supplied.
     */
    @FragmentArg
    protected HashMap<Integer, String> gaDimension;

    @Bean
    protected CampaignsManager campaignsManager;
    @Bean
    protected ContactsManager contactsManager;

    @ViewById(R.id.summary_from_name)
    protected TextView fromNameView;
    @ViewById(R.id.summary_from_email)
    protected TextView fromEmailView;
    @ViewById(R.id.summary_to_contacts_count)
    protected TextView contactsCountView;
    @ViewById(R.id.summary_to_campaign_count)
    protected TextView campaignCountView;
    @ViewById(R.id.summary_subject_text)
    protected TextView subjectView;
    @ViewById(R.id.summary_message_text)
    protected RichEditText messageView;
    @ViewById(R.id.summary_message_preview)
    protected ImageView messagePreview;
    @ViewById(R.id.summary_message_tick_view)
    protected View messageTickView;
    @ViewById(R.id.summary_message_container)
    protected View messageContainer;
    @ViewById(R.id.summary_to_container)
    protected View toContainer;
    @ViewById(R.id.summary_to_back)
    protected View toBackView;
    @ViewById(R.id.summary_perfect_timing_switch)
    protected SwitchCompat perfectTimingSwitch;
    @ViewById(R.id.summary_perfect_timing_text)
    protected TextView perfectTimingText;

    /**
     * Last link of the send chain: only after the newsletter refresh succeeds does it open the
     * well-done step. Unlike the other navigations here, it passes false to openFragment.
     */
    DialogCallback<Void> downloadAllCallback = new DialogCallback.Builder<Void>(this).requests(2, 2)
            .onSuccess(result -> getMainActivity().openFragment(Step7NewsletterWellDoneFragment_.builder()
                    .gaDimensions(gaDimension).build(), false)).build();
    /**
     * Runs once addNewsletter succeeds. It clears two memory cache entries, then asks
     * newslettersManager to refresh, wrapping downloadAllCallback so the flow continues there.
     * Both callbacks are field initialisers built with this fragment.
     */
    DialogCallback<Newsletter> sendNewsletterCallback = new DialogCallback.Builder<Newsletter>(this).requests(1, 2).onSuccess(result -> {
        connection.clearMemoryCache(7);
        connection.clearMemoryCache(6);
        newslettersManager.refreshNewsletters(generateCallback(downloadAllCallback));
    }).build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return wrapView(inflater, container, R.layout.fragment_step5_summary);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The schedule item is hidden when the account observer holds no account. menuSchedule is
        // already bound here, because onCreateOptionsMenu runs before this.
        if (data.getAccountObserver().get() == null) {
            menuSchedule.setVisible(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A null fromNameView means the views are not bound yet or were cleared in onDestroyView,
        // and start() would then fail on them.
        if (!hidden && fromNameView != null) {
            start();
        }
    }

    /**
     * Counterpart of showThumb: the message is shown in the editor with the tick, and the
     * container is made clickable again.
     */
    protected void showTextEditor() {
        messageView.setVisibility(View.VISIBLE);
        messageTickView.setVisibility(View.VISIBLE);
        messagePreview.setVisibility(View.GONE);
        messageContainer.setClickable(true);
    }

    @AfterViews
    public void start() {
        Newsletter newsletter = getNewsletter();

        fromNameView.setText(newsletter.getFromField().getName());
        fromEmailView.setText(newsletter.getFromField().getEmail());

        // A null selected-contacts list means recipients come from whole campaigns. The total is
        // the sum of each campaign's contact amount: campaigns with 10 and 25 contacts give "35",
        // and the campaign line reads "2".
        if (newsletter.getSendSettings().getSelectedContacts() == null) {
            int contactsSum = 0;
            for (Campaign campaign : sendNewsletterBean.getCampsFromIds(newsletter.getSendSettings()
                    .getSelectedCampaigns())) {
                contactsSum += contactsManager.getContactAmount(campaign);
            }
            contactsCountView.setText(getString(R.string.contacts_number, contactsSum + ""));
            campaignCountView.setText(getString(R.string.from_campaigns, newsletter.getSendSettings()
                    .getSelectedCampaigns().size() + ""));
        } else {
            // When contacts were picked by hand, the count is just the list size and the campaign
            // line is hidden.
            contactsCountView.setText(getString(R.string.contacts_number, "" + newsletter.getSendSettings()
                    .getSelectedContacts().size()));
            campaignCountView.setVisibility(View.GONE);
        }

        subjectView.setText(newsletter.getSubject());

        // Plain text and supported HTML can both be shown in the rich editor; any other content
        // type falls back to a thumbnail preview.
        if (newsletter.getContent().getType().equals(Content.Type.PLAIN)) {
            messageView.setText(newsletter.getContent().getPlain());
            showTextEditor();
        } else if (newsletter.getContent().getType().equals(Content.Type.SUPPORTED_HTML)) {
            messageView.setHtml(newsletter.getContent().getHtml());
            showTextEditor();
        } else {
            showThumb();
        }

        // The back marker uses the same isCanBack flag that toClicked checks before it navigates.
        toBackView.setVisibility(newsletter.getSendSettings().isCanBack() ? View.VISIBLE : View.GONE);


        // Each call to start() replaces the listener, so it captures the newsletter fetched in
        // this call. The listener is set before setChecked, so a state change writes the value
        // back into the send settings.
        perfectTimingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            newsletter.getSendSettings().setPerfectTiming(isChecked);
            perfectTimingText.setText(isChecked ? R.string.enabled : R.string.disabled);
        });
        perfectTimingSwitch.setChecked(newsletter.getSendSettings().isPerfectTiming());
        // setChecked fires the listener only when the state actually changes, so the label is set
        // here as well to cover the unchanged case.
        perfectTimingText.setText(newsletter.getSendSettings().isPerfectTiming() ? R.string.enabled : R.string
                .disabled);
    }


    @Override
    public void onConnectCallbacks(CallbacksConnector callbacksConnector) {
        super.onConnectCallbacks(callbacksConnector);
        // Adds sendNewsletterCallback to whatever the base class connects, so the send chain is
        // tied to this fragment's callbacks.
        callbacksConnector.connectCallback(sendNewsletterCallback);
    }

    @Click(R.id.summary_from_container)
    public void fromClicked() {
        // Sender and subject both live on the header step, so both clicks open it in correction
        // mode.
        getMainActivity().openFragment(Step1NewsletterHeaderFragment_.builder().correction(true).build(), true);
    }

    @Click(R.id.summary_to_container)
    public void toClicked() {
        Newsletter newsletter = getNewsletter();
        // If isCanBack is false, tapping recipients does nothing.
        if (newsletter.getSendSettings().isCanBack()) {
            // Same null test as in start(): campaign-based recipients reopen the recipient step.
            // Hand-picked contacts reopen the manual step, with the selected campaign ids
            // converted to strings and copied into a new ArrayList.
            if (newsletter.getSendSettings().getSelectedContacts() == null) {
                getMainActivity().openFragment(Step3NewsletterSelectRecipientsFragment_
                        .builder()
                        .correction(true)
                        .gaDimension(gaDimension)
                        .build(), true);
            } else {
                getMainActivity().openFragment(Step4NewsletterSelectContactsManuallyFragment_
                        .builder()
                        .campaigns(new ArrayList<>(campaignsManager.convertCampaignIdListToIdStrings(newsletter
                                .getSendSettings
                                        ().getSelectedCampaigns())))
                        .gaDimension(gaDimension)
                        .correction(true)
                        .build(), true);
            }
        }
    }

    @Click(R.id.summary_subject_container)
    public void subjectClicked() {
        getMainActivity().openFragment(Step1NewsletterHeaderFragment_.builder().correction(true).build(), true);
    }

    /**
     * The container and the text view are both wired, so a tap on either opens the content step in
     * correction mode.
     */
    @Click({R.id.summary_message_container, R.id.summary_message_text})
    public void messageClicked() {
        getMainActivity().openFragment(Step2NewsletterContentFragment_.builder().correction(true).build(), true);
    }

    /**
     * The tick becomes INVISIBLE rather than GONE, so it keeps its space. The container is made
     * non-clickable, so in thumbnail mode tapping it does nothing. The thumbnail is taken from the
     * bean's reused newsletter, not from getNewsletter().
     */
    protected void showThumb() {
        messageView.setVisibility(View.GONE);
        messageTickView.setVisibility(View.INVISIBLE);
        messagePreview.setVisibility(View.VISIBLE);
        messageContainer.setClickable(false);
        imageManager.showThumb(sendNewsletterBean.getReusedNewsletter(), messagePreview, false);
    }

    /**
     * Bound in onCreateOptionsMenu and null before the menu is created.
     */
    @OptionsMenuItem(R.id.menu_button_scheduled)
    MenuItem menuSchedule;

    @OptionsItem(R.id.menu_button_scheduled)
    public void scheduleClicked() {
        // Records the button press under this screen's name with the label "scheduled", before
        // navigating.
        analyticsUtils.sendEvent(getScreenName(), GACategory.UI_ACTION, GAAction.BUTTON_PRESS, "scheduled");
        getMainActivity().openFragment(Step6NewsletterScheduleFragment_.builder().gaDimension(gaDimension)
                .build(), true);
    }

    @Click(R.id.summary_send_button)
    public void sendClicked() {
        analyticsUtils.sendEvent(getScreenName(), GACategory.UI_ACTION, GAAction.BUTTON_PRESS, "send");
        // The bean derives the object actually posted from the working newsletter, passing null
        // for both extra arguments. The reply goes to sendNewsletterCallback through
        // generateCallback.
        Newsletter newsletter = sendNewsletterBean.prepareNewsletterToSend(getNewsletter(), null, null);
        connection.getApi().addNewsletter(newsletter, generateCallback(sendNewsletterCallback));
    }

    @Click(R.id.summary_perfect_timing_about)
    public void showAboutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.perfect_timing_about));
        builder.setTitle(R.string.perfect_timing);
        // The positive button reads OK when perfect timing is already on, and "enable" otherwise.
        // Either way it turns the switch on, and the switch's listener then stores the setting.
        // The neutral button only dismisses.
        builder.setPositiveButton(perfectTimingSwitch.isChecked() ? android.R.string.ok : R.string.enable,
                (dialog, which) -> {
                    perfectTimingSwitch.setChecked(true);
                    dialog.dismiss();
                });
        builder.setNeutralButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

}
