/*
 * Asks for an enterprise domain, checks it with the server and, if the domain exists, opens the
 * password login for it. The domain field suggests domains that passed the check before, kept in a
 * persisted DomainList. Pressing Next or the keyboard action sends checkDomain with
 * checkDomainCallback, which shows a loader while the request runs. On success it stores the
 * domain and moves on. On failure it shows an inline error for not-found or rate-limited replies
 * and a toast for anything else.
 */
package com.melmeren.getresponse.activities.login;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.exceptions.HttpException;
import com.github.kubatatami.judonetworking.exceptions.JudoException;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.EnterpriseDomain;
import com.melmeren.getresponse.connection.AnonymousConnection;
import com.melmeren.getresponse.models.lists.DomainList;
import com.melmeren.getresponse.utils.PersistUtils;

import java.net.HttpURLConnection;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login_domain)
public class TypeDomainActivity extends BaseLoginActivity {

    @ViewById(R.id.next)
    View nextView;

    @ViewById(R.id.domain)
    AutoCompleteTextView domainView;

    @ViewById(R.id.wrong_domain_error)
    TextView wrongDomainError;

    @ViewById(R.id.domain_loader)
    View domainLoader;

    @Bean
    AnonymousConnection anonymousConnection;

    Handler handler = new Handler();

    @InstanceState
    String checkedDomain;

    Callback<EnterpriseDomain> checkDomainCallback = new Callback.Builder<EnterpriseDomain>()
            .onStart(() -> domainLoader.setVisibility(View.VISIBLE))
            .onSuccess(outData -> {
                // The domain is stored before the next screen starts, so it appears among the
                // suggestions on a later visit.
                saveDomain();
                domainLoader.setVisibility(View.GONE);
                LoginByPasswordActivity_.intent(this).domain(checkedDomain).start();
            })
            .onError(error -> {
                if (error instanceof HttpException) {
                    // Only HTTP failures carry a status code; 404 and 429 get inline messages, and
                    // any other code goes to handleUnknownError.
                    int code = ((HttpException) error).getCode();
                    if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                        wrongDomainError.setVisibility(View.VISIBLE);
                        wrongDomainError.setText(R.string.wrong_domain_error);
                    } else if (code == 429) {
                        // Too many requests
                        wrongDomainError.setVisibility(View.VISIBLE);
                        wrongDomainError.setText(R.string.enterprise_domain_quota_reached);
                    } else {
                        handleUnknownError(error);
                    }
                } else {
                    handleUnknownError(error);
                }
                // The loader is hidden after every error branch, including the toast cases.
                domainLoader.setVisibility(View.GONE);
            })
            .build();

    private void handleUnknownError(JudoException error) {
        Crashlytics.logException(error);
        toastUtils.showError(R.string.unknown_error, true);
    }

    @Override
    public void onConnectCallbacks(CallbacksConnector connector) {
        super.onConnectCallbacks(connector);
        connector.connectCallback(checkDomainCallback);
    }

    @AfterViews
    void initDomainList() {
        DomainList domainList = PersistUtils.get(this, DomainList.class);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, domainList);
        domainView.setAdapter(adapter);
        // AutoCompleteTextView treats a threshold of 0 or less as 1, so one typed character is
        // enough to filter the suggestions.
        domainView.setThreshold(0);
        domainView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus && !TypeDomainActivity.this.isFinishing()) {
                // Posted rather than called directly, so the dropdown opens after the focus change
                // has been handled. The isFinishing check skips it for a closing screen.
                handler.post(() -> domainView.showDropDown());
            }
        });
        domainView.setOnEditorActionListener((view, actionId, event) -> {
            // Search and Done actions from the soft keyboard, or a hardware Enter key-down, all
            // submit like the Next button. Returning true consumes the event.
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    event != null
                            && event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                nextClick();
                return true;
            }
            return false;
        });
    }

    @TextChange(R.id.domain)
    void checkLoginAvaliable() {
        // INVISIBLE rather than GONE keeps the error's space in the layout while it is hidden.
        wrongDomainError.setVisibility(View.INVISIBLE);
        nextView.setEnabled(isValidLoginDetails());
    }

    private boolean isValidLoginDetails() {
        // Any non-empty text enables Next, so "" disables it and "a" enables it. Whether the
        // domain exists is left to the server check.
        return domainView.length() > 0;
    }

    @Click(R.id.next)
    void nextClick() {
        checkedDomain = domainView.getText().toString();
        anonymousConnection.getApi()
                .checkDomain(checkedDomain, generateCallback(checkDomainCallback));

    }

    private void saveDomain() {
        // The list is reloaded here instead of reusing the adapter's copy, and it is written back
        // only when an entry is added.
        DomainList domainList = PersistUtils.get(this, DomainList.class);

        final String domain = checkedDomain;
        // Matching is by exact string, so "Acme" and "acme" are stored as two entries, while an
        // empty domain is never stored.
        if (!domainList.contains(domain) && !domain.isEmpty()) {
            domainList.add(domain);
            PersistUtils.save(this, domainList);
        }
    }
}
