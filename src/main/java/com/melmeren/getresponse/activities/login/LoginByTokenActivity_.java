/*
 * Hooks LoginByTokenActivity into the activity lifecycle: onCreate fills the bean fields, restores
 * pauseApp and then sets the password layout, whose setContentView call fires onViewChanged.
 * onViewChanged looks up the views, attaches the login click and the token watcher, then runs
 * initToolbar and init. Result code 1 goes to loginResult, and the home button goes to backClick.
 * IntentBuilder_ starts this screen from a context or from either kind of fragment; it carries no
 * extras.
 */
package com.melmeren.getresponse.activities.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects beans and views into LoginByTokenActivity and wires its click, text watcher and login result. Start the screen through intent(...).
 */
public final class LoginByTokenActivity_
    extends LoginByTokenActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier that collects this activity as a listener during init_ and calls it
     * back each time a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this one is
        // swapped in just around init_ and the previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, and the overridden setContentView then runs
        // onViewChanged; the view fields stay unset until here.
        setContentView(R.layout.activity_login_by_password);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Beans are filled before super.onCreate; no intent extras are read, since the builder below
     * adds none.
     */
    private void init_(Bundle savedInstanceState) {
        this.settings = new Settings_(this);
        this.sharedSettings = new SharedSettings_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        data = DataContainer_.getInstance_(this);
        downloadManager = DownloadManager_.getInstance_(this);
        connection = Connection_.getInstance_(this);
        analyticsUtils = AnalyticsUtils_.getInstance_(this);
        toastUtils = ToastUtils_.getInstance_(this);
        // Saved state is restored here too, before super.onCreate runs.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload ends by notifying, so setting content again rebinds the fields, attaches
        // listeners to the views found and reruns initToolbar and init.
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

    public static LoginByTokenActivity_.IntentBuilder_ intent(Context context) {
        return new LoginByTokenActivity_.IntentBuilder_(context);
    }

    public static LoginByTokenActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LoginByTokenActivity_.IntentBuilder_(fragment);
    }

    public static LoginByTokenActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new LoginByTokenActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        // emailView is the whole email row, R.id.email_layout, so init can hide the row with one
        // call.
        emailView = ((View) hasViews.internalFindViewById(R.id.email_layout));
        tokenView = ((TextView) hasViews.internalFindViewById(R.id.password));
        tokenLayoutView = ((TextInputLayout) hasViews.internalFindViewById(R.id.password_layout));
        loginButtonView = ((View) hasViews.internalFindViewById(R.id.login));
        wrongTokenView = ((View) hasViews.internalFindViewById(R.id.wrong_email_or_password));
        {
            View view = hasViews.internalFindViewById(R.id.login);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginByTokenActivity_.this.loginClick();
                    }
                }
                );
            }
        }
        {
            // Only the token field, R.id.password, gets a watcher; each change reruns
            // checkLoginAvaliable, which also hides the error view.
            TextView textView = ((TextView) hasViews.internalFindViewById(R.id.password));
            if (textView!= null) {
                textView.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void afterTextChanged(Editable editable) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                        LoginByTokenActivity_.this.checkLoginAvaliable();
                    }
                }
                );
            }
        }
        // These run last, once every field is bound and every listener attached, so init can use
        // the views and its final check sees the current token text.
        initToolbar();
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId_ = item.getItemId();
        // The toolbar's up arrow is consumed here; every other item goes to the base class.
        if (itemId_ == android.R.id.home) {
            backClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Case 1 is LoginByTokenActivity.REQUEST_CODE_LOGIN; loginResult gets only the result
            // code, not the returned Intent.
            case  1:
                LoginByTokenActivity_.this.loginResult(resultCode);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // pauseApp is stored as a Serializable under a fixed key and read back through a Long cast
        // below.
        bundle_.putSerializable("pauseApp", pauseApp);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // With no saved bundle, as on a first start, pauseApp keeps whatever value it already had.
        if (savedInstanceState == null) {
            return ;
        }
        this.pauseApp = ((Long) savedInstanceState.getSerializable("pauseApp"));
    }

    /**
     * Builds an Intent aimed at LoginByTokenActivity_ and remembers which kind of fragment, if
     * any, it came from, so startForResult can deliver the result there.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginByTokenActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoginByTokenActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment has to be attached when
            // intent(fragment) is called.
            super(fragment.getActivity(), LoginByTokenActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LoginByTokenActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch route, tried in this order: androidx fragment, platform fragment, Activity
            // context. Any other context starts the screen with no result, so requestCode is
            // dropped there.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
