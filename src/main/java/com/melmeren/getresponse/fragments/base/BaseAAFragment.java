/*
 * Base class for the app's fragments that receives injected preferences, the application object
 * and helper beans, and adds shared behaviour for layout, toolbar, options menu and back
 * navigation. onCreate creates the shared handler, re-hides a fragment saved while hidden, and
 * requests an options menu through the setHasOptionsMenu override, which skips any fragment under
 * the right container. Content views pass through wrapView, which adds a fixed-width frame for
 * left-pane fragments in landscape. An action mode started with startActionModeForToolbar is kept
 * sized to its toolbar and is finished on drawer slide, hide or view destruction. Subscriptions
 * added to compositeDisposable are disposed in onDestroy.
 */
package com.melmeren.getresponse.fragments.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.StandaloneActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melmeren.getresponse.GrApp;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection;
import com.melmeren.getresponse.connection.callbacks.DialogCallback;
import com.melmeren.getresponse.data.DataContainer;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.fragments.base.split.SplitFragment;
import com.melmeren.getresponse.managers.DownloadManager;
import com.melmeren.getresponse.managers.ImageManager;
import com.melmeren.getresponse.managers.PermissionManager;
import com.melmeren.getresponse.ui.navigation.GrNavigation;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.UiUtils;
import com.melmeren.getresponse.utils.android.ToastUtils;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils;
import com.melmeren.getresponse.views.NumberFormatter;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.Field;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.Days;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

@EFragment
abstract public class BaseAAFragment extends BaseFragment implements DialogCallback.HasDialogFragmentManager {

    /**
     * Day of month plus short month name, for example "05 Mar". It is used only for update times
     * at least one whole day old.
     */
    public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("dd MMM");
    /**
     * Disposed once in onDestroy. After that, RxJava disposes any disposable added to it straight
     * away.
     */
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Pref
    protected Settings_ settings;

    @Pref
    protected SharedSettings_ sharedSettings;

    @App
    protected GrApp app;

    @Bean
    protected Connection connection;

    @Bean
    protected PermissionManager permissionManager;

    @Bean
    protected DownloadManager downloadManager;

    @Bean
    protected ImageManager imageManager;

    @Bean
    protected ToastUtils toastUtils;

    @Bean
    protected NumberFormatter numberFormat;

    @Bean
    protected DataContainer data;

    @Bean
    protected DateTimeUtils dateTimeUtils;

    @Bean
    protected AnalyticsUtils analyticsUtils;

    /**
     * Shared by all instances. It is created once in onCreate and bound to the looper of the
     * thread that runs that first onCreate.
     */
    protected static Handler handler;
    /**
     * The action mode started by startActionModeForToolbar. Every place that finishes it also sets
     * it to null, so later checks do not finish it twice.
     */
    protected ActionMode actionMode;

    /**
     * Reapplies the toolbar width to the action mode after each toolbar layout change. A width of
     * 0 means the toolbar is not measured yet, so nothing is done.
     */
    View.OnLayoutChangeListener actionModeResizer = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                   int oldBottom) {
            Toolbar toolbarView = (Toolbar) v;
            if (toolbarView.getMeasuredWidth() > 0 && BaseAAFragment.this.actionMode != null) {
                resizeActionMode(toolbarView, BaseAAFragment.this.actionMode);
            }
        }
    };

    /**
     * True only when onCreate got no saved state, so it stays false after a recreation.
     */
    private boolean firstTimeCreated = false;

    public static String getUpdateTimeString(long ms, Context context) {
        LocalDateTime dateTime = new LocalDateTime(ms);
        // Days.daysBetween counts whole days. An update 23 hours ago gives 0 and shows only the
        // time. One 25 hours ago gives 1 and shows the date. A time in the future gives a negative
        // count and also shows the time.
        if(Days.daysBetween(dateTime, LocalDateTime.now()).getDays() > 0) {
            return context.getString(R.string.updated_,
                    DATE_FORMATTER.print(dateTime));
        } else {
            DateTimeUtils dateTimeUtils = DateTimeUtils_.getInstance_(context);
            return context.getString(R.string.updated_,
                    dateTimeUtils.getTimeFormatter().print(dateTime));
        }
    }

    /**
     * Each shorter overload fills in the default wrapper layout or inflates viewId, then reaches
     * the four-argument View version.
     */
    protected View wrapView(LayoutInflater inflater, ViewGroup parent, int viewId) {
        return wrapView(inflater, parent, viewId, R.layout.fragment_wrap_view);
    }

    protected View wrapView(LayoutInflater inflater, ViewGroup parent, int viewId, int wrapperId) {
        View view = inflater.inflate(viewId, parent, false);
        return wrapView(inflater, parent, view, wrapperId);
    }

    protected View wrapView(LayoutInflater inflater, ViewGroup parent, View view) {
        return wrapView(inflater, parent, view, R.layout.fragment_wrap_view);
    }

    protected View wrapView(LayoutInflater inflater, ViewGroup parent, View view, int wrapperId) {
        // Wraps only in landscape, outside the right container, and when the target fragment is
        // not a SplitFragment. In every other case the view is returned unchanged.
        if (isLandscape() && !isInRightContainer() && isNotDetailFragment()) {
            // Inflated without attaching, so the caller adds the returned view to parent itself.
            ViewGroup wrap = (ViewGroup) inflater.inflate(wrapperId, parent, false);
            ViewGroup frame = wrap.findViewById(R.id.wrap_view);
            frame.addView(view);
            Point screenSize = new Point();
            UiUtils.getScreenSize(getActivity(), screenSize);
            // The frame width is the screen's y size minus the left menu width. For example, y =
            // 1080 px and a 300 px menu give a 780 px frame.
            frame.getLayoutParams().width = screenSize.y -
                    getResources().getDimensionPixelSize(R.dimen.left_menu_width);
            return wrap;
        } else {
            return view;
        }
    }

    private boolean isNotDetailFragment() {
        return getTargetFragment() == null || !(getTargetFragment() instanceof SplitFragment);
    }

    private boolean isLandscape() {
        return getResources().getBoolean(R.bool.landscape_enabled) && !getResources().getBoolean(R.bool.portrait);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the fragment in R.id.container hides the right container. This needs a MainActivity
        // host.
        if (isInMainContainer()) {
            hideRightContainerOnStart();
        }
    }

    protected void hideRightContainerOnStart() {
        getMainActivity().showRightContainer(false);
    }

    protected void setTitle(String title) {
        if (getMainActivity() != null && getMainActivity().getSupportActionBar() != null) {
            getMainActivity().getSupportActionBar().setTitle(title);
        }
    }

    @AfterViews
    protected void invokeOnTransitionEnd() {
        // With no enter transition, onTransitionEnd runs right after views are injected. Otherwise
        // it is not called from here.
        if (getEnterTransition() == null) {
            onTransitionEnd();
        }

    }

    public void onTransitionEnd() {
        //for override
    }

    protected boolean isLandscapeEnabled() {
        return getResources().getBoolean(R.bool.landscape_enabled);
    }

    protected boolean isPortrait() {
        return getResources().getBoolean(R.bool.portrait);
    }

    @Override
    public String getScreenName() {
        return AnalyticsUtils.getScreenName(this);
    }

    @Override
    public void onDrawerSlide(float slideOffset) {
        // Any positive offset, even a slight drag of the drawer, ends the action mode.
        if (slideOffset > 0 && actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (handler == null) {
            handler = new Handler();
        }
        // The saved-state check must happen before the hidden check below, because that check
        // reads the same bundle.
        firstTimeCreated = savedInstanceState == null;
        // Reads the "hidden" flag written by onSaveInstanceState. The hide transaction is
        // committed asynchronously.
        if (savedInstanceState != null && savedInstanceState.getBoolean("hidden", false)) {
            getFragmentManager().beginTransaction().hide(this).commit();
        }
        // Goes through the override below, so fragments in or under the right container never
        // request an options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isHidden()) {
            outState.putBoolean("hidden", true);  // read back in onCreate with savedInstanceState
        }
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        BaseAAFragment fragment = this;
        // Walks up the chain of BaseAAFragment parents. If any fragment in it sits in
        // R.id.container_right, the method returns without calling super. The walk stops at the
        // first parent that is not a BaseAAFragment.
        do {
            if (fragment.isInRightContainer()) {
                return;
            }
            if (fragment.getParentFragment() instanceof BaseAAFragment) {
                fragment = (BaseAAFragment) fragment.getParentFragment();
            } else {
                break;
            }
        } while (fragment != null);

        super.setHasOptionsMenu(hasMenu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only the fragment currently shown in R.id.container may change the action bar, so other
        // fragments contributing menu items leave it alone.
        if (getActivity() != null &&
                getFragmentManager().findFragmentById(R.id.container) == this) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            updateActionBar(actionBar);
        }
    }

    protected boolean isInRightContainer() {
        return getId() == R.id.container_right;
    }

    protected boolean isInMainContainer() {
        return getId() == R.id.container;
    }

    protected void updateActionBar(ActionBar actionBar) {
    }

    @Override
    public void onDestroyView() {
        // Finished before super so the action mode does not outlive the view whose toolbar it
        // covers.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (actionMode != null) {
                actionMode.finish();
                actionMode = null;
            }
        }
    }

    /**
     * Its true when fragment should manage toolbar
     * For example fragment placed into left container
     * when screen is landscape
     *
     * @return true if fragment should manage toolbar
     */
    @Override
    public boolean shouldManageToolbar() {
        // Right-container fragments return false. BaseFragment.showCustomToolbar then fills their
        // own toolbar's menu instead of installing it as the activity's action bar.
        return !isInRightContainer();
    }

    public void back() {
        if (getMainActivity() != null && getMainActivity().getSupportFragmentManager() != null) {
            try {
                //close keyboard before going back
                getMainActivity().hideKeyboard();
                // With an empty back stack, going back opens the dashboard drawer item instead.
                // popBackStackImmediate throws IllegalStateException once state is saved, and that
                // exception is only logged.
                if (getMainActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getMainActivity().getSupportFragmentManager().popBackStackImmediate();
                } else {
                    getMainActivity().getMenuFragment().openMenuItem(R.id.drawer_dashboard, 0);
                }
            } catch (IllegalStateException e) {
                Timber.e(e);
            }
        }
    }

    protected ActionMode startActionModeForToolbar(Toolbar toolbar, ActionMode.Callback callback) {
        actionMode = getMainActivity().startSupportActionMode(callback);
        // Make sure ActionMode will have the same width as the toolbarView
        if (toolbar.getMeasuredWidth() > 0) {
            resizeActionMode(toolbar, actionMode);
        }
        // The tag marks the toolbar so the resize listener is added only once per toolbar. It
        // replaces any tag the toolbar had before.
        if (!"toolbarResizer".equals(toolbar.getTag())) {
            toolbar.addOnLayoutChangeListener(actionModeResizer);
            toolbar.setTag("toolbarResizer");
        }
        return actionMode;
    }

    protected void resizeActionMode(Toolbar toolbar, ActionMode actionMode) {
        try {
            // Reads a private field of StandaloneActionMode by reflection. If the action mode is
            // null, is another implementation, or lacks the field, the exception is logged and
            // nothing is resized.
            Field f = StandaloneActionMode.class.getDeclaredField("mContextView");
            f.setAccessible(true);
            View view = (View) f.get(actionMode);
            view.getLayoutParams().width = toolbar.getMeasuredWidth();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public boolean back(String tag) {
        if (getMainActivity() != null && getMainActivity().getSupportFragmentManager() != null) {
            try {
                // The tag is looked up in this fragment's manager, but the pop runs on the
                // activity's manager. Flag 0 pops back to that entry and keeps it. The method
                // returns true only when the fragment exists and no exception was thrown.
                if (getFragmentManager().findFragmentByTag(tag) != null) {
                    getMainActivity().getSupportFragmentManager().popBackStackImmediate(tag, 0);
                    return true;
                }
            } catch (IllegalStateException e) {
                Timber.e(e);
            }
        }
        return false;
    }

    public String getUpdateTimeString(long ms) {
        return getUpdateTimeString(ms, getActivity());
    }

    protected boolean isFirstTimeCreated() {
        return firstTimeCreated;
    }

    public AnalyticsUtils getAnalyticsUtils() {
        return analyticsUtils;
    }

    public <T extends BaseAAFragment> T findFragment(Class<T> type) {
        // Fragments are looked up by class simple name used as the tag. The cast is unchecked, so
        // a fragment of another type under that tag fails only when the caller uses the result. It
        // returns null when no fragment has the tag.
        return (T) getFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    protected <T extends Fragment> T addFragment(T newFragment, int containerId) {
        // If the container already holds a child fragment, that one is returned and newFragment is
        // never added. This keeps repeated calls, for example after recreation, from stacking
        // duplicates.
        T oldFragment = (T) getChildFragmentManager().findFragmentById(containerId);
        if (oldFragment == null) {
            // commitNow runs synchronously, so the fragment is attached when this returns.
            getChildFragmentManager().beginTransaction().add(containerId, newFragment).commitNow();
            return newFragment;
        } else {
            return oldFragment;
        }
    }

    @SuppressLint("RestrictedApi")
    protected void invalidateOptionsMenu() {
        // Right-container fragments never register an activity menu, so their toolbar menu is
        // cleared and rebuilt directly. The annotation above covers SupportMenuInflater, a
        // restricted support-library class.
        if (getCustomToolbar() != null && isInRightContainer()) {
            getCustomToolbar().getMenu().clear();
            onCreateOptionsMenu(getCustomToolbar().getMenu(), new SupportMenuInflater(getActivity()));
        } else {
            getMainActivity().supportInvalidateOptionsMenu();
        }
    }

    protected void executePendingFragmentTransactions() {
        try {
            // Throws IllegalStateException if transactions are already running; in that case it is
            // only logged.
            getChildFragmentManager().executePendingTransactions();
        } catch (IllegalStateException e) {
            Timber.e(e);
        }
    }

    @Nullable
    @Override
    public FragmentManager getDialogFragmentManager() {
        // Returns null before attach, because getChildFragmentManager throws when the fragment has
        // no host.
        if (!isAdded()) {
            return null;
        }
        return getChildFragmentManager();
    }

    public GrNavigation getNavigation() {
        // Builds a new GrNavigation on every call, passing the main activity for its first two
        // arguments.
        return new GrNavigation(getMainActivity(), getMainActivity(), ToastUtils_.getInstance_(getContext()));
    }
}
