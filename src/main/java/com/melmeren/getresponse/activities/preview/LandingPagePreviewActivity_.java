/*
 * Wires LandingPagePreviewActivity at runtime. onCreate builds its helpers, reads the landing page
 * from the intent and any saved state, then sets the layout. Setting the layout fires
 * onViewChanged, which binds the web view, its container and the toolbar and then calls start().
 * The options menu switches between desktop and mobile preview or goes back. The preview mode and
 * pauseApp survive recreation through the saved-state bundle. IntentBuilder_ packs the landing
 * page under the key injectExtras_ reads and launches the screen from a context, a platform
 * fragment or a support fragment.
 */
package com.melmeren.getresponse.activities.preview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.LandingPage;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.LandingPagesManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects beans, the landing page extra and views into LandingPagePreviewActivity, builds its menu and routes the menu items. Start the screen through intent(...).
 */
public final class LandingPagePreviewActivity_
    extends LandingPagePreviewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The builder's landingPage(...) writes under this key and injectExtras_ reads from it, so the
     * two stay in step only while both use this one constant.
     */
    public final static String LANDING_PAGE_EXTRA = "landingPage";
    /**
     * Holds the listeners registered during init_ and tells them, on each setContentView, that
     * views can now be looked up.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ lands on onViewChangedNotifier_ and not on whatever notifier was
        // current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so beans, the landing page and the restored preview mode are
        // already set when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the prior notifier back, so later registrations made elsewhere do not attach to
        // this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, so view binding and the start() call made
        // from onViewChanged come last in creation.
        setContentView(R.layout.activity_message_preview);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        this.settings = new Settings_(this);
        this.sharedSettings = new SharedSettings_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        data = DataContainer_.getInstance_(this);
        downloadManager = DownloadManager_.getInstance_(this);
        connection = Connection_.getInstance_(this);
        analyticsUtils = AnalyticsUtils_.getInstance_(this);
        // These helpers come from getInstance_ rather than being built here like the two settings
        // objects; LandingPagesManager_ supplies the URL that open() loads.
        landingPagesManager = LandingPagesManager_.getInstance_(this);
        injectExtras_();
        // Runs after injectExtras_, so saved values are applied on top of intent values. With no
        // saved bundle, the fields keep what they had.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant fires onViewChanged, so the views are bound again whenever
        // the content is replaced.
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

    public static LandingPagePreviewActivity_.IntentBuilder_ intent(Context context) {
        return new LandingPagePreviewActivity_.IntentBuilder_(context);
    }

    public static LandingPagePreviewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LandingPagePreviewActivity_.IntentBuilder_(fragment);
    }

    public static LandingPagePreviewActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new LandingPagePreviewActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null if the layout lacks that id, because findViewById returns null then.
        webviewContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.webview_container));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        webView = ((WebView) hasViews.internalFindViewById(R.id.webview));
        // Called only after the three views above are assigned, so start() in the base class can
        // use webView, webviewContainer and toolbar.
        start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The mobile and desktop items are kept in mobilePreview and desktopPreview, and these are
        // replaced each time the menu is rebuilt.
        menuInflater.inflate(R.menu.mobile_desktop, menu);
        mobilePreview = menu.findItem(R.id.preview_mobile);
        desktopPreview = menu.findItem(R.id.preview_computer);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId_ = item.getItemId();
        // Returning true marks the item as handled. An id outside the three checked here goes to
        // the superclass.
        if (itemId_ == R.id.preview_computer) {
            previewOnDesktop();
            return true;
        }
        if (itemId_ == R.id.preview_mobile) {
            previewOnMobile();
            return true;
        }
        // The toolbar's up button arrives as android.R.id.home and is routed to back().
        if (itemId_ == android.R.id.home) {
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A missing key leaves landingPage as it was, which is null on a first creation.
            if (extras_.containsKey(LANDING_PAGE_EXTRA)) {
                this.landingPage = ((LandingPage) extras_.getSerializable(LANDING_PAGE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reads the extras again after the intent is replaced, so landingPage follows the newest
        // intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // These keys must match the ones read in restoreSavedInstanceState_.
        bundle_.putBoolean("currentPreviewOnDesktop", currentPreviewOnDesktop);
        bundle_.putSerializable("pauseApp", pauseApp);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        this.currentPreviewOnDesktop = savedInstanceState.getBoolean("currentPreviewOnDesktop");
        // getSerializable returns null for a missing key, so pauseApp can end up null. The boolean
        // above falls back to false instead.
        this.pauseApp = ((Long) savedInstanceState.getSerializable("pauseApp"));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LandingPagePreviewActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LandingPagePreviewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context and keeps the fragment, so the result is
            // delivered to it.
            super(fragment.getActivity(), LandingPagePreviewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LandingPagePreviewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch target is chosen in this order: support fragment, platform fragment,
            // activity context, then any other context. The support fragment path drops
            // lastOptions, and the last path gets no result, so requestCode is ignored there.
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

        public LandingPagePreviewActivity_.IntentBuilder_ landingPage(LandingPage landingPage) {
            // Stores the page under LANDING_PAGE_EXTRA; injectExtras_ reads it back with
            // getSerializable.
            return super.extra(LANDING_PAGE_EXTRA, landingPage);
        }

    }

}
