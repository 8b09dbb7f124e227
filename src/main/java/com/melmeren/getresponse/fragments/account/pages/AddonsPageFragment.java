/*
 * Shows the account's add-ons in a list, with a separate view shown when the list is empty. It
 * subscribes to the shared billing observer and refills the adapter on each billing update, taking
 * the display currency code from the same data.
 */
package com.melmeren.getresponse.fragments.account.pages;

import android.widget.ListView;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.account.AddonsAdapter;
import com.melmeren.getresponse.api.rest.models.account.Billing;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_addons_page)
public class AddonsPageFragment extends BaseAAFragment {

    @ViewById(R.id.addons_list)
    protected ListView addonsList;
    @ViewById(R.id.addons_empty)
    protected TextView emptyView;

    protected AddonsAdapter adapter;

    @AfterViews
    protected void start() {
        adapter = new AddonsAdapter(this);
        addonsList.setAdapter(adapter);
        addonsList.setEmptyView(emptyView);
        data.getBillingObserver().connectAndNotify(this, this::billingObserverChanged);
    }

    public void billingObserverChanged(Billing billing) {
        if (billing.getCurrencyCode() != null) {
            adapter.setCurrencyCode(billing.getCurrencyCode());
        }

        // Null add-ons leave the current list as it is. Otherwise the list is cleared first, so
        // repeated updates replace the items rather than append to them.
        if (billing.getAddons() != null) {
            adapter.clear();
            adapter.addAll(billing.getAddons());
        }
    }
}
