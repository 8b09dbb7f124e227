/*
 * Binds its fields and handlers by annotation: after the views are bound, init hides the password
 * row and the error, loads account e-mail suggestions and refills the field with the remembered
 * address. Each edit stores the text and sets the button, and the click opens the next step.
 */
package com.melmeren.getresponse.activities.login;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.VolatileDataContainer;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.utils.android.AndroidAccountUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

/**
 * First step of the login link: asks for the e-mail address, remembered as the login e-mail, then
 * opens MagicLinkStep2Activity_, which sends the link to it. Uses the password login layout with
 * the password field hidden.
 */
@GA("Send login Link")
@EActivity(R.layout.activity_login_by_password)
public class MagicLinkStep1Activity extends BaseLoginActivity {

    @ViewById(R.id.email)
    AutoCompleteTextView emailView;

    @ViewById(R.id.password_layout)
    View passwordLayoutView;

    @ViewById(R.id.login)
    View sendButtonView;

    @ViewById(R.id.wrong_email_or_password)
    View wrongEmailView;

    @Bean
    VolatileDataContainer volatileDataContainer;

    @AfterViews
    void init() {
        passwordLayoutView.setVisibility(View.GONE);
        wrongEmailView.setVisibility(View.GONE);
        // Suggestions arrive through a subscription; the adapter is set only when the address
        // collection is emitted.
        AndroidAccountUtils.getEmailsFromSystem(this)
                .subscribe(emailAddressCollection ->
                        emailView.setAdapter(new ArrayAdapter<>(MagicLinkStep1Activity.this,
                                android.R.layout.simple_list_item_1,
                                emailAddressCollection)));
        // Refills the field with the stored address, so returning to this screen shows what was
        // typed last.
        emailView.setText(volatileDataContainer.getRecentlyUsedEmailAtLogin());
        // Called directly as well, so the stored value and the button state are set even if
        // setText raises no text change.
        onInputEmailTextChange();
    }

    @TextChange(R.id.email)
    void onInputEmailTextChange() {
        // Every edit is saved, untrimmed, including an empty field.
        volatileDataContainer.setRecentlyUsedEmailAtLogin(emailView.getText().toString());
        // Uses the raw length, so "  " enables sending, unlike the trimmed check on the token
        // screen.
        sendButtonView.setEnabled(emailView.length() > 0);
    }

    @Click(R.id.login)
    void sendClick() {
        // The intent carries no extras; the address is available only through the value saved on
        // each edit.
        MagicLinkStep2Activity_.intent(this).start();
    }
}
