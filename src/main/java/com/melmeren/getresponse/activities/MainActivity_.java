/*
 * Concrete subclass of MainActivity that does the wiring. It injects settings, the input method
 * manager and shared bean instances, reads the startScreenInfo extra, restores pauseApp and binds
 * views once the layout is set. onCreate injects everything before MainActivity.onCreate runs and
 * only then sets the layout. Each setContentView notifies the registered listener, and
 * onViewChanged finds the views and the menu fragment and then calls setUp() followed by start().
 * IntentBuilder_ is the typed way for other screens to launch it with a StartScreenInfo.
 */
package com.melmeren.getresponse.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.connection.oauth.GrOAuth_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.fragments.menu.MenuFragment;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.FirebaseManager_;
import com.melmeren.getresponse.managers.LoginManager_;
import com.melmeren.getresponse.models.StartScreenInfo;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.layouts.SpecialSlidingPaneLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("all")
@SuppressLint("Registered")
public final class MainActivity_ extends MainActivity implements HasViews, OnViewChangedListener {

    /**
     * Extra key shared by injectExtras_ and IntentBuilder_.startScreenInfo; sender and reader rely
     * on this same string.
     */
    public final static String START_SCREEN_INFO_EXTRA = "startScreenInfo";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current while injecting, so
        // registerOnViewChangedListener in init_ attaches to it; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection comes before super.onCreate because MainActivity.onCreate already uses grOAuth
        // and toastUtils.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate fires onViewChanged, so start() runs only after
        // MainActivity.onCreate has subscribed to logout.
        setContentView(R.layout.activity_main);
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(this);
        sharedSettings = new SharedSettings_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        data = DataContainer_.getInstance_(this);
        downloadManager = DownloadManager_.getInstance_(this);
        connection = Connection_.getInstance_(this);
        analyticsUtils = AnalyticsUtils_.getInstance_(this);
        loginManager = LoginManager_.getInstance_(this);
        grOAuth = GrOAuth_.getInstance_(this);
        firebaseManager = FirebaseManager_.getInstance_(this);
        toastUtils = ToastUtils_.getInstance_(this);
        // Extras and saved state are read last, after every bean has been assigned.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every content-view overload notifies the listener, so views are bound whichever overload
        // is used.
        super.setContentView(layoutResID);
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

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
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

    /**
     * Binds the drawer, sliding pane, toolbar, containers and the menu fragment in the
     * navigation_drawer slot. setUp() runs before start(), so the base layout is prepared when
     * start() opens screens.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        drawerLayout = (DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout);
        slidingPaneLayout = (SpecialSlidingPaneLayout) hasViews.internalFindViewById(R.id.sliding_pane_layout);
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        rightContainer = hasViews.internalFindViewById(R.id.container_right);
        mainPanel = hasViews.internalFindViewById(R.id.main_panel);
        navigationDrawerView = hasViews.internalFindViewById(R.id.navigation_drawer);
        menuFragment = ((MenuFragment) findSupportFragmentById(R.id.navigation_drawer));
        setUp();
        start();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Assigns startScreenInfo only when the key is present; a missing extra leaves the old value,
     * which is why MainActivity.onNewIntent clears it first.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(START_SCREEN_INFO_EXTRA)) {
                startScreenInfo = ((StartScreenInfo) extras_.getSerializable(START_SCREEN_INFO_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // pauseApp is saved as a Serializable Long and read back in restoreSavedInstanceState_. A
        // first launch passes a null bundle and keeps the field's default.
        outState.putSerializable("pauseApp",  pauseApp);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        pauseApp = ((Long) savedInstanceState.getSerializable("pauseApp"));
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * Only the field matching the constructor used is set; startForResult uses it to deliver
         * the result to that fragment.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        /**
         * The fragment's activity serves as the context, so the fragment must be attached when the
         * builder is made.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts through the support fragment if given, else the platform fragment, else an
         * Activity context. Any other Context cannot receive results, so it falls back to
         * startActivity and the request code is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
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

        /**
         * Stores the StartScreenInfo under START_SCREEN_INFO_EXTRA; it travels as a Serializable
         * and is read back the same way by injectExtras_.
         */
        public IntentBuilder_ startScreenInfo(StartScreenInfo startScreenInfo) {
            return super.extra(START_SCREEN_INFO_EXTRA, startScreenInfo);
        }
    }
}
