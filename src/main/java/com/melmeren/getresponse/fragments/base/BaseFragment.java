package com.melmeren.getresponse.fragments.base;

import android.view.View;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.Toolbar;

import com.github.kubatatami.judonetworking.fragments.ObserverSupportFragment;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class which can handle activity callback.
 */
public abstract class BaseFragment extends ObserverSupportFragment implements HasScreenName {

    /**
     * Toolbar from the last showCustomToolbar call. Null means no custom toolbar was installed.
     */
    private Toolbar toolbarView;

    @Override
    public void onStart() {
        String screenName = getScreenName();
        // A screen view is sent on every start, but only for a non-empty name.
        if (screenName != null && !screenName.isEmpty()) {
            AnalyticsUtils analyticsUtils = AnalyticsUtils_.getInstance_(getActivity());
            analyticsUtils.sendView(screenName, getScreenDimension());
        }
        // Hidden fragments do not take the toolbar. onHiddenChanged installs it when they are
        // shown.
        if (!isHidden()) {
            showCustomToolbar();
        }
        super.onStart();
    }

    /**
     * Custom dimensions sent together with the screen view.
     * Override this to provide them; empty by default.
     *
     * @return dimensions keyed by index
     */
    public Map<Integer, String> getScreenDimension() {
        return new HashMap<>();
    }

    /**
     * Callback to get screen name for a google analytics
     *
     * @return current screen name
     */
    abstract public String getScreenName();

    @Override
    public void onStop() {
        super.onStop();
        // Only a fragment that manages the toolbar gives it back to the activity's default one.
        if (shouldManageToolbar()) {
            hideCustomToolbar();
        }
    }

    protected void hideCustomToolbar() {
        if (toolbarView != null && shouldManageToolbar() && !getShowsDialog()) {
            getMainActivity().showDefaultToolbar();
        }
    }

    protected void showCustomToolbar() {
        toolbarView = getCustomToolbar();
        if (toolbarView != null) {
            // A managing fragment that is not shown as a dialog makes its toolbar the action bar.
            // Otherwise the toolbar keeps its own menu, filled from onCreateOptionsMenu, and
            // clicks go to onOptionsItemSelected.
            if (shouldManageToolbar() && !getShowsDialog()) {
                getMainActivity().setSupportActionBar(toolbarView);
                getMainActivity().hideDefaultToolbar();
                // The activity is looked up at click time, because the fragment may have been
                // detached since.
                toolbarView.setNavigationOnClickListener(v -> {
                    MainActivity activity = getMainActivity();
                    if (activity != null) {
                        activity.onHomeClick();
                    }
                });
            } else {
                // Clearing first keeps repeated calls from adding duplicate items.
                toolbarView.getMenu().clear();
                onCreateOptionsMenu(toolbarView.getMenu(), new SupportMenuInflater(getActivity()));
                toolbarView.setOnMenuItemClickListener(this::onOptionsItemSelected);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            hideCustomToolbar();
        } else {
            showCustomToolbar();
        }
    }

    public MainActivity getMainActivity() {
        // Null when not attached. Throws ClassCastException if hosted by another activity type.
        return (MainActivity) getActivity();
    }

    protected Toolbar getCustomToolbar() {
        return null;
    }


    /**
     * Its true when fragment should manage toolbar
     * For example fragment placed into left container
     * when screen is landscape
     *
     * @return true if fragment should manage toolbar
     */
    public boolean shouldManageToolbar() {
        return true;
    }

    /**
     * Callback, when menu drawer slide
     *
     * @param slideOffset offset of slide animation
     */
    public void onDrawerSlide(float slideOffset) {
        //for override
    }

    /**
     * Callback, when menu drawer opened
     */
    public void onDrawerOpened() {
        //for override
    }

    /**
     * Callback, when menu drawer closed
     *
     */
    public void onDrawerClosed() {
        //for override
    }

    /**
     * Callback, when action home performed
     */
    public boolean onHome() {
        //for override
        return false;
    }

    /**
     * Callback, when application should back
     */
    public boolean onBack() {
        //for override
        return false;
    }

    /**
     * Callback, when application should exit
     */
    public boolean onExit() {
        //for override
        return false;
    }
}
