/*
 * Second wizard step, where the user picks an existing message or starts a new one for the
 * autoresponder. Choosing downloads the newsletters for the observed campaigns and, on success,
 * opens a newsletter list with this fragment as its target. Creating opens the newsletter header
 * step, also with this fragment as its target. setMessage stores a message in the shared edit
 * state, shows its thumbnail and rebuilds the menu so Next re-evaluates. Next goes to send
 * settings, or to the summary when the step was reached from it.
 */
package com.melmeren.getresponse.fragments.autoresponders.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.callbacks.DefaultCallback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Message;
import com.melmeren.getresponse.connection.callbacks.DialogCallback;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.newsletters.add_newsletter.Step1NewsletterHeaderFragment_;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.managers.NewslettersManager;
import com.melmeren.getresponse.models.NewslettersGroup;
import com.melmeren.getresponse.ui.newsletters.NewslettersFragment;
import com.melmeren.getresponse.utils.api.CampaignUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EFragment
@GA("Autoresponder Message")
@OptionsMenu(R.menu.add_newsletter)
@Subtitle(0)
public class Step2AutoresponderChooseNewsletterFragment extends CommonFragment {

    @ViewById(R.id.step3_choose_newsletter_choose_message)
    protected View backgroundView;

    @ViewById(R.id.step3_choose_newsletter_text)
    protected View chooseTextView;

    @ViewById(R.id.step3_choose_newsletter_thumbnail)
    protected ImageView thumbnailView;

    /**
     * Built once per fragment instance and connected in onConnectCallbacks. On success, the
     * downloaded group opens in a NewslettersFragment whose target is this fragment.
     */
    DefaultCallback<NewslettersGroup> downloadNewsletterCallback = ((DialogCallback.Builder) new DialogCallback.Builder<NewslettersGroup>(this).onSuccess((newslettersGroup) -> {
        NewslettersFragment newslettersFragment = NewslettersFragment.create("", 0, null, newslettersGroup, true);
        newslettersFragment.setTargetFragment(this, 0);
        getMainActivity().openFragment(newslettersFragment, true);
    })).build();
    @Bean
    protected NewslettersManager newslettersManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return wrapView(inflater, container, R.layout.fragment_autoresponder_new_step2_choose_newsletter);
    }

    @Click(R.id.step3_choose_newsletter_choose_message)
    protected void chooseMessageClick() {
        // Builds the campaign id string for the request from all known campaigns and the currently
        // observed ones.
        String campaignIds = CampaignUtils.getRestCampaignId(CampaignsManager.Companion.getAllCampaigns(), (List) data.getCampaignObserver().get());
        newslettersManager.downloadAllNewsletters(campaignIds, true, generateCallback(downloadNewsletterCallback));
    }

    @Click(R.id.step3_choose_newsletter_create_message)
    protected void createMessageClick() {
        // This fragment is set as the target before opening, as with the newsletter list.
        BaseAAFragment targetFragment = Step1NewsletterHeaderFragment_.builder().build();
        targetFragment.setTargetFragment(this, 0);
        getMainActivity().openFragment(targetFragment, true);
    }

    @Override
    protected boolean nextAvailable() {
        return autoresponderEdit.getSelectedMessage() != null;
    }


    @Override
    protected BaseAAFragment getNext() {
        if (fromSummary) {
            return Step4AutoresponderSummaryFragment_.builder().build();
        } else {
            return Step3AutoresponderSendSettingsFragment_.builder().build();
        }
    }

    @AfterViews
    protected void init() {
        // Without a selected message, the prompt text and background stay as they are laid out.
        if (autoresponderEdit.getSelectedMessage() != null) {
            imageManager.showThumb(autoresponderEdit.getSelectedMessage(), thumbnailView, false);
            chooseTextView.setVisibility(View.GONE);
            // Switches the background drawable to level 1, the look used once a message is chosen.
            backgroundView.getBackground().setLevel(1);
        }
    }

    @Override
    public void onConnectCallbacks(CallbacksConnector callbacksConnector) {
        super.onConnectCallbacks(callbacksConnector);
        // Connects the download callback alongside the parent's callbacks.
        callbacksConnector.connectCallback(downloadNewsletterCallback);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Runs after the parent has wired Next, then replaces the title.
        setTitle(getString(R.string.choose_message));
    }

    public void setMessage(Message selectedMessage) {
        // The message is stored before init redraws the thumbnail. invalidateOptionsMenu then
        // rebuilds the menu, so checkNext runs again and nextAvailable now finds a message.
        autoresponderEdit.setNewBodySelected(true);
        autoresponderEdit.setSelectedMessage(selectedMessage);
        init();
        getMainActivity().invalidateOptionsMenu();
    }
}
