/*
 * Adds a navigation menu to the base activity, backed by either a DrawerLayout or a
 * SpecialSlidingPaneLayout, whichever the layout has. setUp runs after views are injected and
 * connects the action bar, the drawer toggle and the sliding pane listeners. The state queries and
 * commands check the sliding pane first and fall back to the drawer. Slide progress and
 * open/closed state go to the MenuFragment, and the drawer toggle switches between the drawer icon
 * and the up arrow depending on the back stack.
 */
package com.melmeren.getresponse.activities.base;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.fragments.menu.MenuFragment;
import com.melmeren.getresponse.views.layouts.SpecialSlidingPaneLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

@EActivity
public abstract class DrawerBaseActivity extends BaseActivity {

    /**
     * Created only when the layout has a DrawerLayout; otherwise it stays null.
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Each injected view or fragment is null when the current layout does not contain that id.
     */
    @FragmentById(R.id.navigation_drawer)
    protected MenuFragment menuFragment;
    @ViewById(R.id.drawer_layout)
    protected DrawerLayout drawerLayout;
    @ViewById(R.id.sliding_pane_layout)
    protected SpecialSlidingPaneLayout slidingPaneLayout;

    @Override
    protected void onStart() {
        super.onStart();
        checkBackArrowState();
    }

    @AfterViews
    protected void setUp() {
        setUpActionBar();
        setUpDrawerLayout();
        setUpSlidingPaneLayout();
    }

    /**
     * The slide listener passes every offset from 0 to 1 to the menu fragment, and the layout
     * listener fires once to send the starting state.
     */
    private void setUpSlidingPaneLayout() {
        if (slidingPaneLayout != null) {
            slidingPaneLayout.addPanelSlideListener(new SlidingPaneLayout.SimplePanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                    if (DrawerBaseActivity.this.getMenuFragment() != null) {
                        DrawerBaseActivity.this.getMenuFragment().onPanelSlide(slideOffset);
                    }
                }
            });
            slidingPaneLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (DrawerBaseActivity.this.getMenuFragment() != null) {
                        DrawerBaseActivity.this.getMenuFragment().onPanelSlide(isDrawerOpen() ? 1.0f : 0.0f);
                    }
                    // Removing itself means only the first layout pass sends the open/closed
                    // value; later layouts depend on slide events.
                    slidingPaneLayout.removeOnLayoutChangeListener(this);
                }
            });
        }
    }

    private void setUpDrawerLayout() {
        if (drawerLayout != null) {
            // Subclasses the toggle so that each drawer opening sends a "Menu" screen view.
            drawerToggle = new ActionBarDrawerToggle(this,
                    drawerLayout,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close) {
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    analyticsUtils.sendView("Menu");
                }
            };
            // Posted so the toggle syncs its icon after the current message finishes, not during
            // setup.
            drawerLayout.post(() -> drawerToggle.syncState());
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
            drawerLayout.addDrawerListener(drawerToggle);
        }
    }

    private void setUpActionBar() {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeButtonEnabled(true);
        }
    }

    public MenuFragment getMenuFragment() {
        return menuFragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }


    protected void checkBackArrowState() {
        // Root means the back stack is empty and the drawer is enabled. For example, one back
        // stack entry makes it false even with the drawer enabled.
        boolean root = getSupportFragmentManager().getBackStackEntryCount() == 0 && getDrawerEnabled();
        // The toggle ends with the drawer indicator shown only at root and the up arrow shown
        // everywhere else.
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(!root);
            drawerToggle.setDrawerIndicatorEnabled(root);
        }
    }

    /**
     * With no sliding pane, this reads drawerLayout directly, so the layout must contain one of
     * the two views.
     */
    public boolean getDrawerEnabled() {
        if (slidingPaneLayout != null) {
            return View.VISIBLE == slidingPaneLayout.getVisibility();
        } else {
            return drawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED;
        }
    }

    public void setDrawerEnabled(boolean enabled) {
        if (slidingPaneLayout != null) {
            slidingPaneLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        } else {
            // This branch also uses drawerToggle, which exists only when setUp found a
            // DrawerLayout.
            drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerToggle.setDrawerIndicatorEnabled(enabled);
        }
    }

    public boolean isDrawerOpen() {
        if (slidingPaneLayout != null) {
            return slidingPaneLayout.isOpen();
        } else {
            return drawerLayout.isDrawerOpen(Gravity.START);
        }
    }

    /**
     * A sliding pane always counts as not visible here, whether or not it is open.
     */
    public boolean isDrawerVisible() {
        if (slidingPaneLayout != null) {
            return false;
        } else {
            return drawerLayout.isDrawerVisible(Gravity.START);
        }
    }

    /**
     * A DrawerLayout that is not open falls through to the sliding pane if there is one; with
     * neither view present, nothing happens.
     */
    public void hideMenu() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (slidingPaneLayout != null) {
            slidingPaneLayout.closePane();
        }
    }

    public void toggleDrawer() {
        if (slidingPaneLayout != null) {
            if (slidingPaneLayout.isOpen()) {
                slidingPaneLayout.closePane();
            } else {
                slidingPaneLayout.openPane();
            }
        } else {
            // The drawer branch only opens; closing a DrawerLayout goes through hideMenu.
            if (drawerLayout != null) {
                drawerLayout.openDrawer(Gravity.START);
            }
        }
    }
}
