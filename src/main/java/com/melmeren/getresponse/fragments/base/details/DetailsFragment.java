/*
 * A base fragment for detail screens that puts a header layout and a content layout inside a
 * collapsing app bar, with a floating preview button. onCreateView builds the view tree, and init
 * then sets up the toolbar for landscape or collapsing mode and links the pull-to-refresh layout
 * to the preview scroll view. Tapping the preview button fades it out and expands the app bar to
 * its parent's full height, which hands scrolling from the pull-to-refresh layout to the preview.
 * onBack undoes this when the bar is at that full height. Subclasses supply the content layout,
 * the refresh logic and the separate-preview choice, and call init(String) to set up analytics and
 * the refresh listener.
 */
package com.melmeren.getresponse.fragments.base.details;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.design.widget.BetterCoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.github.kubatatami.judonetworking.observers.ObservableTransaction;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.base.split.SplitFragment;
import com.melmeren.getresponse.fragments.dashboards.DashboardFragment;
import com.melmeren.getresponse.fragments.dashboards.DashboardFragment_;
import com.melmeren.getresponse.utils.listeners.DefaultOnRefreshListener;
import com.melmeren.getresponse.utils.listeners.PreviewListener;
import com.melmeren.getresponse.utils.ui.AnimationHelper;
import com.melmeren.getresponse.views.layouts.BetterSwipeRefreshLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class DetailsFragment extends BaseAAFragment implements PreviewListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * The preview button pulse has two scale phases of 150 ms each, and the first phase waits 300
     * ms before it starts.
     */
    private static final int PREVIEW_ANIM_HALF_DURATION = 150;
    private static final int PREVIEW_ANIM_START_DELAY = 300;

    @ViewById(R.id.fab_app_bar)
    protected AppBarLayout appBarLayout;

    @ViewById(R.id.fab_coordinator)
    protected BetterCoordinatorLayout coordinatorLayout;

    @ViewById(R.id.fab_collapse)
    protected CollapsingToolbarLayout collapseToolbar;

    @ViewById(R.id.fab_header_shadow)
    protected View shadowView;

    @ViewById(R.id.custom_toolbar)
    protected Toolbar toolbarView;

    @ViewById(R.id.bottom_button)
    protected TextView bottomButton;

    @ViewById(R.id.fab__swipe_refresh_layout)
    protected BetterSwipeRefreshLayout pullToRefreshLayout;

    @ViewById(R.id.details_preview_scroll)
    protected ScrollView previewScrollView;

    @ViewById(R.id.fab__preview)
    protected FloatingActionButton previewView;

    protected String analyticsScreenName;

    /**
     * Both pulse animators are kept so that onDestroyView can cancel any that are still running
     * once the view is gone.
     */
    private AnimatorSet animatorEndPreview;
    private AnimatorSet animatorStartPreview;

    @AfterViews
    protected void init() {
        // The back check is posted, so it runs on a later turn of the handler's queue rather than
        // during view binding. It calls the superclass back directly, which skips this class's
        // clearSelectedItem.
        handler.post(() -> {
            if (shouldBack()) {
                DetailsFragment.super.back();
            }
        });

        // While the preview button is showing, the preview scroll view stays disabled.
        // onPreviewClick enables it only after the button has been hidden.
        if (previewView != null && previewScrollView != null && previewView.getVisibility() != View.GONE) {
            previewScrollView.setEnabled(false);
        }

        // In landscape mode the toolbar and header shadow are taken out of the layout, and the
        // header container's top margin is zeroed so the header starts at the top. Otherwise the
        // collapsing toolbar gets its title styles and scrim color.
        if (isLandscapeEnabled()) {
            View headerContainer = ((ViewGroup) toolbarView.getParent()).findViewById(R.id.fab_header_container);
            if (headerContainer != null) {
                ((ViewGroup.MarginLayoutParams) headerContainer.getLayoutParams()).topMargin = 0;
            }
            ((ViewGroup) toolbarView.getParent()).removeView(toolbarView);
            if (shadowView != null) {
                ((ViewGroup) shadowView.getParent()).removeView(shadowView);
            }
        } else {
            if (collapseToolbar != null) {
                collapseToolbar.setCollapsedTitleTextAppearance(R.style.collapsed_title_text);
                collapseToolbar.setContentScrimColor(ContextCompat.getColor(getContext(), R.color.actionbar_color));
                collapseToolbar.setExpandedTitleTextAppearance(R.style.expand_title_text);
                collapseToolbar.setTitleEnabled(true);
            }
        }

        if (appBarLayout != null) {
            // Expanding without animation means each new view starts with the app bar fully open.
            appBarLayout.setExpanded(true, false);
        }
        // Unlike the views checked above, pullToRefreshLayout is not null-checked here, so every
        // container layout must provide it.
        pullToRefreshLayout.setScrollView(previewScrollView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The outer layout comes from getContainerLayout. The content and header layouts are then
        // attached into its fab__content_container and fab_header_container groups, so the
        // container layout must contain both ids.
        View view = inflater.inflate(getContainerLayout(), container, false);

        ViewGroup layout = view.findViewById(R.id.fab__content_container);
        inflater.inflate(getContentLayout(), layout, true);

        ViewGroup layoutHeader = view.findViewById(R.id.fab_header_container);
        inflater.inflate(getHeaderLayout(), layoutHeader, true);

        return wrapView(inflater, container, view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // INVISIBLE hides the coordinator but keeps its space in the layout while the fragment is
        // hidden.
        if (coordinatorLayout != null) {
            coordinatorLayout.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }

        // When the fragment is shown again, the posted check either leaves through the superclass
        // back or reloads data with afterDownload set to false.
        if (!hidden) {
            handler.post(() -> {
                if (shouldBack()) {
                    DetailsFragment.super.back();
                } else {
                    refresh(false);
                }
            });
        }
    }

    protected boolean shouldBack() {
        // The result is true only when all of these hold: an activity is present, the fragment is
        // outside the right container, the device is not in portrait, a target fragment is set and
        // the fragment is not hidden. For example, a landscape details screen outside the right
        // pane that has a target returns true.
        return getMainActivity() != null && !isInRightContainer() && !isPortrait() && getTargetFragment() != null && !isHidden();
    }

    @Override
    public void onTransitionEnd() {
        // The refresh is posted, so it runs after the transition callback has returned.
        handler.post(() -> refresh(false));
    }

    /**
     * This is called with false when the fragment is shown or a transition ends, and with true
     * after a pull-to-refresh download finishes.
     */
    protected abstract void refresh(boolean afterDownload);

    /**
     * Subclasses call this after views are bound, because it uses pullToRefreshLayout. The screen
     * name it stores is later sent with preview click analytics.
     */
    protected void init(String analyticsScreenName) {
        this.analyticsScreenName = analyticsScreenName;
        analyticsUtils.sendView(analyticsScreenName);

        pullToRefreshLayout.setOnRefreshListener(new DefaultOnRefreshListener(getActivity(), this) {

            @Override
            public void onDownload(ObservableTransaction transaction) {
                DetailsFragment.this.refresh(true);
            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // While the preview button is present, pull-to-refresh is enabled only at offset 0, that
        // is, with the app bar fully expanded. Once the button is GONE, the refresh state set by
        // onPreviewClick is left alone.
        if (previewView.getVisibility() != View.GONE) {
            if (i == 0) {
                pullToRefreshLayout.setEnabled(true);
            } else {
                pullToRefreshLayout.setEnabled(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The offset listener is attached only between onResume and onPause, so offset changes
        // while paused do not toggle the refresh layout.
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    protected Toolbar getCustomToolbar() {
        // Returns toolbarView when landscape mode is off, or when it is on and the fragment is
        // both in landscape and in the right container. In any other case it returns null.
        return isLandscapeEnabled() && (isPortrait() || !isInRightContainer()) ? null : toolbarView;
    }

    @Click(R.id.fab__preview)
    protected void onPreviewClick() {
        // Without an app bar the click does nothing, and no analytics are sent either.
        if (appBarLayout == null) {
            return;
        }

        analyticsUtils.sendClickUi(getScreenName(), analyticsScreenName);

        // If the subclass shows the preview elsewhere, the in-place expansion is skipped.
        if (openSeparatePreview()) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();

        // The button fades out. When the fade ends, the button loses its anchor and becomes GONE,
        // the preview scroll view takes over scrolling, and both pull-to-refresh and coordinator
        // scrolling are turned off.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(previewView, "alpha", 1.0f, 0.0f)
        );
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (previewView != null) {
                    ((CoordinatorLayout.LayoutParams) previewView.getLayoutParams()).setAnchorId(View.NO_ID);
                    previewView.setVisibility(View.GONE);
                    previewScrollView.setEnabled(true);
                    pullToRefreshLayout.setEnabled(false);
                    coordinatorLayout.setAllowScroll(false);
                }
            }
        });

        animatorSet.start();
        // Expanding the app bar to its parent's height makes the header fill the screen. onBack
        // checks for this exact height to tell that the preview is open.
        AnimationHelper.expand(appBarLayout, ((View) appBarLayout.getParent()).getHeight(), false);
    }

    @Override
    public void previewReady() {
        // ImagePreviewHeader calls this once its image is scaled. The pulse waits 300 ms, shrinks
        // the button to 0.8 over 150 ms, then grows it back to 1.0 over another 150 ms. The
        // animation setting is checked again before the second half runs.
        if (shouldShowAnimation()) {
            animatorStartPreview = new AnimatorSet();

            animatorStartPreview.playTogether(
                    ObjectAnimator.ofFloat(previewView, "scaleX", 1.0f, 0.8f),
                    ObjectAnimator.ofFloat(previewView, "scaleY", 1.0f, 0.8f)
            );
            animatorStartPreview.setDuration(PREVIEW_ANIM_HALF_DURATION);
            animatorStartPreview.setStartDelay(PREVIEW_ANIM_START_DELAY);
            animatorStartPreview.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (shouldShowAnimation()) {
                        animatorEndPreview = new AnimatorSet();

                        animatorEndPreview.playTogether(
                                ObjectAnimator.ofFloat(previewView, "scaleX", 0.8f, 1.0f),
                                ObjectAnimator.ofFloat(previewView, "scaleY", 0.8f, 1.0f)
                        );
                        animatorEndPreview.setDuration(PREVIEW_ANIM_HALF_DURATION);
                        animatorEndPreview.start();
                    }
                }
            });
            animatorStartPreview.start();

        }
    }

    private boolean shouldShowAnimation() {
        // Uses the app-wide animation setting, read through the application instance.
        return previewView != null && AnimationHelper.isAnimationEnabled(GrApp_.getInstance());
    }

    /**
     * The returned Boolean is unboxed where onPreviewClick tests it.
     */
    protected abstract Boolean openSeparatePreview();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Running pulses are cancelled and their fields cleared, so their listeners do not start
        // new animations on a destroyed view.
        cancelAnimation(animatorStartPreview);
        cancelAnimation(animatorEndPreview);
        animatorStartPreview = null;
        animatorEndPreview = null;
    }

    private void cancelAnimation(AnimatorSet animatorSet) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    public void back() {
        // The selection in the split parent is cleared before navigating back.
        clearSelectedItem();
        super.back();
    }

    protected void clearSelectedItem() {
        // This only acts when the target fragment is a SplitFragment; with any other target, or
        // none, it does nothing.
        if (getTargetFragment() != null && getTargetFragment() instanceof SplitFragment) {
            ((SplitFragment) getTargetFragment()).clearSelectedItem();
        }
    }

    /**
     * Finds the dashboard through the given fragment and reloads it. If no dashboard is found,
     * nothing happens.
     */
    public static void reloadDashboard(BaseAAFragment fragment) {
        DashboardFragment dashboardFragment = fragment.findFragment(DashboardFragment_.class);
        if (dashboardFragment != null) {
            dashboardFragment.reload();
        }
    }

    @Override
    public boolean onBack() {
        // The selection is cleared on every back press. If the app bar is at its parent's full
        // height, meaning the preview is open, the button fades back in and is re-anchored, and
        // the scroll view returns to the top and is disabled. Pull-to-refresh and coordinator
        // scrolling are turned back on, and the bar shrinks to the header height. It then returns
        // true to consume the back press; otherwise it returns false.
        clearSelectedItem();
        if (appBarLayout != null &&
                appBarLayout.getHeight() == ((View) appBarLayout.getParent()).getHeight() &&
                previewView != null) {
            AnimatorSet animatorSet = new AnimatorSet();

            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(previewView, "alpha", 0.0f, 1.0f)
            );
            previewView.setVisibility(View.VISIBLE);
            previewScrollView.smoothScrollTo(0, 0);
            previewScrollView.setEnabled(false);
            pullToRefreshLayout.setEnabled(true);
            coordinatorLayout.setAllowScroll(true);

            animatorSet.start();

            ((CoordinatorLayout.LayoutParams) previewView.getLayoutParams()).setAnchorId(R.id.fab_app_bar);
            previewView.setVisibility(View.VISIBLE);
            AnimationHelper.expand(appBarLayout,
                    getResources().getDimensionPixelSize(R.dimen.newsletter_details_header_height), false);
            return true;
        }
        return false;
    }

    /**
     * Returns the child fragment with this id. If the fragment is not added or no child is found,
     * it returns a lambda that does nothing, so callers can refresh without a null check. The cast
     * is unchecked.
     */
    protected <T> RefreshableFragment<T> getRefreshableFragment(int id) {
        if (!isAdded()) {
            return data -> {
            };
        }
        RefreshableFragment<T> detailsFragment =
                (RefreshableFragment<T>) getChildFragmentManager().findFragmentById(id);
        if (detailsFragment == null) {
            return data -> {
            };
        }
        return detailsFragment;
    }

    /**
     * Subclasses may override the container and header layouts; the content layout below has no
     * default and must be supplied.
     */
    protected int getContainerLayout() {
        return R.layout.fragment_details_container;
    }

    protected abstract int getContentLayout();

    protected int getHeaderLayout() {
        return R.layout.header_details;
    }
}
