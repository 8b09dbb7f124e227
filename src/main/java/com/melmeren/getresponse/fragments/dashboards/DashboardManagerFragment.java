/*
 * Screen for choosing and ordering dashboard cards. It loads the active and inactive item lists
 * from DashboardManager into an adapter on a RecyclerView, and on Done it saves the adapter's two
 * lists and navigates back. After the views are set up, it may show a promo dialog as a child
 * fragment. That dialog calls back through AddToDashboard.addPromoItem to put a card into the
 * active list.
 */
package com.melmeren.getresponse.fragments.dashboards;

import android.graphics.Color;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.DashboardManagerAdapter;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.managers.DashboardManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@OptionsMenu(R.menu.done)
@EFragment(R.layout.fragment_dashboard_manager)
@Title(R.string.personalize_dashboard)
@Subtitle(R.string.empty)
@GA(value = "Dashboard Manager")
public class DashboardManagerFragment extends BaseAAFragment implements DashboardNewItemPromoFragment.AddToDashboard {

    /**
     * A single tag both shows the promo dialog and detects one that is already on screen.
     */
    public static final String DIALOG_TAG = "Dialog";
    @ViewById(R.id.recycler_view)
    protected RecyclerView recyclerView;

    @Bean
    protected DashboardManagerAdapter adapter;

    @Bean
    protected DashboardManager dashboardManager;

    @AfterViews
    protected void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The transparent divider only adds small_margin spacing between rows.
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(getContext())
                .color(Color.TRANSPARENT)
                .sizeResId(R.dimen.small_margin)
                .build();
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter.attachToRecyclerView(recyclerView);
        adapter.setItems(dashboardManager.getActiveItems(), dashboardManager.getInactiveItems());
        showPromo();
    }

    /**
     * Runs 100 ms after init, on the UI thread, so by then the fragment may already be gone.
     */
    @UiThread(delay = 100)
    protected void showPromo() {
        // The delayed call can arrive after the fragment is detached; returning here keeps it from
        // touching the child fragment manager of a detached fragment.
        if (!isAdded()) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        // The tag lookup keeps a second dialog from stacking on the first, for example when init
        // runs again after the view is recreated.
        if (shouldDisplayPromoScreen() && fragmentManager.findFragmentByTag(DIALOG_TAG) == null && getActivity() != null) {
            DashboardNewItemPromoFragment_.builder()
                    .build()
                    .show(fragmentManager, DIALOG_TAG);
        }
        // Called whether or not the dialog was shown, so the stored item count is refreshed on
        // every visit.
        dashboardManager.updateDashboardItemCountInPreferences();
    }

    private boolean shouldDisplayPromoScreen() {
        return dashboardManager.hasNewDashboardItems();
    }

    @OptionsItem(R.id.menu_done)
    protected void doneClick() {
        // Saves first, then asks the DashboardFragment_ found by findFragment, if there is one, to
        // hide its dashboard item, and finally navigates back.
        dashboardManager.saveItems(adapter.getActiveItems(), adapter.getInactiveItems());
        DashboardFragment fragment = findFragment(DashboardFragment_.class);
        if (fragment != null) {
            fragment.hideDashboardItem();
        }
        back();
    }

    @Override
    public void addPromoItem(String dashboardItemId) {
        // Called by the promo dialog's add button with the card's item id.
        adapter.addToActive(dashboardItemId);
    }
}
