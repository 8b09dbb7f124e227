/*
 * LoginByPasswordActivity is the password login screen. It suggests email addresses from system
 * accounts and pre-fills the last typed email. The login button is enabled only while both fields
 * are non-empty. On submit it hands the domain, email and password to LoadingActivity_ for a
 * result; a cancelled result shows a wrong-credentials message and reopens the keyboard. Any edit
 * hides that message again.
 */
package com.melmeren.getresponse.activities.login;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.VolatileDataContainer;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.utils.android.AndroidAccountUtils;
import com.melmeren.getresponse.utils.ui.VectorDrawableUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@GA("Login With Password")
@EActivity(R.layout.activity_login_by_password)
public class LoginByPasswordActivity extends BaseLoginActivity {

    /**
     * This request code ties the startForResult call in loginClick to the loginResult handler.
     */
    private static final int REQUEST_CODE_LOGIN = 1;

    @Extra
    String domain;

    @ViewById(R.id.email)
    AutoCompleteTextView emailView;

    @ViewById(R.id.password)
    TextView passwordView;

    @ViewById(R.id.password_layout)
    TextInputLayout passwordLayoutView;

    @ViewById(R.id.login)
    View loginButtonView;

    @ViewById(R.id.wrong_email_or_password)
    View wrongEmailOrPasswordView;

    @Bean
    VolatileDataContainer volatileDataContainer;

    @Bean
    VectorDrawableUtils vectorDrawableUtils;

    @AfterViews
    void init() {
        // Suggestions arrive asynchronously: the adapter is set whenever the subscription emits a
        // collection of addresses.
        AndroidAccountUtils.getEmailsFromSystem(this)
                .subscribe(emailAddressCollection ->
                        emailView.setAdapter(new ArrayAdapter<>(LoginByPasswordActivity.this,
                                android.R.layout.simple_list_item_1,
                                emailAddressCollection)));

        // Pre-fills the email last typed on this screen, kept in volatileDataContainer across
        // visits.
        emailView.setText(volatileDataContainer.getRecentlyUsedEmailAtLogin());
        passwordView.setOnEditorActionListener(
                (TextView.OnEditorActionListener) (textView, actionId, keyEvent) -> {
                    // Submits on the keyboard's search or done action, or on a hardware Enter key
                    // press. keyEvent is null for pure IME actions, hence the null check.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                            actionId == EditorInfo.IME_ACTION_DONE ||
                            (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                                    keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        loginClick();
                        // Returning true consumes the action; false lets the default editor
                        // handling proceed.
                        return true;
                    }
                    return false;
                });

        passwordLayoutView.setPasswordVisibilityToggleDrawable(vectorDrawableUtils.getPasswordToggleSelector());
    }

    @TextChange(R.id.email)
    void onInputEmailTextChange() {
        // Each email change is stored, so returning to this screen restores the latest text.
        volatileDataContainer.setRecentlyUsedEmailAtLogin(emailView.getText().toString());
        checkLoginAvaliable();
    }

    @Click(R.id.login)
    void loginClick() {
        // domain comes from the launching intent and is null if that extra was absent; the typed
        // credentials are passed as-is.
        LoadingActivity_.intent(this).domain(domain).email(emailView.getText().toString()).password(passwordView.getText().toString()).startForResult(REQUEST_CODE_LOGIN);
    }

    @TextChange({R.id.email, R.id.password})
    void checkLoginAvaliable() {
        loginButtonView.setEnabled(isValidLoginDetails());
        // Any edit hides the wrong-credentials message shown after a failed attempt.
        wrongEmailOrPasswordView.setVisibility(View.GONE);
    }

    @OnActivityResult(REQUEST_CODE_LOGIN)
    void loginResult(int result) {
        // Only RESULT_CANCELED is handled here; any other result code leaves the screen unchanged.
        if (result == RESULT_CANCELED) {
            wrongEmailOrPasswordView.setVisibility(View.VISIBLE);
            // Posting defers the keyboard toggle to a later pass of the message loop instead of
            // running it inside the result callback.
            getHandler().post(() -> {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            });
        }
    }

    private boolean isValidLoginDetails() {
        // Only non-emptiness is checked. For example, "a" and "b" enable the button; no email
        // format check is made.
        return emailView.length() > 0 && passwordView.length() > 0;
    }

}
