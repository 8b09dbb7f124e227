/*
 * Drives the app's navigation drawer. It fills a NavigationView from R.menu.main_drawer, hides
 * entries the permission manager does not grant, and turns a tapped item id into a content
 * fragment that MainActivity shows in R.id.container. Taps go through openMenuItem, then
 * getFragmentForMenuId, then open, which either swaps the fragment at once or, while the drawer is
 * open, hides it and posts the swap after a delay. Campaign switches go through downloadCampaign,
 * whose shared callback logs load time, optionally clears the back stack and rebuilds the menu.
 * onPanelSlide scales and fades the header and item text with the drawer's slide offset.
 */
package com.melmeren.getresponse.fragments.menu;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.google.android.material.internal.NavigationMenuPresenter;
import com.google.android.material.navigation.NavigationView;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.connection.callbacks.DialogCallback;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.base.BaseFragment;
import com.melmeren.getresponse.fragments.contacts.add.AddContactFragment_;
import com.melmeren.getresponse.fragments.dashboards.DashboardFragment_;
import com.melmeren.getresponse.fragments.debug.DebugFragment_;
import com.melmeren.getresponse.fragments.settings.SettingsFragment_;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.models.ga.GAVariable;
import com.melmeren.getresponse.ui.autofunnels.AutofunnelsFragment;
import com.melmeren.getresponse.ui.automation.AutomationFragment;
import com.melmeren.getresponse.ui.autoresponders.AutorespondersFragment;
import com.melmeren.getresponse.ui.blog.BlogFragment;
import com.melmeren.getresponse.ui.contacts.ContactsFragment;
import com.melmeren.getresponse.ui.contacts.lists.all_contacts.AllContactListFragment;
import com.melmeren.getresponse.ui.files.FilesFragment;
import com.melmeren.getresponse.ui.forms.FormsFragment;
import com.melmeren.getresponse.ui.landing_pages.LandingPagesFragment;
import com.melmeren.getresponse.ui.newsletters.NewslettersFragment;
import com.melmeren.getresponse.ui.otherApps.OtherAppFragment;
import com.melmeren.getresponse.ui.webinars.WebinarsFragment;
import com.melmeren.getresponse.views.menu.MenuHeader;
import com.melmeren.getresponse.views.menu.MenuHeader_;

import java.lang.reflect.Field;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_menu)
public class MenuFragment extends BaseAAFragment {

    /**
     * Milliseconds to wait after hiding the drawer before the new fragment is opened; the shorter
     * openMenuItem overloads use it as their default delay.
     */
    public static final int DRAWER_TOGGLE_DELAY = 320;

    @ViewById(R.id.navigation_view)
    protected NavigationView navigationView;

    @InstanceState
    protected boolean popToDashboard;

    @InstanceState
    protected int checkedElementId = 0;

    @InstanceState
    protected int lastClickElementId = 0;

    private MenuHeader header;
    /**
     * Full header height, measured once after the first layout and scaled by onPanelSlide.
     */
    private int headerHeight;

    private NavigationMenuPresenter presenter;

    @AfterViews
    void createMenu() {
        navigationView.setNavigationItemSelectedListener(menuItem -> openMenuItem(menuItem.getItemId()));
        header = MenuHeader_.build(getActivity());
        navigationView.addHeaderView(header);
        if (isLandscapeEnabled()) {
            // Measures the header with unspecified specs after its first layout, then detaches
            // itself so the heights later set by onPanelSlide do not overwrite the stored full
            // height.
            header.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    header.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    headerHeight = header.getMeasuredHeight();
                    header.removeOnLayoutChangeListener(this);
                }
            });
        }
        // The presenter is private in NavigationView; it is needed to refresh item colors while sliding
        try {
            Field f = navigationView.getClass().getDeclaredField("presenter");
            f.setAccessible(true);
            presenter = (NavigationMenuPresenter) f.get(navigationView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds the menu now; the observers from initObservers rebuild it again whenever their
        // data changes.
        reload();
    }

    @AfterViews
    void initObservers() {
        // A change to campaigns, the current campaign, permissions or the blog can change which
        // entries are visible, so each one rebuilds the whole menu.
        data.getCampaignObserver().connect(this, campaigns -> reload());
        data.getCurrentCampaign().connect(this, campaign -> reload());
        data.getPermissionsObserver().connect(this, permissions -> reload());
        data.getBlogObserver().connect(this, blog -> reload());
    }

    /**
     * Shared by every campaign download: it is connected in onConnectCallbacks and passed through
     * generateCallback in downloadCampaign.
     */
    private Callback<Void> downloadAllCallback = new DialogCallback.Builder<Void>(this)
            .onSuccessWithAsyncResult((data, result) -> {
                long loadingTime = getLoadingTime(result);
                // popToDashboard picks the timing label: true, as set by selectCampaign, sends
                // changeCampaign; false sends refreshCampaign.
                boolean changeCampaign = popToDashboard;
                analyticsUtils.sendTiming(GACategory.GET_DATA, GAVariable.LOADER_DURATION,
                        changeCampaign ? "changeCampaign" : "refreshCampaign",
                        loadingTime
                );
                if (popToDashboard) {
                    try {
                        // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry at
                        // once.
                        getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } catch (IllegalStateException e) {
                    }
                }
                // Rebuilt after the new campaign's data arrives, so permission-based visibility
                // reflects it.
                reload();
            })
            .build();

    @Override
    public void onConnectCallbacks(CallbacksConnector connector) {
        super.onConnectCallbacks(connector);
        connector.connectCallback(downloadAllCallback);
    }

    /**
     * Returns 0 when no AsyncResult was passed, so the timing event is still sent.
     */
    private long getLoadingTime(AsyncResult asyncResult) {
        if (asyncResult == null) {
            return 0;
        } else {
            return asyncResult.getTotalTimeMillis();
        }
    }

    public boolean openMenuItem(int menuId) {
        return openMenuItem(menuId, DRAWER_TOGGLE_DELAY);
    }

    public boolean openMenuItem(int menuId, boolean force) {
        return openMenuItem(menuId, DRAWER_TOGGLE_DELAY, force);
    }

    public boolean openMenuItem(int menuId, int delay) {
        return openMenuItem(menuId, delay, false);
    }

    /**
     * Returns true only when navigation went ahead. With no content fragment, or with force set,
     * the switch always proceeds. Otherwise the shown fragment's onExit can veto it by returning
     * true. The tap is still stored in lastClickElementId either way.
     */
    public boolean openMenuItem(int menuId, int delay, boolean force) {
        boolean opened = false;
        BaseFragment fragment = getFragmentForMenuId(menuId);
        BaseFragment contentFragment = (BaseFragment) getFragmentManager().findFragmentById(R.id.container);
        if (contentFragment == null || force || !contentFragment.onExit()) {
            // open returns false when a fragment of the same class is already shown; then the
            // drawer is only hidden.
            if (!open(fragment, false, delay)) {
                ((MainActivity) getActivity()).hideMenu();
            }
            checkedElementId = menuId;
            opened = true;
        }
        lastClickElementId = menuId;
        if (opened) {
            // Checking happens only after a real switch, so a vetoed tap leaves the previous item
            // highlighted.
            selectMenuItem(menuId);
        }
        return opened;
    }

    /**
     * Unknown ids, like R.id.drawer_dashboard, fall through to a new dashboard fragment; each call
     * builds a fresh instance.
     */
    private BaseFragment getFragmentForMenuId(int menuId) {
        switch (menuId) {
            case R.id.drawer_add_contacts:
                return AddContactFragment_.builder().build();
            case R.id.drawer_contacts_list:
                return AllContactListFragment.create(false, null);
            case R.id.drawer_contacts:
                return new ContactsFragment();
            case R.id.drawer_newsletters:
                return new NewslettersFragment();
            case R.id.drawer_landing_pages:
                return new LandingPagesFragment();
            case R.id.drawer_autoresponders:
                return new AutorespondersFragment();
            case R.id.drawer_blog:
                return new BlogFragment();
            case R.id.drawer_files:
                return new FilesFragment();
            case R.id.drawer_automation:
                return new AutomationFragment();
            case R.id.drawer_webinars:
                return new WebinarsFragment();
            case R.id.drawer_other_apps:
                return new OtherAppFragment();
            case R.id.drawer_autofunnels:
                return new AutofunnelsFragment();
            case R.id.drawer_forms:
                return new FormsFragment();
            case R.id.drawer_settings:
                return SettingsFragment_.builder().build();
            case R.id.drawer_debug:
                return DebugFragment_.builder().build();
            case R.id.drawer_dashboard:
            default:
                return DashboardFragment_.builder().build();
        }
    }

    public boolean open(BaseFragment fragment, boolean addToStack, int delay) {
        boolean isOpen;
        final MainActivity activity = (MainActivity) getActivity();
        Fragment currentFragment = getFragmentManager().findFragmentById(R.id.container);
        // Comparing classes means tapping the entry of the screen already shown opens nothing and
        // returns false, even if its arguments would differ.
        if (currentFragment != null && currentFragment.getClass().equals(fragment.getClass())) {
            isOpen = false;
        } else {
            // With a zero delay or a closed drawer the fragment is replaced immediately.
            if (delay == 0 || !activity.isDrawerOpen()) {
                activity.openFragment(fragment, addToStack);
            } else {
                // The outgoing fragment's enter and exit transitions are cleared, so the delayed
                // replacement runs without them.
                if (currentFragment != null) {
                    currentFragment.setExitTransition(null);
                    currentFragment.setEnterTransition(null);
                }
                // The pending fragment is handed to the activity, the drawer is hidden, and the
                // replacement is posted delay milliseconds later on the activity's handler; true
                // is returned before that swap happens.
                activity.setFragmentToOpen(fragment);
                activity.hideMenu();

                activity.getHandler().postDelayed(() -> activity.openFragment(fragment, addToStack), delay);
            }
            isOpen = true;
        }
        return isOpen;
    }

    public void reload() {
        Menu menu = navigationView.getMenu();
        // Clearing and reinflating resets every item to the XML defaults, including check state,
        // which is why the checked item is reapplied at the end.
        menu.clear();
        navigationView.inflateMenu(R.menu.main_drawer);
        menu.findItem(R.id.drawer_dashboard).setVisible(true);

        // The first granted permission wins, so at most one contacts entry shows. A user with
        // read/search_contacts and write/add_contact_panel but not read/statistics_email_analytics
        // sees only the contacts list; with none of the three, all three are hidden.
        if (permissionManager.isGranted("read/statistics_email_analytics"))
            showContacts(menu, true, false, false);
        else if (permissionManager.isGranted("read/search_contacts"))
            showContacts(menu, false, false, true);
        else if (permissionManager.isGranted("write/add_contact_panel"))
            showContacts(menu, false, true, false);
        else
            showContacts(menu, false, false, false);

        menu.findItem(R.id.drawer_autofunnels).setVisible(permissionManager.shouldShowAutofunnel());
        menu.findItem(R.id.drawer_newsletters).setVisible(permissionManager.shouldShowNewsletters());
        menu.findItem(R.id.drawer_autoresponders).setVisible(permissionManager.shouldShowAutoresponders());
        menu.findItem(R.id.drawer_forms).setVisible(permissionManager.isGranted("write/webforms"));
        menu.findItem(R.id.drawer_landing_pages).setVisible(permissionManager.isGranted("write/manage_landing_page"));

        // These three entries are hidden regardless of permissions.
        menu.findItem(R.id.drawer_webinars).setVisible(false);
        menu.findItem(R.id.drawer_other_apps).setVisible(false);
        menu.findItem(R.id.drawer_debug).setVisible(false);
        menu.findItem(R.id.drawer_automation).setVisible(permissionManager.shouldShowAutomation());

        selectMenuItem(checkedElementId);
    }

    private void showContacts(Menu menu, boolean contacts, boolean addContact, boolean contactsList) {
        menu.findItem(R.id.drawer_contacts).setVisible(contacts);
        menu.findItem(R.id.drawer_add_contacts).setVisible(addContact);
        menu.findItem(R.id.drawer_contacts_list).setVisible(contactsList);
    }

    /**
     * Does nothing when the current menu has no item with this id.
     */
    public void selectMenuItem(int menuId) {
        MenuItem item = navigationView.getMenu().findItem(menuId);
        if (item != null) {
            item.setChecked(true);
        }
    }

    public void selectCampaign(Campaign campaign) {
        // Picking the campaign that is already current skips the download entirely.
        if (campaign.equals(data.getCurrentCampaign().get())) {
            return;
        }
        downloadCampaign(campaign, true);
    }

    public void downloadCampaign(Campaign campaign, boolean popToDashboard) {
        this.popToDashboard = popToDashboard;
        // The flag is stored before the download starts because downloadAllCallback reads it when
        // the result arrives.
        downloadManager.changeCampaign(campaign, generateCallback(downloadAllCallback));
    }

    @SuppressLint("RestrictedApi")
    public void onPanelSlide(float slideOffset) {
        // Header height follows the offset linearly: a measured 400 px at offset 0.5 gives 200 px.
        // Layout is requested only when the integer height changes.
        if (header.getLayoutParams().height != (int) (headerHeight * slideOffset)) {
            header.getLayoutParams().height = (int) (headerHeight * slideOffset);
            header.requestLayout();
        }
        // Content fades with the fourth power of the offset, staying nearly invisible until the
        // drawer is mostly open: offset 0.5 gives alpha 0.0625 and alphaInt (int)(0.0625 × 255) =
        // 15.
        float alpha = (float) Math.pow(slideOffset, 4f);
        header.setContentAlpha(alpha);
        int alphaInt = (int) (alpha * 0xff);

        ColorStateList colorStateList = navigationView.getItemTextColor();

        // Item text is re-tinted only when a color list exists, the presenter was obtained in
        // createMenu and the view has been laid out; updateMenuView then pushes the new color to
        // the existing item views.
        if (colorStateList != null && presenter != null && navigationView.getWidth() > 0) {
            try {
                navigationView.setItemTextColor(navigationView.getItemTextColor().withAlpha(alphaInt));
                presenter.updateMenuView(false);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * Retries the last tapped item with force, so the current fragment's onExit cannot veto it
     * this time.
     */
    public void openLastElement() {
        selectMenuItem(lastClickElementId);
        openMenuItem(lastClickElementId, true);
        checkedElementId = lastClickElementId;
    }
}
