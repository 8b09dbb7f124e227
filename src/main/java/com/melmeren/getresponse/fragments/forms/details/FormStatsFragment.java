/*
 * Shows the header statistics for a form and drives the variant pager. refresh pushes a form's
 * totals into the header and stores the form in the pager adapter. hasSubscribers and
 * getResourceId later read the form back from that adapter.
 */
package com.melmeren.getresponse.fragments.forms.details;

import android.annotation.SuppressLint;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.forms.FormsVariantPagerAdapter;
import com.melmeren.getresponse.api.rest.models.Form;
import com.melmeren.getresponse.api.rest.models.contacts.SubscriptionMethod;
import com.melmeren.getresponse.fragments.base.details.RefreshableFragment;
import com.melmeren.getresponse.fragments.base.stats.BaseHeaderStatsFragment;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_base_header_stats)
public class FormStatsFragment extends BaseHeaderStatsFragment<FormsVariantPagerAdapter> implements RefreshableFragment<Form> {

    @Override
    public FormsVariantPagerAdapter createAdapter() {
        return new FormsVariantPagerAdapter(getChildFragmentManager());
    }

    @Override
    protected boolean hasSubscribers() {
        // True only when a form is set, the form has statistics and the subscribed count is above
        // zero. A count of 0 or missing statistics gives false.
        return getAdapter().getForm() != null && getAdapter().getForm().getStatistics() != null
                && getAdapter().getForm().getStatistics().getSubscribed() > 0;
    }

    @Override
    protected SubscriptionMethod getSubscriptionMethod() {
        return SubscriptionMethod.WEBFORM;
    }

    @Override
    protected String getResourceId() {
        return getAdapter().getForm().getId();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void refresh(Form form) {
        Form.FormStatistics statistics = form.getStatistics();
        if(statistics != null) {
            // Passes the visitors, unique visitors, subscribed count and number of variants to the
            // header. Without statistics the header is left unchanged.
            updateView(statistics.getVisitors(), statistics.getUniqueVisitors(), statistics.getSubscribed(), form.getVariants().size());
        }

        // The form is stored even when its statistics are missing, so the pager and the getters
        // above see the latest form.
        getAdapter().setForm(form);
    }
}
