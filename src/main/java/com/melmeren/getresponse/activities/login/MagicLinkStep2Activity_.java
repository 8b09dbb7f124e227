/*
 * Concrete activity that fills in the fields MagicLinkStep2Activity declares, binds its views and
 * saves part of its state. onCreate first installs this instance's view-change notifier. It then
 * injects settings, helpers and beans in init_, runs the parent onCreate, puts the previous
 * notifier back and sets the layout. Setting the layout fires onViewChanged, which looks up each
 * view, attaches the retry click, sets up the toolbar and finally calls init, which sends the
 * first link request. A nested IntentBuilder_ starts the screen from a context or from either kind
 * of fragment.
 */
package com.melmeren.getresponse.activities.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.AnonymousConnection_;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.VolatileDataContainer_;
import com.melmeren.getresponse.data.base.GA;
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

@GA("Send login Link Confirmation")
public final class MagicLinkStep2Activity_
    extends MagicLinkStep2Activity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that registerOnViewChangedListener there
        // attaches this activity to its own notifier. The old notifier is restored once the parent
        // onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come last: it triggers onViewChanged, and by then every injected field that init
        // and sendMagicLink use is already set.
        setContentView(R.layout.activity_magic_link_step2);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // settings and sharedSettings get new objects for each activity, while the remaining
        // helpers are obtained through getInstance_.
        this.settings = new Settings_(this);
        this.sharedSettings = new SharedSettings_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        data = DataContainer_.getInstance_(this);
        downloadManager = DownloadManager_.getInstance_(this);
        connection = Connection_.getInstance_(this);
        analyticsUtils = AnalyticsUtils_.getInstance_(this);
        toastUtils = ToastUtils_.getInstance_(this);
        volatileDataContainer = VolatileDataContainer_.getInstance_(this);
        anonymousConnection = AnonymousConnection_.getInstance_(this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies the listener. Setting the content again would
        // therefore rebind the views and call init again, sending another link request.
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

    public static MagicLinkStep2Activity_ .IntentBuilder_ intent(Context context) {
        return new MagicLinkStep2Activity_ .IntentBuilder_(context);
    }

    public static MagicLinkStep2Activity_ .IntentBuilder_ intent(Fragment fragment) {
        return new MagicLinkStep2Activity_ .IntentBuilder_(fragment);
    }

    public static MagicLinkStep2Activity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new MagicLinkStep2Activity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        envelopeImage = ((ImageView) hasViews.internalFindViewById(R.id.envelope_image));
        statusTitle = ((TextView) hasViews.internalFindViewById(R.id.status_title));
        statusDescription = ((TextView) hasViews.internalFindViewById(R.id.status_description));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.sending_progres_indicator));
        retryButton = ((Button) hasViews.internalFindViewById(R.id.retry_button));
        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Goes through sendMagicLink, the same method init calls, so a retry is a full
                    // new request using the same callback.
                    MagicLinkStep2Activity_.this.sendMagicLink();
                }
            }
            );
        }
        // initToolbar and init run only after every view field above is assigned, since init sends
        // a request whose callback updates those views.
        initToolbar();
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow is handled by backClick and reported as consumed; every other
        // item falls through to the parent.
        if (item.getItemId() == android.R.id.home) {
            backClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only pauseApp is kept across recreation. It is stored as a Serializable and cast back to
        // Long on restore.
        outState.putSerializable("pauseApp", pauseApp);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A fresh start has no bundle, so nothing is restored and pauseApp keeps its initial
        // value.
        if (savedInstanceState == null) {
            return ;
        }
        pauseApp = ((Long) savedInstanceState.getSerializable("pauseApp"));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MagicLinkStep2Activity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MagicLinkStep2Activity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MagicLinkStep2Activity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start path is chosen in order: a support fragment first, then a platform
            // fragment, then the context itself. When a fragment was given, that fragment is the
            // one that starts the activity for a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so it falls back
                    // to a plain startActivity and requestCode goes unused.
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
