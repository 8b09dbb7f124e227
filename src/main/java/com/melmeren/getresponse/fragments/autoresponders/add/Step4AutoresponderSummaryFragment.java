/*
 * Final step of the autoresponder wizard. It shows the name, type, send settings and message
 * thumbnail of the autoresponder held in the shared AutoresponderEditBean, and saves it when the
 * send button is tapped. Saving chains up to three DialogCallbacks: getMessageCallback loads the
 * selected message and sends an add or edit, saveCallback starts a reload of the list, and
 * downloadAutoresponders opens the autoresponder list. The message download is skipped when an
 * existing autoresponder keeps its body. Summary rows reopen earlier steps with fromSummary set,
 * and back or exit asks for confirmation when an edited autoresponder was modified.
 */
package com.melmeren.getresponse.fragments.autoresponders.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Autoresponder;
import com.melmeren.getresponse.api.rest.models.Message;
import com.melmeren.getresponse.api.rest.models.Status;
import com.melmeren.getresponse.api.rest.models.TriggerSettings;
import com.melmeren.getresponse.connection.callbacks.DialogCallback;
import com.melmeren.getresponse.data.autoresponders.AutoresponderEditBean;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.extensions.AutoresponderKt;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.managers.AutorespondersManager;
import com.melmeren.getresponse.managers.ImageManager;
import com.melmeren.getresponse.managers.MessageManager;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.ui.autoresponders.AutorespondersFragment;
import com.melmeren.getresponse.utils.newsletters.SendNewsletterBean;
import com.melmeren.getresponse.utils.ui.MaterialDialogUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
@Subtitle(0)
@GA("Autoresponder Summary")
public class Step4AutoresponderSummaryFragment extends BaseAAFragment {

    /**
     * Every read goes through the shared bean, so edits made in the other steps show up here. It
     * may return null, which initViews checks for.
     */
    protected Autoresponder getPersistentAutoresponder() {
        return autoresponderEdit.getPersistentAutoresponder();
    }

    @Bean
    protected MessageManager messageManager;
    @Bean
    SendNewsletterBean sendNewsletterBean;
    @Bean
    AutoresponderEditBean autoresponderEdit;
    @Bean
    AutorespondersManager autorespondersManager;
    @Bean
    ImageManager imageManager;

    @ViewById(R.id.summary_name_content)
    TextView name;

    @ViewById(R.id.summary_type_content)
    TextView type;

    @ViewById(R.id.summary_send_settings_content)
    TextView sendSettings;

    @ViewById(R.id.summary_message_content)
    ImageView messagePreview;

    @ViewById(R.id.summary_send_button)
    TextView sendButton;

    /**
     * Set only when an existing autoresponder is edited; null for a new one, which changes what
     * showDialog does.
     */
    @FragmentArg
    Autoresponder editAutoresponder;

    /**
     * Tells showDialog which navigation to run once the user confirms leaving.
     */
    private static final int EXIT_EDIT_AUTORESPONDER = 1;
    private static final int BACK_EDIT_AUTORESPONDER = 2;

    /**
     * Last link of the save chain; once the list download finishes, it opens the autoresponder
     * list with false, unlike the edit steps, which pass true.
     */
    private DialogCallback<List<Autoresponder>> downloadAutoresponders = new DialogCallback.Builder<List<Autoresponder>>(this)
            .requests(3, 3)
            .onFinish(() -> {
                getMainActivity().openFragment(new AutorespondersFragment(), false);
            }).build();

    private DialogCallback<Autoresponder> saveCallback = new DialogCallback.Builder<Autoresponder>(this)
            .requests(2, 3)
            .onSuccess(autoresponder -> {
                // Cached responses are dropped before the list download below.
                connection.clearMemoryCache(4);
                connection.clearMemoryCache(5);

                // Only a newly chosen body changes the thumbnail, so the cached image is cleared
                // only then.
                if (autoresponderEdit.isNewBodySelected()) {
                    imageManager.clearImageCache(autoresponder);
                }

                // Reloads the current campaign's autoresponders and hands the result to
                // downloadAutoresponders.
                autorespondersManager.downloadAutoresponders(downloadManager.getCurrentCampaignRestId(),
                        connection.getApi(), null, generateCallback(downloadAutoresponders));


            }).build();

    private DialogCallback<Message> getMessageCallback = new DialogCallback.Builder<Message>(this)
            .requests(1, 3)
            .onSuccess(message -> {
                // The full message is stored and merged first; removeUnsupportedFlags then runs on
                // the merged autoresponder, so any flags brought in by the message are stripped
                // before it is sent.
                autoresponderEdit.setSelectedMessage(message);
                autoresponderEdit.mergeWithSelectedMessage(getPersistentAutoresponder());
                sendNewsletterBean.removeUnsupportedFlags(getPersistentAutoresponder());
                // An existing autoresponder is edited by id; otherwise a new one is added. Both
                // replies go to saveCallback.
                if (autoresponderEdit.isExistingAutoresponderEdit()) {
                    connection.getApi().editAutoresponder(getPersistentAutoresponder().getId(),
                            getPersistentAutoresponder(), generateCallback(saveCallback));
                } else {
                    connection.getApi().addAutoresponder(getPersistentAutoresponder(),
                            generateCallback(saveCallback));
                }

            }).build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return wrapView(inflater, container, R.layout.fragment_autoresponder_new_step4_summary);
    }

    @AfterViews
    void start() {
        // The passed autoresponder is loaded into the bean only on first creation; after a
        // recreation the bean already holds the user's changes, which this call would replace.
        if (editAutoresponder != null) {
            if (isFirstTimeCreated()) {
                autoresponderEdit.editAutoresponder(editAutoresponder);
            }
        }
        initViews();
    }

    @Override
    public void onConnectCallbacks(CallbacksConnector activity) {
        super.onConnectCallbacks(activity);
        // All three callbacks are connected so each link of the save chain can deliver its result
        // to this fragment.
        activity.connectCallback(getMessageCallback, saveCallback, downloadAutoresponders);
    }

    private void initViews() {
        // If the bean holds no autoresponder, the views keep their layout defaults.
        if (getPersistentAutoresponder() != null) {

            name.setText(getPersistentAutoresponder().getName());

            // An ONDAY trigger shows its day of cycle in the text; any other type shows the
            // subscribed text.
            if (getPersistentAutoresponder().getType().equals(TriggerSettings.Type.ONDAY)) {
                type.setText(getString(R.string.time_based_on_day_, getPersistentAutoresponder().getTriggerSettings().getDayOfCycle().toString()));
            } else {
                type.setText(getString(R.string.subscribed));
            }

            sendSettings.setText(AutoresponderKt.getStatusText(getPersistentAutoresponder(), getContext()));

            imageManager.showThumb(autoresponderEdit.getSelectedMessage(), messagePreview, false);

            // A new autoresponder keeps the layout's button label; an edit shows the update label.
            if (autoresponderEdit.isExistingAutoresponderEdit()) {
                sendButton.setText(R.string.update);
            }

        }
    }


    @Override
    public boolean onBack() {
        // Returns true when a dialog took over the navigation; false lets the default back
        // handling go ahead.
        return showDialog(BACK_EDIT_AUTORESPONDER);
    }

    @Override
    public boolean onExit() {
        return showDialog(EXIT_EDIT_AUTORESPONDER);
    }

    private boolean showDialog(int type) {
        // A new autoresponder never gets a dialog and calls makeAutoresponderFromPersistent before
        // leaving. An unmodified edit returns false with no side effect.
        if (editAutoresponder != null) {
            if (autoresponderEdit.isModified()) {
                // The lambda runs only on confirmation: BACK goes back one step, and EXIT reopens
                // the last menu element.
                MaterialDialogUtils.INSTANCE.showYesNoDialog(getContext(), R.string.you_sure_you_want_to_leave, (dialog, which) -> {
                    if (type == BACK_EDIT_AUTORESPONDER) {
                        back();
                    } else if (type == EXIT_EDIT_AUTORESPONDER) {
                        getMainActivity().getMenuFragment().openLastElement();
                    }
                });
                return true;
            }
        } else {
            autoresponderEdit.makeAutoresponderFromPersistent();
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes the texts whenever the summary is shown again, for example after an edit step
        // changed values.
        if (!hidden) {
            initViews();
        }
    }

    @Click(R.id.summary_send_button)
    void saveEnabled() {
        String label;
        // The analytics label depends on whether this is a new autoresponder or an update.
        if (!this.autoresponderEdit.isExistingAutoresponderEdit()) {
            label = "autoresponderPublished";
        } else {
            label = "autoresponderUpdated";
        }
        this.analyticsUtils.sendEvent(this.getScreenName(), GACategory.UI_ACTION, GAAction.DATA_CHANGE, label);
        // Status is set to ENABLED before save, so both save paths send an enabled autoresponder.
        this.getPersistentAutoresponder().setStatus(Status.ENABLED);
        save();
    }

    private void save() {
        // An existing autoresponder with an unchanged body is merged and edited directly, so the
        // chain starts at saveCallback. Otherwise the message details are downloaded first, and
        // getMessageCallback sends the request.
        if (this.autoresponderEdit.isExistingAutoresponderEdit() && !this.autoresponderEdit.isNewBodySelected()) {
            this.autoresponderEdit.mergeWithSelectedMessage(getPersistentAutoresponder());
            this.sendNewsletterBean.removeUnsupportedFlags(this.autoresponderEdit.getPersistentAutoresponder());
            connection.getApi().editAutoresponder(getPersistentAutoresponder().getId(),
                    getPersistentAutoresponder(), generateCallback(saveCallback));
        } else {
            messageManager.downloadMessageDetails(this.autoresponderEdit.getSelectedMessage(),
                    generateCallback(getMessageCallback));
        }
    }

    @Click(R.id.summary_name_container)
    void goBackTo1Step() {
        // The name and type rows both open the first step.
        openEditFragment(Step1AutoresponderTimebasedFragment_.builder()
                .fromSummary(true).build());
    }

    @Click(R.id.summary_type_container)
    void goBackTo1StepType() {
        openEditFragment(Step1AutoresponderTimebasedFragment_.builder()
                .fromSummary(true).build());
    }

    @Click(R.id.summary_send_settings_container)
    void goBackTo4Step() {
        // Opens the send-settings step, the fragment wired in
        // Step3AutoresponderSendSettingsFragment_.
        openEditFragment(Step3AutoresponderSendSettingsFragment_.builder()
                .fromSummary(true).build());
    }

    @Click(R.id.summary_message_container)
    void goBackTo3Step() {
        // Opens the choose-newsletter step for the message row.
        openEditFragment(Step2AutoresponderChooseNewsletterFragment_.builder()
                .fromSummary(true).build());
    }

    private void openEditFragment(BaseAAFragment fragment) {
        // makeAutoresponderFromPersistent runs before every edit step opens; the step is opened
        // with true.
        autoresponderEdit.makeAutoresponderFromPersistent();
        getMainActivity().openFragment(fragment, true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (getActivity() != null) {
            // Lowercases the summary string, then uppercases only its first character, so
            // "SUMMARY" becomes "Summary".
            String title = getString(R.string.summary).toLowerCase();
            title = Character.toString(title.charAt(0)).toUpperCase() + title.substring(1);
            setTitle(title);
        }
    }
}
