/*
 * Subclass of ChooseLoginTypeActivity that injects its settings and beans, binds views and click
 * handlers, and adds intent builders for starting it. onCreate installs this instance's notifier,
 * runs init_ (which creates beans, registers this activity as a view listener and restores saved
 * state), then runs the parent onCreate. It then restores the previous notifier and sets the
 * layout. Setting the layout triggers onViewChanged, which finds the toolbar and buttons, attaches
 * click listeners, and only then runs initToolbar and init. The home menu item maps to backClick,
 * and pauseApp survives recreation through the saved-state pair.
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
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@GA("Choose Login Type")
public final class ChooseLoginTypeActivity_
    extends ChooseLoginTypeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects this activity's view listeners; it is the current notifier only during init_ and
     * the parent onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing the notifier first makes registerOnViewChangedListener inside init_ attach
        // this activity to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is restored. setContentView notifies
        // onViewChangedNotifier_ directly, so onViewChanged still runs with the views in place.
        setContentView(R.layout.activity_choose_login_type);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Fills fields inherited from the parent classes before super.onCreate runs, so they exist for
     * the parent's onCreate and for the view callbacks. The input method manager comes from the
     * system service.
     */
    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(this);
        sharedSettings = new SharedSettings_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        data = DataContainer_.getInstance_(this);
        downloadManager = DownloadManager_.getInstance_(this);
        connection = Connection_.getInstance_(this);
        analyticsUtils = AnalyticsUtils_.getInstance_(this);
        toastUtils = ToastUtils_.getInstance_(this);
        // Restoring comes last and puts pauseApp back on recreation; on a first start the bundle
        // is null and nothing changes.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies listeners after the content is set; the call in onCreate goes
        // through this one.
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

    /**
     * Entry points for building a launch intent from a Context, a platform fragment or a support
     * fragment.
     */
    public static ChooseLoginTypeActivity_.IntentBuilder_ intent(Context context) {
        return new ChooseLoginTypeActivity_.IntentBuilder_(context);
    }

    public static ChooseLoginTypeActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ChooseLoginTypeActivity_.IntentBuilder_(fragment);
    }

    public static ChooseLoginTypeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ChooseLoginTypeActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        debugContainer = hasViews.internalFindViewById(R.id.debug_container);
        View view_login_by_token = hasViews.internalFindViewById(R.id.login_by_token);
        View view_login_with_password = hasViews.internalFindViewById(R.id.login_with_password);
        View view_login_without_password = hasViews.internalFindViewById(R.id.login_without_password);
        View view_choose_user = hasViews.internalFindViewById(R.id.choose_user);
        View view_choose_server = hasViews.internalFindViewById(R.id.choose_server);
        // Each listener forwards to the matching click method in ChooseLoginTypeActivity.
        if (view_login_by_token!= null) {
            view_login_by_token.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChooseLoginTypeActivity_.this.loginByTokenClick();
                }

            });
        }
        if (view_login_with_password!= null) {
            view_login_with_password.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChooseLoginTypeActivity_.this.enterPasswordClick();
                }

            });
        }
        if (view_login_without_password!= null) {
            view_login_without_password.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChooseLoginTypeActivity_.this.loginWithoutPasswordClick();
                }

            });
        }
        if (view_choose_user!= null) {
            view_choose_user.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChooseLoginTypeActivity_.this.chooseUserClick();
                }

            });
        }
        if (view_choose_server!= null) {
            view_choose_server.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChooseLoginTypeActivity_.this.chooseServer();
                }

            });
        }
        // Runs after the toolbar and debugContainer fields are assigned above, so initToolbar sees
        // the bound toolbar and init sees bound views.
        initToolbar();
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here, through backClick, which acts like pressing back;
        // other items go to the parent and its result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                backClick();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key "pauseApp" must match the one read in restoreSavedInstanceState_, which casts
        // the value back to Long.
        outState.putSerializable("pauseApp", pauseApp);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so pauseApp keeps its initial value.
        if (savedInstanceState == null) {
            return ;
        }
        pauseApp = ((Long) savedInstanceState.getSerializable("pauseApp"));
    }

    /**
     * The fragment fields record where the launch came from, so startForResult can deliver the
     * result there.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChooseLoginTypeActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, ChooseLoginTypeActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity is used as the Context, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), ChooseLoginTypeActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChooseLoginTypeActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, then platform fragment, then an Activity
            // context. A non-Activity context cannot get a result, so requestCode is dropped and a
            // normal start is made. The support-fragment path passes no options bundle.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returns a starter bound to the same context for follow-up calls after the start.
            return new PostActivityStarter(context);
        }

    }

}
