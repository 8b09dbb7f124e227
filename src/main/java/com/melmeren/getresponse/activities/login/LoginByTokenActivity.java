/*
 * Binds its fields and handlers by annotation: after the views are bound, init hides the email
 * row, relabels the password field as the token field and sets the button state. Each token edit
 * reruns the button check, and the click passes the trimmed token to LoadingActivity_ for a result
 * that loginResult reads.
 */
package com.melmeren.getresponse.activities.login;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.base.GA;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

/**
 * Collects an API token and hands it to LoadingActivity_. Uses the password login layout with the
 * email field hidden; the password field takes the token. A cancelled result shows the
 * wrong-credentials message.
 */
@GA("Login With Token")
@EActivity(R.layout.activity_login_by_password)
public class LoginByTokenActivity extends BaseLoginActivity {

    /**
     * Must match the case 1 that LoginByTokenActivity_.onActivityResult routes to loginResult.
     */
    private static final int REQUEST_CODE_LOGIN = 1;

    @ViewById(R.id.email_layout)
    View emailView;

    @ViewById(R.id.password)
    TextView tokenView;

    @ViewById(R.id.password_layout)
    TextInputLayout tokenLayoutView;

    @ViewById(R.id.login)
    View loginButtonView;

    @ViewById(R.id.wrong_email_or_password)
    View wrongTokenView;

    @AfterViews
    void init() {
        emailView.setVisibility(View.GONE);
        tokenLayoutView.setHint(getString(R.string.api_token));
        checkLoginAvaliable();
    }

    @Click(R.id.login)
    void loginClick() {
        // The token is trimmed before it is sent; for example "  abc " is passed as "abc".
        LoadingActivity_.intent(this).token(tokenView.getText().toString().trim()).startForResult(REQUEST_CODE_LOGIN);
    }

    @TextChange(R.id.password)
    void checkLoginAvaliable() {
        // Login is enabled only when the trimmed token is non-empty, so "   " keeps it disabled;
        // any edit also hides the earlier error.
        loginButtonView.setEnabled(tokenView.getText().toString().trim().length() > 0);
        wrongTokenView.setVisibility(View.GONE);
    }

    @OnActivityResult(REQUEST_CODE_LOGIN)
    void loginResult(int result) {
        // Only a cancelled result shows the error; any other result leaves the view unchanged.
        if (result == RESULT_CANCELED) {
            wrongTokenView.setVisibility(View.VISIBLE);
        }
    }
}
