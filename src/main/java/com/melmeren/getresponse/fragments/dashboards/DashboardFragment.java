/*
 * Shows the dashboard as a RecyclerView of cards and rebuilds the whole card list in reload()
 * whenever account data changes. start() sets up the adapter, the layout manager and
 * pull-to-refresh, then connects to the persistence stream and to data observers, each of which
 * ends in reload(). reload() gathers the cards that can be reordered, passes them through
 * dashboardManager.removeAndSortItems, and then adds the fixed cards at set positions. Card
 * removal offers an undo snackbar. Hiding the personalize card runs as a chain of delayed UI
 * steps: hideDashboardItem, then hidePersonalizeCard after 500 ms, then showPersonalizeIcon after
 * another 700 ms.
 */
package com.melmeren.getresponse.fragments.dashboards;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.github.kubatatami.judonetworking.observers.ObservableTransaction;
import com.google.android.material.snackbar.Snackbar;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;
import com.melmeren.getresponse.api.rest.models.Autoresponder;
import com.melmeren.getresponse.api.rest.models.Form;
import com.melmeren.getresponse.api.rest.models.LandingPage;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.api.rest.models.account.Permissions;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.dashboards.items.AccountActivityView;
import com.melmeren.getresponse.fragments.dashboards.items.AccountActivityView_;
import com.melmeren.getresponse.fragments.dashboards.items.AccountLimitsView;
import com.melmeren.getresponse.fragments.dashboards.items.AccountLimitsView_;
import com.melmeren.getresponse.fragments.dashboards.items.AutoresponderPinView;
import com.melmeren.getresponse.fragments.dashboards.items.AutoresponderPinView_;
import com.melmeren.getresponse.fragments.dashboards.items.BlogView_;
import com.melmeren.getresponse.fragments.dashboards.items.CampaignSummaryView;
import com.melmeren.getresponse.fragments.dashboards.items.CampaignSummaryView_;
import com.melmeren.getresponse.fragments.dashboards.items.DataDateView;
import com.melmeren.getresponse.fragments.dashboards.items.DataDateView_;
import com.melmeren.getresponse.fragments.dashboards.items.FeedbackView;
import com.melmeren.getresponse.fragments.dashboards.items.FeedbackView_;
import com.melmeren.getresponse.fragments.dashboards.items.FormView;
import com.melmeren.getresponse.fragments.dashboards.items.FormView_;
import com.melmeren.getresponse.fragments.dashboards.items.LandingPageView;
import com.melmeren.getresponse.fragments.dashboards.items.LandingPageView_;
import com.melmeren.getresponse.fragments.dashboards.items.LastMessageView;
import com.melmeren.getresponse.fragments.dashboards.items.LastMessageView_;
import com.melmeren.getresponse.fragments.dashboards.items.LastSubscribersView;
import com.melmeren.getresponse.fragments.dashboards.items.LastSubscribersView_;
import com.melmeren.getresponse.fragments.dashboards.items.ListGrowthView;
import com.melmeren.getresponse.fragments.dashboards.items.ListGrowthView_;
import com.melmeren.getresponse.fragments.dashboards.items.NextMessageView;
import com.melmeren.getresponse.fragments.dashboards.items.NextMessageView_;
import com.melmeren.getresponse.fragments.dashboards.items.PersonalizeView_;
import com.melmeren.getresponse.fragments.dashboards.items.RateAppView;
import com.melmeren.getresponse.fragments.dashboards.items.RateAppView_;
import com.melmeren.getresponse.managers.AccountManager;
import com.melmeren.getresponse.managers.AutorespondersManager;
import com.melmeren.getresponse.managers.BlogManager;
import com.melmeren.getresponse.managers.DashboardManager;
import com.melmeren.getresponse.managers.FormsManager;
import com.melmeren.getresponse.managers.LandingPagesManager;
import com.melmeren.getresponse.models.dashboard.DashboardItem;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.models.lists.AutoresponderPinList;
import com.melmeren.getresponse.utils.PersistUtils;
import com.melmeren.getresponse.utils.listeners.DefaultOnRefreshListener;
import com.melmeren.getresponse.utils.rate.AppRate;
import com.melmeren.getresponse.utils.ui.SpacesItemDecoration;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * The annotations supply the screen title, the analytics screen name, the layout and two merged
 * menus, and the view, menu and bean fields below are injected into this class.
 */
@Title(R.string.dashboard)
@GA("Dashboard")
@EFragment(R.layout.fragment_dashboard)
@OptionsMenu({R.menu.dashboard, R.menu.search})
public class DashboardFragment extends BaseAAFragment {

    @ViewById(R.id.dashboard_recyclerview)
    RecyclerView recyclerView;

    @ViewById(R.id.dashboard_pull_down)
    SwipeRefreshLayout pullToRefreshLayout;

    // Null until the options menu exists, which is why the visibility checks test it for null
    // before using it.
    @OptionsMenuItem(R.id.search)
    MenuItem searchMenuItem;

    // Only one of the two manager icons is shown at a time, and both are hidden while the
    // personalize card is on; checkManagerIconVisibility decides which.
    @OptionsMenuItem(R.id.dashboard_manager)
    MenuItem managerItem;

    @OptionsMenuItem(R.id.dashboard_manager_new_item)
    MenuItem managerItemNewItem;

    @Bean
    AutorespondersManager autorespondersManager;

    @Bean
    BlogManager blogManager;

    @Bean
    FormsManager formsManager;

    @Bean
    LandingPagesManager landingPagesManager;

    @Bean
    DashboardManager dashboardManager;

    @Bean
    AppRate appRate;

    @Bean
    AccountManager accountManager;

    // Created in start(); reload() and the span lookup both depend on it, so they must not run
    // before start().
    private CustomViewAdapter dashboardAdapter;

    // Begins as an empty disposable so onDestroy can call dispose() even when start() never
    // subscribed.
    private Disposable observeDisposable = Disposables.empty();

    @AfterViews
    protected void start() {
        dashboardAdapter = new CustomViewAdapter(getMainActivity());

        initLayoutManager();
        recyclerView.setAdapter(dashboardAdapter);
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.modules_margin)));

        initPullDownListener();

        // Only saves of AutoresponderPinList trigger a rebuild, because that is the only stored
        // class that changes which cards appear; other classes are ignored.
        observeDisposable = PersistUtils.observe().subscribe(aClass -> {
            if (aClass.equals(AutoresponderPinList.class)) {
                reload();
            }
        });

        data.getNewsletterMapObserver().connect(this, newsletterMap -> {
            reload();
        });

        // Permission changes affect both which cards pass their isPermitted checks and whether the
        // search icon shows, so this observer refreshes both.
        data.getPermissionsObserver().connect(this, this::permissionsObserverChanged);

        data.getBlogObserver().connect(this, blogs -> reload());

        data.getCurrentCampaign().connectAndNotify(this, campaign -> reload());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the persistence subscription opened in start(). The data observers are connected
        // with this fragment as owner instead.
        observeDisposable.dispose();
    }

    private void permissionsObserverChanged(Permissions permissions) {
        reload();
        checkSearchIconVisibility();
    }

    private void initPullDownListener() {
        pullToRefreshLayout.setOnRefreshListener(new DefaultOnRefreshListener(getActivity(), this) {
            @Override
            public void onDownload(ObservableTransaction transaction) {
                // The blog refresh runs alongside the campaign download and does not use the
                // transaction; its result is discarded here and only an error message reaches the
                // user, as a toast.
                compositeDisposable.add(blogManager.refreshData()
                        .subscribe(blogs -> {},
                                error -> toastUtils.showError(error.getMessage())));

                downloadManager.downloadAll(
                        downloadManager.getCurrentCampaignRestId(),
                        transaction,
                        new FragmentCallback.Builder(DashboardFragment.this)
                                .onSuccess(o -> {
                                    // The cache is cleared and the transaction committed before
                                    // reload(), so the list is rebuilt only after the download has
                                    // been committed.
                                    connection.clearMemoryCache(17);
                                    transaction.commit();
                                    reload();
                                })
                                .onFinish(() -> pullToRefreshLayout.setRefreshing(false))
                                .build()
                );
            }
        });
    }

    // Uses a single column in portrait or when landscape is disabled, and otherwise a two-column
    // grid.
    private void initLayoutManager() {
        if (isPortrait() || !isLandscapeEnabled()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            GridLayoutManager llm = new GridLayoutManager(getActivity(), 2);
            llm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The grid position is used directly as an index into the adapter's items, so
                    // that list has to match the adapter positions. A span of 2 fills a whole row
                    // and a span of 1 fills half of one.
                    CustomViewAdapter.Item item = dashboardAdapter.getItems().get(position);
                    return item.getSpanSize();
                }
            });
            recyclerView.setLayoutManager(llm);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs each time the menu is prepared, so icon visibility follows the current permissions
        // and settings.
        checkSearchIconVisibility();
        checkManagerIconVisibility();
    }

    private void checkManagerIconVisibility() {
        if (managerItem != null && managerItemNewItem != null) {
            // Example: with the personalize card on, both icons are hidden. With it off and new
            // items available, only the new-item icon shows. With it off and no new items, only
            // the plain manager icon shows.
            managerItem.setVisible(!settings.showDashboardPersonalizeCard().get() && !dashboardManager.hasNewDashboardItems());
            managerItemNewItem.setVisible(!settings.showDashboardPersonalizeCard().get() && dashboardManager.hasNewDashboardItems());
        }
    }

    private void checkSearchIconVisibility() {
        if (searchMenuItem != null) {
            // Search is shown if any one of these five permissions is granted.
            searchMenuItem.setVisible(permissionManager.isGrantedAnyOf("read/search_contacts", "read/manage_broadcast", "read/manage_autoresponders", "write/webforms", "write/manage_landing_page"));
        }
    }

    // Removes the card as soon as the snackbar appears, then settles the outcome when the snackbar
    // is dismissed.
    public void removeItemWithSnackbar(final String label, int adapterPosition, final ItemRemovalCallback callback) {
        Snackbar snackbar = Snackbar.make(getMainActivity().getMainView(), label, Snackbar.LENGTH_LONG);
        final int dataPosition = adapterPosition;

        // Pressing undo only dismisses the snackbar. The rollback happens in onDismissed, which
        // receives DISMISS_EVENT_ACTION.
        snackbar.setAction(R.string.undo, view -> snackbar.dismiss()).setCallback(new Snackbar.Callback() {
            @Override
            public void onShown(Snackbar snackbar) {
                dashboardAdapter.removeItem(dataPosition);
            }

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                if (event == Snackbar.Callback.DISMISS_EVENT_ACTION) {
                    // Puts the removed card back at the same captured position.
                    dashboardAdapter.rollbackLastItemRemoval(dataPosition);
                } else if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT || event == Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE) {
                    // The removal is confirmed through the callback only on timeout, or when
                    // another snackbar replaces this one.
                    callback.onRemove();
                }
            }
        }).show();
    }

    // Does nothing until the recycler view is injected. Every call builds a new list from scratch,
    // so cards never pile up from earlier calls.
    public void reload() {
        if (recyclerView != null) {
            List<DashboardItem<?, ?>> result = new ArrayList<>();

            addLastMessageItem(result);
            addRateItems(result);
            addLastContactsItem(result);
            addListGrowthItem(result);
            addCampaignSummaryItem(result);
            addNextMessageItem(result);
            addPinnedAutoresponderItems(result);
            addPinnedLandingPageItems(result);
            addPinnedFormItems(result);
            addBlogItem(result);
            addRecentActivityItem(result);

            // Only cards added before this point go through the manager's removal and sorting. The
            // cards added after it keep the positions given below.
            dashboardManager.removeAndSortItems(result);

            // The personalize card goes in first, at index 0, so addRateItems can place its cards
            // after it.
            addPersonalizeItems(result);
            addRateItems(result);
            addAccountLimits(result);

            // Always the last card; it spans two columns and shows when the newsletter data was
            // last set.
            result.add(new DashboardItem<Object, DataDateView>(null, DataDateView_.class, getUpdateTimeString(data.getNewsletterMapObserver().getDataSetTime()), 2));

            // The adapter receives its own copy of the list.
            dashboardAdapter.setItems(new ArrayList<>(result));
        }
    }

    private void addAccountLimits(List<DashboardItem<?, ?>> result) {
        if (accountManager.hasReached70PercentLimit()) {
            // Added only when the account manager reports the 70 percent limit has been reached;
            // it has no item id and uses the default span.
            result.add(new DashboardItem<Object, AccountLimitsView>(null, AccountLimitsView_.class));
        }
    }


    private void addRecentActivityItem(List<DashboardItem<?, ?>> result) {
        // The only card in the sortable group with no permission or data check, so that group is
        // never empty.
        result.add(new DashboardItem<Object, AccountActivityView>(AccountActivityView.ITEM_ID, AccountActivityView_.class));
    }

    private void addLastContactsItem(List<DashboardItem<?, ?>> result) {
        if (LastSubscribersView.isPermitted(permissionManager)) {
            result.add(new DashboardItem<Object, LastSubscribersView>(LastSubscribersView.ITEM_ID, LastSubscribersView_.class));
        }
    }

    private void addCampaignSummaryItem(List<DashboardItem<?, ?>> result) {
        if (CampaignSummaryView.isPermitted(permissionManager)) {
            // Carries no data and spans both grid columns.
            result.add(new DashboardItem<Object, CampaignSummaryView>(CampaignSummaryView.ITEM_ID, CampaignSummaryView_.class, null, 2));
        }
    }

    private void addPinnedFormItems(List<DashboardItem<?, ?>> result) {
        if (FormView.isPermitted(permissionManager)) {
            // Adds one card for each pinned form, each card holding its own Form.
            for (Form form : formsManager.getPinnedItems()) {
                result.add(new DashboardItem<Form, FormView>(FormView.ITEM_ID, FormView_.class, form));
            }
        }
    }

    private void addPinnedLandingPageItems(List<DashboardItem<?, ?>> result) {
        if (LandingPageView.isPermitted(permissionManager)) {
            for (LandingPage landingPage : landingPagesManager.getPinnedItems()) {
                result.add(new DashboardItem<LandingPage, LandingPageView>(LandingPageView.ITEM_ID, LandingPageView_.class, landingPage));
            }
        }
    }

    private void addPinnedAutoresponderItems(List<DashboardItem<?, ?>> result) {
        // Besides the permission, the autoresponder observer must already be set before any pinned
        // autoresponder cards are added.
        if (AutoresponderPinView.isPermitted(permissionManager) && data.getAutorespondersObserver().isSet()) {
            for (Autoresponder autoresponder : autorespondersManager.getPinnedItems()) {
                result.add(new DashboardItem<Autoresponder, AutoresponderPinView>(AutoresponderPinView.ITEM_ID, AutoresponderPinView_.class, autoresponder));
            }
        }
    }

    private void addNextMessageItem(List<DashboardItem<?, ?>> result) {
        if (NextMessageView.isPermitted(permissionManager)) {
            List<Newsletter> scheduledMessages = data.getScheduledObserver().get();
            // A null or empty scheduled list adds no card, so the card appears only when there is
            // a next message to show.
            if (scheduledMessages != null && !scheduledMessages.isEmpty()) {
                result.add(new DashboardItem<Object, NextMessageView>(NextMessageView.ITEM_ID, NextMessageView_.class));
            }
        }
    }

    private void addListGrowthItem(List<DashboardItem<?, ?>> result) {
        if (ListGrowthView.isPermitted(permissionManager)) {
            result.add(new DashboardItem<Object, ListGrowthView>(ListGrowthView.ITEM_ID, ListGrowthView_.class, null, 2));
        }
    }

    private void addLastMessageItem(List<DashboardItem<?, ?>> result) {
        // The delivered list is read before the permission check, but the card needs both the
        // permission and a non-empty list.
        List<Newsletter> lastMessages = data.getDeliveredObserver().get();
        if (LastMessageView.isPermitted(permissionManager) && lastMessages != null && !lastMessages.isEmpty()) {
            result.add(new DashboardItem<Object, LastMessageView>(LastMessageView.ITEM_ID, LastMessageView_.class, null, 2));
        }
    }

    private void addBlogItem(List<DashboardItem<?, ?>> result) {
        List<?> blogs = data.getBlogObserver().get();
        if (blogs != null && !blogs.isEmpty()) {
            // Only the first blog entry is passed to the card.
            result.add(new DashboardItem<>(BlogView_.ITEM_ID, BlogView_.class, blogs.get(0)));
        }
    }

    private void addPersonalizeItems(List<DashboardItem<?, ?>> result) {
        if (settings.showDashboardPersonalizeCard().get()) {
            // Inserted after sorting, so it stays at the top whatever order the manager sets.
            result.add(0, new DashboardItem<>(null, PersonalizeView_.class, null, 2));
        }
    }

    private void addRateItems(List<DashboardItem<?, ?>> result) {
        UiModeManager manager = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);
        // No rate or feedback cards are added on television devices.
        if (manager.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION) {
            // Cards go after the first card, or after the first two when the personalize card is
            // on top. Example: with personalize shown and five cards, rate goes in at index 2 and
            // feedback at 3; with an empty list, Math.min lowers the index to 0.
            int startPosition = 1;
            if (settings.showDashboardPersonalizeCard().get()) {
                startPosition = 2;
            }
            if (appRate.isShowRate()) {
                result.add(Math.min(startPosition, result.size()), new DashboardItem<Object, RateAppView>(null, RateAppView_.class));
                // Moves feedback one place down so it follows the rate card instead of taking its
                // place.
                startPosition++;
            }
            appRate.isShowBeamPromo();
            if (appRate.isShowFeedback()) {
                result.add(Math.min(startPosition, result.size()), new DashboardItem<Object, FeedbackView>(null, FeedbackView_.class));
            }
        }
    }

    @OptionsItem({R.id.dashboard_manager, R.id.dashboard_manager_new_item})
    protected void openManager() {
        // Both manager icons lead here; the event is logged before the manager screen opens.
        analyticsUtils.sendEvent(getScreenName(), GACategory.UI_ACTION, GAAction.UI_PRESSED, "iconManageDashboard");
        getMainActivity().openFragment(DashboardManagerFragment_.builder().build(), true);
    }

    @OptionsItem(R.id.search)
    protected void openSearch() {
        // The lambda logs the search focus event and sets the slide-from-top animations on the
        // transaction before the search screen opens.
        getMainActivity().openFragment(GlobalSearchFragment_.builder().build(), true, (fragmentTransaction, fragment) -> {
            analyticsUtils.sendEvent(getScreenName(), GACategory.SEARCH_ACTION, GAAction.FOCUS, "global");
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_top, R.anim.exit_to_top);
        });
    }

    // Called only when a removal snackbar times out or is replaced, never when the user presses
    // undo.
    public interface ItemRemovalCallback {
        void onRemove();
    }

    // Changes the adapter directly and leaves the next reload() to rebuild the full list.
    public void removeView(int position) {
        dashboardAdapter.removeItem(position);
    }

    // Runs on the UI thread 700 ms after the call. It makes the manager icon visible before
    // anchoring the tap-target prompt to that icon's id, with the icon tinted white.
    @UiThread(delay = 700)
    protected void showPersonalizeIcon() {
        managerItem.setVisible(true);
        new MaterialTapTargetPrompt.Builder(getActivity())
                .setTarget(R.id.dashboard_manager)
                .setIconDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_personalize, getContext().getTheme()).mutate())
                .setBackgroundColour(ContextCompat.getColor(getContext(), R.color.dark_blue))
                .setFocalColour(ContextCompat.getColor(getContext(), R.color.blue))
                .setPrimaryText(R.string.personalize_dashboard_intro_title)
                .setSecondaryText(R.string.tap_here_to_organise)
                .setIconDrawableColourFilter(ContextCompat.getColor(getContext(), R.color.white))
                .show();
    }

    // Rebuilds first. If the personalize card is still enabled, its removal follows in a separate
    // delayed step.
    public void hideDashboardItem() {
        reload();

        if (settings.showDashboardPersonalizeCard().get()) {
            hidePersonalizeCard();
        }
    }

    @UiThread(delay = 500)
    protected void hidePersonalizeCard() {
        // The setting is turned off before the view is removed, so later reloads and menu checks
        // no longer include the personalize card. Index 0 is where addPersonalizeItems placed it.
        settings.showDashboardPersonalizeCard().put(false);
        removeView(0);
        showPersonalizeIcon();
    }
}
