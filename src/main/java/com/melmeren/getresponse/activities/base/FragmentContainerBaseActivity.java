/*
 * Runs screen navigation by placing fragments in the R.id.container view, with an optional
 * right-hand container for split layouts. openFragment either stacks a fragment on the back stack
 * or clears the stack and replaces the root. Every fragment gets its simple class name as its tag,
 * and the lookup methods depend on that. Back stack changes update the drawer arrow and hide the
 * right container. Back, home and drawer events first go to the current BaseFragment, which can
 * consume them. The action bar title and subtitle come from annotations or HasTitle on the current
 * fragment, or on fragmentToOpen while the container is still empty.
 */
package com.melmeren.getresponse.activities.base;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.base.BaseFragment;
import com.melmeren.getresponse.fragments.base.HasTitle;
import com.melmeren.getresponse.fragments.base.split.SplitFragment;
import com.melmeren.getresponse.fragments.dashboards.DashboardFragment;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.ui.navigation.Navigator;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

@EActivity
public abstract class FragmentContainerBaseActivity extends DrawerBaseActivity implements Navigator {

    @ViewById(R.id.toolbar)
    protected Toolbar toolbar;
    @ViewById(R.id.main_panel)
    protected View mainPanel;
    @ViewById(R.id.navigation_drawer)
    protected View navigationDrawerView;
    @ViewById(R.id.container_right)
    protected View rightContainer;

    /**
     * Used for the title only while the container is empty; openFragment clears it after every
     * commit.
     */
    private Fragment fragmentToOpen;
    /**
     * Sends an analytics event each time the overflow menu opens. It calls getCurrentMainFragment
     * without a null check, so it expects a fragment in the container.
     */
    private ActionBar.OnMenuVisibilityListener listenerActionBar = isVisible -> {
        if (isVisible) {
            analyticsUtils.sendEvent(getCurrentMainFragment().getScreenName(), GACategory.UI_ACTION, GAAction.UI_PRESSED, "actionOverflow");
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            checkBackArrowState();
            BaseFragment mainFragment = getCurrentMainFragment();
            // The right container stays visible only when the main fragment is a SplitFragment
            // with its split active; otherwise any back stack change hides it.
            if (mainFragment != null && !(mainFragment instanceof SplitFragment && ((SplitFragment) mainFragment).isSplitActive())) {
                showRightContainer(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().removeOnMenuVisibilityListener(listenerActionBar);
        }
        super.onDestroy();
    }

    @Override
    protected void setUp() {
        // Must come before super.setUp, because setUpActionBar in the parent reads
        // getSupportActionBar, which is null until the toolbar is installed.
        setSupportActionBar(toolbar);
        super.setUp();
        if (rightContainer != null) {
            mainPanel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Sets the right panel to 60% of the main panel's width on the first layout,
                    // for example 600 px for a 1000 px panel, and then removes the listener.
                    rightContainer.getLayoutParams().width = (int) (mainPanel.getWidth() * 0.6f);
                    mainPanel.removeOnLayoutChangeListener(this);
                }
            });
        }

        restoreActionBar();
        initFragmentDrawerListeners();
    }

    protected void initFragmentDrawerListeners() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().addOnMenuVisibilityListener(listenerActionBar);
        }
        // Calls drawerLayout with no null check, so subclasses using this setup need a
        // DrawerLayout in their layout.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                BaseFragment fragmentById = getCurrentMainFragment();
                if (fragmentById != null) {
                    fragmentById.onDrawerSlide(slideOffset);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                BaseFragment fragmentById = getCurrentMainFragment();
                if (fragmentById != null) {
                    fragmentById.onDrawerOpened();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                BaseFragment fragmentById = getCurrentMainFragment();
                if (fragmentById != null) {
                    fragmentById.onDrawerClosed();
                }
            }
        });
    }

    @Override
    public void openFragment(@NonNull BaseFragment fragment, boolean addToBackStack) {
        openFragment(fragment, addToBackStack, null);
    }

    @Nullable
    @Override
    public <T extends Fragment> T findFragmentByTag(@NotNull Class<T> clazz) {
        // Works because openFragment tags each fragment with its simple class name; the unchecked
        // cast relies on that tag match.
        return (T) getSupportFragmentManager().findFragmentByTag(clazz.getSimpleName());
    }

    @Nullable
    @Override
    public <T> T findFragmentByClass(@NotNull Class<T> clazz) {
        FragmentManager fm = getSupportFragmentManager();
        // Walks the back stack from top to bottom and returns the first fragment of that class or
        // a subclass. A root fragment opened without the back stack has no entry, so this does not
        // find it.
        for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
            final Fragment currentFragment = fm.findFragmentByTag(fm.getBackStackEntryAt(i).getName());
            if (clazz.isAssignableFrom(currentFragment.getClass())) {
                return (T) currentFragment;
            }
        }
        return null;
    }

    @Override
    public void back() {
        // Pops right away, so the back stack listener has run by the time this returns.
        getSupportFragmentManager().popBackStackImmediate();
    }

    public void openFragment(@NonNull final Fragment fragment, boolean addToBackStack, FragmentTransactionChanger changer) {
        try {
            // Runs earlier commits first, so findFragmentById below sees the fragment that is
            // actually showing; failures are ignored.
            getSupportFragmentManager().executePendingTransactions();
        } catch (Exception ignore) {
        }

        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // A changer takes the place of the default fade. With no changer and an empty container,
        // the first fragment appears without animation.
        if (changer != null) {
            changer.change(fragmentTransaction, fragment);
        } else if (currentFragment != null) {
            fragmentTransaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, 0, 0);
        }

        String tag = fragment.getClass().getSimpleName();
        // Stacking hides the current fragment instead of removing it, so it keeps its state and
        // view until the entry is popped.
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag);
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            fragmentTransaction.add(R.id.container, fragment, tag);
        } else {
            // Opening a new root removes the right-side fragment in its own transaction, pops
            // every back stack entry, then replaces the container's content.
            Fragment fragmentRight = getSupportFragmentManager().findFragmentById(R.id.container_right);
            if (fragmentRight != null) {
                getSupportFragmentManager().beginTransaction().remove(fragmentRight).commit();
            }
            try {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception ignore) {
            }
            fragmentTransaction.replace(R.id.container, fragment, tag);
        }
        try {
            // Commits even after the state has been saved; any exception is ignored, so the
            // fragment may not open.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception ignore) {
        }

        fragmentToOpen = null;
    }

    public void removeAllFragments() {
        try {
            // Pops the whole stack first, then removes the remaining root fragment. Running the
            // pending transactions leaves the container empty when this returns.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            BaseFragment currentFragment = getCurrentMainFragment();
            if(currentFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        restoreActionBar();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        try {
            // Order of handling: an open menu closes first, then the fragment gets to consume the
            // back press, then the system default runs. If neither applies, the dashboard menu
            // item opens.
            if (isDrawerOpen()) {
                hideMenu();
            } else {
                BaseFragment currentFragment = getCurrentMainFragment();
                if (currentFragment == null || !currentFragment.onBack()) {
                    // The default back action runs only with back stack entries or when the
                    // dashboard is the root. Any other root screen goes back to the dashboard
                    // instead of closing the activity.
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0 || getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashboardFragment) {
                        super.onBackPressed();
                    } else {
                        //noinspection constantConditions
                        menuFragment.openMenuItem(R.id.drawer_dashboard, 0);
                    }
                }
            }
        } catch (IllegalStateException ignore) {
        }
    }

    private void restoreActionBar() {

        Fragment currentFragment = getCurrentMainFragment();
        if (currentFragment == null) {
            currentFragment = fragmentToOpen;
        }
        if (currentFragment == null) {
            return;
        }
        String title = null;

        // Reads the annotation from the direct superclass of the runtime class, not from the class
        // itself. A value of 0 gives an empty title, and any other value is a string resource.
        Title t = currentFragment.getClass().getSuperclass().getAnnotation(Title.class);
        if (t != null) {
            if (t.value() == 0) {
                title = "";
            } else {
                title = getString(t.value());
            }
        } else if (currentFragment instanceof HasTitle) {
            title = ((HasTitle) currentFragment).getTitle();
        }
        // Same rules as the title. A null result leaves the subtitle from initActionBarTitle in
        // place, and an empty string clears it.
        String subTitle = null;

        Subtitle s = currentFragment.getClass().getSuperclass().getAnnotation(Subtitle.class);
        if (s != null) {
            if (s.value() == 0) {
                subTitle = "";
            } else {
                subTitle = getString(s.value());
            }
        } else if (currentFragment instanceof HasTitle) {
            subTitle = ((HasTitle) currentFragment).getSubtitle();
        }

        initActionBarTitle(title, subTitle);

        toolbar.setNavigationOnClickListener(v -> onHomeClick());
    }

    private void initActionBarTitle(String title, @Nullable String subtitle) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
            // After data has downloaded, the campaign name is the default subtitle; a non-null
            // subtitle from the fragment replaces it, and a null title keeps the current title.
            if (data.isDataDownloaded()) {
                bar.setSubtitle(data.getCurrentCampaign().get().getName());
            }
            if (subtitle != null) {
                bar.setSubtitle(subtitle);
            }

            if (title != null) {
                bar.setTitle(title);
            }
        }
    }

    public void hideDefaultToolbar() {
        toolbar.setVisibility(View.GONE);
        checkBackArrowState();
    }

    public void showDefaultToolbar() {
        toolbar.setVisibility(View.VISIBLE);
        // Sets the toolbar again as the support action bar, because a fragment may have installed
        // a different one while this toolbar was hidden.
        setSupportActionBar(toolbar);
        toolbar.setBackgroundResource(R.color.actionbar_color);
        checkBackArrowState();
    }

    public void setFragmentToOpen(Fragment fragmentToOpen) {
        this.fragmentToOpen = fragmentToOpen;
    }

    /**
     * The cast expects every fragment in the container to be a BaseFragment; the result is null
     * when the container is empty.
     */
    protected BaseFragment getCurrentMainFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public void showRightContainer(boolean show) {
        if (rightContainer != null) {
            rightContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isRightContainerVisible() {
        return rightContainer != null && rightContainer.getVisibility() == View.VISIBLE;
    }

    public void onHomeClick() {
        // With a back stack, the fragment's onHome gets the first chance, then onBack; only if
        // both return false is the keyboard hidden and the top entry popped. At root with the
        // drawer disabled, this acts like back; otherwise it opens or closes the menu.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            BaseFragment fragmentById = getCurrentMainFragment();
            if (!fragmentById.onHome() && !fragmentById.onBack()) {
                hideKeyboard();
                try {
                    getSupportFragmentManager().popBackStackImmediate();
                } catch (IllegalStateException ignore) {
                }
            }
        } else if (!getDrawerEnabled()) {
            onBackPressed();
        } else {
            toggleDrawer();
        }
    }

    public View getMainView() {
        return findViewById(R.id.container);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Lets callers set animations or other options on the transaction before openFragment adds or
     * replaces the fragment.
     */
    public interface FragmentTransactionChanger {
        void change(FragmentTransaction fragmentTransaction, Fragment fragment);
    }

}
