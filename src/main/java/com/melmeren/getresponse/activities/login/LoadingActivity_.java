/*
 * LoadingActivity_ extends LoadingActivity and fills its fields before the parent's onCreate:
 * injected helpers, then values from the launching intent's extras, then saved state. Because
 * saved state is applied last, values from a recreated activity win over the intent's. Inflating
 * activity_loading fires onViewChanged, which binds the progress and retry views and the logout
 * and retry clicks, then calls initToolbar and init. The nested IntentBuilder_ writes the same
 * extra keys that injectExtras_ reads back, so each builder setter maps to exactly one field.
 */
package com.melmeren.getresponse.activities.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.connection.oauth.GrOAuth_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.LoginManager_;
import com.melmeren.getresponse.models.StartScreenInfo;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.loaders.MaterialLoaderView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class LoadingActivity_
        extends LoadingActivity
        implements HasViews, OnViewChangedListener {

    /**
     * These keys are shared by the builder setters and injectExtras_; renaming one on only one
     * side silently drops that value.
     */
    public static final String CHOOSE_PARENT_LOGIN_EXTRA = "chooseParentLogin";
    public static final String DOMAIN_EXTRA = "domain";
    public static final String EMAIL_EXTRA = "email";
    public static final String FROM_MAGIC_LINK_EXTRA = "fromMagicLink";
    public static final String PASSWORD_EXTRA = "password";
    public static final String START_SCREEN_INFO_EXTRA = "startScreenInfo";
    public static final String TOKEN_EXTRA = "token";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier lets init_'s listener registration attach to it.
        // The old notifier is restored once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating through the overridden setContentView triggers onViewChanged, so views and
        // click handlers are bound only after the layout exists.
        setContentView(R.layout.activity_loading);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(this);
        sharedSettings = new SharedSettings_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        data = DataContainer_.getInstance_(this);
        downloadManager = DownloadManager_.getInstance_(this);
        connection = Connection_.getInstance_(this);
        analyticsUtils = AnalyticsUtils_.getInstance_(this);
        toastUtils = ToastUtils_.getInstance_(this);
        grOAuth = GrOAuth_.getInstance_(this);
        loginManager = LoginManager_.getInstance_(this);
        // Extras are injected before saved state is restored. For example, if the intent carries
        // chooseParentLogin "a" and the saved bundle holds "b", the field ends up "b".
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change notifies listeners again, which rebinds views and click handlers
        // and calls init once more.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        progressView = (MaterialLoaderView) hasViews.internalFindViewById(R.id.login_progress);
        // retryView is stored untyped, as a plain View; the lookup yields null when the layout
        // lacks the id.
        retryView = hasViews.internalFindViewById(R.id.login_retry);
        View view_logout = hasViews.internalFindViewById(R.id.logout);
        View view_retry = hasViews.internalFindViewById(R.id.retry);
        // The null checks let layouts without logout or retry buttons inflate without a
        // NullPointerException.
        if (view_logout != null) {
            view_logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoadingActivity_.this.logoutClick();
                }
            });
        }
        if (view_retry != null) {
            view_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The retry button calls startWithoutLogin, not the login flow.
                    LoadingActivity_.this.startWithoutLogin();
                }
            });
        }
        // Both setup calls come after all lookups, so init can use progressView and retryView.
        initToolbar();
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void injectExtras_() {
        // getExtras returns null when the intent has no extras; every field then keeps its current
        // value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Each containsKey check means an absent key leaves the field untouched instead of
            // overwriting it with null or false. This matters when setIntent injects a second
            // intent.
            if (extras_.containsKey(START_SCREEN_INFO_EXTRA)) {
                startScreenInfo = (StartScreenInfo) extras_.getSerializable(START_SCREEN_INFO_EXTRA);
            }
            if (extras_.containsKey(DOMAIN_EXTRA)) {
                domain = extras_.getString(DOMAIN_EXTRA);
            }
            if (extras_.containsKey(EMAIL_EXTRA)) {
                email = extras_.getString(EMAIL_EXTRA);
            }
            if (extras_.containsKey(PASSWORD_EXTRA)) {
                password = extras_.getString(PASSWORD_EXTRA);
            }
            if (extras_.containsKey(TOKEN_EXTRA)) {
                token = extras_.getString(TOKEN_EXTRA);
            }
            if (extras_.containsKey(FROM_MAGIC_LINK_EXTRA)) {
                // The value is read back as the primitive boolean written by the builder's
                // fromMagicLink setter.
                fromMagicLink = extras_.getBoolean(FROM_MAGIC_LINK_EXTRA);
            }
            if (extras_.containsKey(CHOOSE_PARENT_LOGIN_EXTRA)) {
                chooseParentLogin = extras_.getString(CHOOSE_PARENT_LOGIN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injecting makes the fields follow a replacement intent, but only for keys that intent
        // actually contains.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("pauseApp", pauseApp);
        // chooseParentLogin is saved so that restoreSavedInstanceState_ can put it back over the
        // intent's value after recreation.
        savedInstanceState.putString("chooseParentLogin", chooseParentLogin);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        pauseApp = (Long) savedInstanceState.getSerializable("pauseApp");
        // getString yields null when the key is absent, so a bundle saved with a null
        // chooseParentLogin clears the field.
        chooseParentLogin = savedInstanceState.getString("chooseParentLogin");
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, LoadingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the launching context, so the fragment must be
            // attached when the builder is built.
            super(fragment.getActivity(), LoadingActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LoadingActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is preferred, then a platform fragment, then the context; the
            // support path passes no lastOptions.
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                // A non-Activity context cannot receive a result, so it starts the activity
                // plainly and requestCode is ignored.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder so calls chain. For example, domain("x") stores "x"
         * under "domain", and injectExtras_ then assigns it to the domain field.
         */
        public IntentBuilder_ startScreenInfo(StartScreenInfo startScreenInfo) {
            return super.extra(START_SCREEN_INFO_EXTRA, startScreenInfo);
        }

        public IntentBuilder_ domain(String domain) {
            return super.extra(DOMAIN_EXTRA, domain);
        }

        public IntentBuilder_ email(String email) {
            return super.extra(EMAIL_EXTRA, email);
        }

        public IntentBuilder_ password(String password) {
            return super.extra(PASSWORD_EXTRA, password);
        }

        public IntentBuilder_ token(String token) {
            return super.extra(TOKEN_EXTRA, token);
        }

        public IntentBuilder_ fromMagicLink(boolean fromMagicLink) {
            // This is stored as a boolean extra, matching the getBoolean read in injectExtras_.
            return super.extra(FROM_MAGIC_LINK_EXTRA, fromMagicLink);
        }

        public IntentBuilder_ chooseParentLogin(String chooseParentLogin) {
            return super.extra(CHOOSE_PARENT_LOGIN_EXTRA, chooseParentLogin);
        }
    }

}
