/*
 * Shows one message from a webinar invite: its thumbnail, its name, a date line and full sending
 * statistics, plus a button that opens the message's details screen. Once the views are bound,
 * init starts two requests keyed by messageId, and their callbacks fill the text views and the
 * stats view. Clicking the button fetches the message again, and a third callback opens the
 * details fragment with the result. All three callbacks are registered through onConnectCallbacks.
 */
package com.melmeren.getresponse.fragments.webinars;

import android.widget.ImageView;
import android.widget.TextView;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.api.rest.models.SendStatistics;
import com.melmeren.getresponse.connection.callbacks.DialogCallback;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.newsletters.details.NewsletterDetailsFragment_;
import com.melmeren.getresponse.utils.ui.DateUtils;
import com.melmeren.getresponse.views.NewsletterImageView;
import com.melmeren.getresponse.views.stats.StatsFullView;
import com.melmeren.getresponse.views.stats.full.StatsFullViewModel;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.joda.time.LocalDateTime;

@EFragment(R.layout.fragment_webinar_invite_message)
public class WebinarInviteMessageFragment extends BaseAAFragment {

    @ViewById(R.id.variant_name)
    TextView variantName;

    @ViewById(R.id.test_description)
    TextView testDescription;

    @ViewById(R.id.variant_image)
    NewsletterImageView imageView;

    @ViewById(R.id.split_test_popup_menu)
    ImageView splitTestPopupMenu;

    @ViewById(R.id.stats_full_view)
    StatsFullView statsFullView;

    @ViewById(R.id.show_details_button)
    TextView showDetailsButton;

    /**
     * Set from the fragment arguments; the thumbnail and every request are keyed by it.
     */
    @FragmentArg
    protected String messageId;

    private Callback<Newsletter> downloadNewsletterCallback = new Callback.Builder<Newsletter>()
            .onSuccess(message -> {
                variantName.setText(message.getName());
                // Chooses the date line and button label from sendOn. With no send date, the
                // created date is shown with Preview. A send date later than now, for example
                // tomorrow, is shown as scheduled with Preview. A date equal to now or earlier
                // counts as sent and gets Show details.
                if (message.getSendOn() == null) {
                    testDescription.setText(DateUtils.getCreatedOnString(getContext(), message.getCreatedOn()));
                    showDetailsButton.setText(R.string.preview);
                } else {
                    if (message.getSendOn().isAfter(LocalDateTime.now())) {
                        testDescription.setText(DateUtils.getScheduledOnString(getContext(), message.getSendOn()));
                        showDetailsButton.setText(R.string.preview);
                    } else {
                        showDetailsButton.setText(R.string.show_details);
                        testDescription.setText(DateUtils.getSendAtDateString(getContext(), message.getSendOn()));
                    }
                }
            })
            .build();

    /**
     * Only the first element of the returned list reaches the full stats view, through
     * StatsFullViewModel.fromFirstElementOfSendStatisticsList.
     */
    private Callback<List<SendStatistics>> downloadStatsCallback = new Callback.Builder<List<SendStatistics>>()
            .onSuccess(result -> statsFullView.display(StatsFullViewModel.fromFirstElementOfSendStatisticsList(result)))
            .build();

    /**
     * Takes the message fetched on click and opens NewsletterDetailsFragment in the main activity;
     * the builder gets this fragment as its owner.
     */
    private DialogCallback<Newsletter> openMessageDetailsCallback = new DialogCallback.Builder<Newsletter>(this)
            .onSuccess(newsletter -> getMainActivity().openFragment(NewsletterDetailsFragment_.builder().newsletter(newsletter).build(), true))
            .build();

    @Override
    public void onConnectCallbacks(CallbacksConnector connector) {
        super.onConnectCallbacks(connector);
        // Connects all three callbacks to the connector after the base class has connected its
        // own.
        connector.connectCallback(downloadNewsletterCallback, downloadStatsCallback, openMessageDetailsCallback);
    }

    @AfterViews
    protected void init() {
        // The thumbnail is requested with a Newsletter built from the id alone, so it starts
        // loading without waiting for the message request.
        imageManager.showThumb(Newsletter.createForId(messageId), imageView, true);
        connection.getApi().newsletter(messageId, generateCallback(downloadNewsletterCallback));
        connection.getApi().newsletterTotalStatistics(messageId, generateCallback(downloadStatsCallback));
    }

    @Click(R.id.show_details_button)
    void clickShowDetails() {
        // Requests the message again instead of reusing the one already shown; the details screen
        // opens only when this request succeeds.
        connection.getApi().newsletter(messageId, generateCallback(openMessageDetailsCallback));
    }
}
