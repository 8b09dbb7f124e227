/*
 * IntroActivity_ extends IntroActivity. It fills the parent's injected fields before the parent's
 * onCreate runs, then inflates activity_intro. Inflating fires onViewChanged, which binds the
 * toolbar and calls the parent's setup hooks. One OnViewChangedNotifier links these two phases: it
 * is the static current notifier while init_ registers this activity as a listener, and each
 * setContentView overload fires it afterwards. The nested IntentBuilder_ starts this screen from
 * an activity, a platform fragment or an androidx fragment.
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

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.FirebaseManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@GA("Welcome Screen")
public final class IntroActivity_
        extends IntroActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this activity's notifier as the static current one makes the registration in
        // init_ attach here. The previous notifier is put back right after super.onCreate, so
        // registrations made elsewhere later are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the fields are already set if the parent's onCreate
        // reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating goes through the overridden setContentView, so onViewChanged runs only once
        // the layout's views exist.
        setContentView(R.layout.activity_intro);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: T is taken from the caller's target type. A view of another class
        // fails with ClassCastException at the caller's assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(this);
        sharedSettings = new SharedSettings_(this);
        // This registers with whichever notifier is current at the time, which is
        // onViewChangedNotifier_ only because onCreate swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        data = DataContainer_.getInstance_(this);
        downloadManager = DownloadManager_.getInstance_(this);
        connection = Connection_.getInstance_(this);
        analyticsUtils = AnalyticsUtils_.getInstance_(this);
        toastUtils = ToastUtils_.getInstance_(this);
        firebaseManager = FirebaseManager_.getInstance_(this);
        // When there is no saved state (a fresh launch), the bundle is null and pauseApp keeps its
        // initial value.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every content change reruns onViewChanged, so the toolbar lookup and
        // both init hooks run again whenever content is replaced.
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
        // The result is null if the current layout has no view with this id.
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        // The toolbar is configured before init$app_googleGr360Release runs, so that hook sees a
        // prepared toolbar.
        initToolbar();
        init$app_googleGr360Release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item is routed to backClick and reported as consumed; any other item falls
        // through to the parent.
        if (item.getItemId() == android.R.id.home) {
            backClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // pauseApp is written as a Serializable under "pauseApp", the same key
        // restoreSavedInstanceState_ reads.
        savedInstanceState.putSerializable("pauseApp", pauseApp);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        pauseApp = (Long) savedInstanceState.getSerializable("pauseApp");
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, IntroActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the launching context, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), IntroActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), IntroActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {

            // A support fragment is preferred, then a platform fragment, then the plain context.
            // The support path passes no lastOptions.
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                // Only an Activity context can receive a result. Any other context falls back to a
                // plain start, and requestCode is then ignored.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            // The returned starter wraps the same context for calls made after the launch.
            return new PostActivityStarter(context);
        }
    }

}
