/*
 * Shows the details screen for one Form received as a fragment argument and offers pinning it to
 * the dashboard. After the views are bound, start adds three child fragments: a header preview, a
 * stats panel and an info panel. It then fills the toolbar, the created-on date and the campaign
 * label. refresh loads the form through the API and passes the result to the stats and info
 * children through their refresh(Form) method. It also stamps the data-time label. The pin menu
 * item reads and writes a persisted FormPinList keyed by form id.
 */
package com.melmeren.getresponse.fragments.forms.details;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.Form;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.base.details.DetailsFragment;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.models.lists.FormPinList;
import com.melmeren.getresponse.utils.PersistUtils;
import com.melmeren.getresponse.utils.android.ToastUtils;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.ui.DateUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EFragment
public class FormDetailsFragment extends DetailsFragment {

    @FragmentArg
    protected Form form;
    @ViewById(R.id.landing_page_details_date)
    protected TextView dateView;

    @ViewById(R.id.landing_page_details_campaign)
    protected TextView campaignView;

    @ViewById(R.id.landing_page_details_data_date)
    protected TextView dataDateView;

    @ViewById(R.id.landing_page_details_domain)
    protected TextView domainView;

    /**
     * Toggles the form id in the persisted pin list: an id already present is removed, otherwise
     * it is added, so an id is never stored twice. Each branch sends its own analytics event and
     * toast. The list is saved before reloadDashboard runs, so the reload happens only after the
     * change is persisted. The method is static and takes any BaseAAFragment, so other screens can
     * call it too.
     */
    public static void pinOrUnpinMessage(BaseAAFragment fragment, Form form) {
        ToastUtils toastUtils = ToastUtils_.getInstance_(fragment.getContext());
        FormPinList pinList = PersistUtils.get(fragment.getActivity(), FormPinList.class);
        if (pinList.contains(form.getId())) {
            pinList.remove(form.getId());
            fragment.getAnalyticsUtils().sendClickUi(fragment.getScreenName(), "unpinForm");
            toastUtils.showInfo(R.string.unpin_form);
        } else {
            pinList.add(form.getId());
            fragment.getAnalyticsUtils().sendClickUi(fragment.getScreenName(), "pinForm");
            toastUtils.showInfo(R.string.pin_form);
        }
        PersistUtils.save(fragment.getActivity(), pinList);
        reloadDashboard(fragment);
    }

    @Override
    protected void updateActionBar(ActionBar actionBar) {
        // Empties the subtitle and sets the form name as the title, then lets the parent class
        // apply its own settings last.
        actionBar.setSubtitle("");
        actionBar.setTitle(form.getName());
        super.updateActionBar(actionBar);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only enabled forms get the pin item, so pinClick cannot be reached for a disabled form.
        if (form.isEnabled()) {
            inflater.inflate(R.menu.pin_to_dashboard, menu);

            // Reads the pinned state fresh from storage each time the menu is built. When pinned,
            // the item shows the unpin icon and title; otherwise it shows the pin ones.
            Boolean pinned = PersistUtils.get(getActivity(), FormPinList.class).contains(form.getId());

            menu.findItem(R.id.pin_to_dashboard).setIcon(pinned ? R.drawable.actionbar_unpin : R.drawable.actionbar_pin);
            menu.findItem(R.id.pin_to_dashboard).setTitle(pinned ? R.string.unpin_from_dashboard : R.string.pin_on_dashboard);
        }
    }

    @OptionsItem(R.id.pin_to_dashboard)
    protected void pinClick() {
        FormDetailsFragment.pinOrUnpinMessage(this, form);
        // Forces onCreateOptionsMenu to run again, so the icon and title match the state that
        // pinOrUnpinMessage just toggled.
        invalidateOptionsMenu();
    }

    @AfterViews
    protected void start() {
        // With no current campaign selected, no child fragments are added and init is never
        // called. Returning here also keeps the campaign comparison further down from running on a
        // null value.
        if (data.getCurrentCampaign().get() == null) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // Only the header receives the form as an argument. The stats and info fragments start
        // empty and get their data later, through refresh(Form).
        transaction.add(R.id.details_preview_container, FormDetailsHeaderFragment_.builder().form(form).build());
        transaction.add(R.id.landing_page_details_stats_container, FormStatsFragment_.builder().build());
        transaction.add(R.id.landing_page_details_info_container, FormInfoFragment_.builder().build());

        // commitAllowingStateLoss does not throw if the activity has already saved its state. The
        // pending transactions are executed right away, before the views below are filled and init
        // runs.
        transaction.commitAllowingStateLoss();
        executePendingFragmentTransactions();


        collapseToolbar.setTitle(form.getName());
        dateView.setText(DateUtils.getCreatedOnString(getContext(), form.getCreatedOn()));

        // The campaign label is visible only when the selected campaign is the all-campaigns
        // entry. When a single campaign is selected it is hidden.
        campaignView.setVisibility(data.getCurrentCampaign().get().equals(CampaignsManager.Companion.getAllCampaigns()) ? View.VISIBLE : View.GONE);

        // Looks up the campaign name in the in-memory campaign map. An id missing from the map
        // leaves the label empty.
        Campaign campaign = data.getCampaignMapObserver().get().get(form.getCampaign().getId());
        campaignView.setText(campaign != null ? campaign.getName() : "");

        init("Form Statistics");
    }

    @Override
    protected Boolean openSeparatePreview() {
        return false;
    }

    @Override
    protected void refresh(boolean invalidateCache) {
        // A refresh that invalidates the cache clears the memory cache before the request, so the
        // call below cannot be answered from that cache.
        if (invalidateCache) {
            connection.clearMemoryCache(12);
        }
        // The header child is refreshed with the API object itself, not with the form.
        getRefreshableFragment(R.id.details_preview_container)
                .refresh(connection.getApi());

        connection.getApi()
                .form(form.getId(), new FragmentCallback.Builder<Form>(this)
                        .onSuccessWithCacheInfo((result, cache) -> {
                            getRefreshableFragment(R.id.landing_page_details_stats_container).refresh(result);
                            getRefreshableFragment(R.id.landing_page_details_info_container).refresh(result);
                            if (!cache.isCached) {
                                dataDateView.setText(getUpdateTimeString(System.currentTimeMillis()));
                            }
                        })
                        .onStart((cache, perform) -> {
                            if (cache.isCached) {
                                dataDateView.setText(getUpdateTimeString(cache.dataTime));
                            }
                        })
                        .onFinish(() -> pullToRefreshLayout.setRefreshing(false)).build());
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_landing_page_details;
    }
}
