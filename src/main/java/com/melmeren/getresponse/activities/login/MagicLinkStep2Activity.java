/*
 * Requests a sign-in link by e-mail for the address last entered at login. The screen shows one of
 * three states: sending, sent, or failed with a retry button. After the views are bound, init
 * installs the envelope animation and fires the request, and the retry button calls the same send
 * method again. One callback is built once as a field and hooked to the connector, and it moves
 * the screen between states. Start shows the progress bar, success plays the envelope animation
 * and names the address, and error reveals the retry button.
 */
package com.melmeren.getresponse.activities.login;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.AnonymousConnection;
import com.melmeren.getresponse.data.VolatileDataContainer;
import com.melmeren.getresponse.data.base.GA;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@GA("Send login Link Confirmation")
@EActivity(R.layout.activity_magic_link_step2)
public class MagicLinkStep2Activity extends BaseLoginActivity {

    @Bean
    AnonymousConnection anonymousConnection;

    @Bean
    VolatileDataContainer volatileDataContainer;

    @ViewById(R.id.envelope_image)
    ImageView envelopeImage;

    @ViewById(R.id.status_title)
    TextView statusTitle;

    @ViewById(R.id.status_description)
    TextView statusDescription;

    @ViewById(R.id.sending_progres_indicator)
    ProgressBar progressBar;

    @ViewById(R.id.retry_button)
    Button retryButton;

    private AnimatedVectorDrawableCompat animatedVector;

    @Override
    public void onConnectCallbacks(CallbacksConnector connector) {
        // Hooks the state callback to the connector before the base class makes its own
        // connections.
        connector.connectCallback(callback);
        super.onConnectCallbacks(connector);
    }

    @AfterViews
    void init() {
        // animatedVector is assigned before the request is sent, because initSentStatus starts it
        // when the request succeeds.
        animatedVector = AnimatedVectorDrawableCompat.create(this, R.drawable.animated_envelope);
        envelopeImage.setImageDrawable(animatedVector);
        sendMagicLink();
    }

    @Click(R.id.retry_button)
    protected void sendMagicLink() {
        // The address is read from volatileDataContainer on each call, so a retry goes to the same
        // address. The request gets the callback wrapped by generateCallback, not the field
        // itself.
        anonymousConnection.getApi().sendMagicLink(volatileDataContainer.getRecentlyUsedEmailAtLogin(),
                generateCallback(callback));
    }

    /**
     * Built once when the activity object is created, so every send, first or retried, passes
     * through the same three handlers.
     */
    Callback<Void>
            callback = new Callback.Builder<Void>()
            .onStart(() -> initLoadingStatus())
            .onSuccess(data -> initSentStatus())
            .onError(data -> initRetryStatus())
            .build();

    private void initLoadingStatus() {
        statusTitle.setText(R.string.sending_magic_link);
        statusDescription.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
    }

    private void initSentStatus() {
        animatedVector.start();
        statusTitle.setText(R.string.check_your_inbox);
        statusDescription.setVisibility(View.VISIBLE);
        String email = volatileDataContainer.getRecentlyUsedEmailAtLogin();
        String text = getString(R.string.magic_link_was_send, email);
        int start = text.indexOf(email);
        SpannableStringBuilder str = new SpannableStringBuilder(text);
        // Show the e-mail address in bold inside the message
        str.setSpan(new StyleSpan(Typeface.BOLD), start, start + email.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        statusDescription.setText(str);
        progressBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    private void initRetryStatus() {
        statusTitle.setText(R.string.magic_link_send_failed);
        statusDescription.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
    }
}
