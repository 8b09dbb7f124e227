/*
 * Dashboard card summarising a free plan: contacts used against the global subscription limit,
 * messages sent against the monthly sending limit, and support days used. bind draws nothing.
 * Instead, while the card is attached to a window, it observes the account package and the account
 * limits held by the shared data container. Each observer callback writes its numbers into text
 * views and fill bars. Attaching registers both observers and notifies them at once, so the card
 * fills from current values; detaching removes them, so a detached card stops updating.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.kubatatami.judonetworking.observers.WrapperObserver;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.account.AccountLimits;
import com.melmeren.getresponse.api.rest.models.account.AccountPackage;
import com.melmeren.getresponse.api.rest.models.account.FreemiumSupportAccountDetails;
import com.melmeren.getresponse.api.rest.models.account.Limit;
import com.melmeren.getresponse.models.dashboard.DashboardManagerItem;
import com.melmeren.getresponse.utils.data.NumbersUtils;
import com.melmeren.getresponse.views.dashboard.DashboardView;
import com.melmeren.getresponse.views.stats.FillableBarView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_dashboard_account_limits)
public class AccountLimitsView extends DashboardView<Void> {

    public static String ITEM_ID = "ACCOUNT_LIMITS";
    /**
     * The predicate always returns true, so the card is offered for every account.
     */
    public static DashboardManagerItem item = new DashboardManagerItem(ITEM_ID, R.string.your_free_account_summary, DashboardManagerItem.PRIORITY_ACCOUNT_LIMITS, manager -> true, null, false);
    @ViewById(R.id.yourContactsLimit)
    protected TextView yourContactsLimit;
    @ViewById(R.id.totalContactsLimit)
    protected TextView totalContactsLimit;
    @ViewById(R.id.contactsInfo)
    protected TextView contactsInfo;
    @ViewById(R.id.contactsFillableBar)
    protected FillableBarView contactsFillableBar;
    @ViewById(R.id.sendsFillableBar)
    protected FillableBarView sendsFillableBar;
    @ViewById(R.id.supportDaysFillableBar)
    protected FillableBarView supportDaysFillableBar;
    @ViewById(R.id.yourMessagesLimit)
    protected TextView yourMessagesLimit;
    @ViewById(R.id.totalMessagesLimit)
    protected TextView totalMessagesLimit;
    @ViewById(R.id.messagesInfo)
    protected TextView messagesInfo;
    @ViewById(R.id.supportDaysUsed)
    protected TextView supportDaysUsed;
    @ViewById(R.id.totalDaysUsed)
    protected TextView totalDaysUsed;
    @ViewById(R.id.supportInfoAfter30Days)
    protected TextView supportInfoAfter30Days;
    @ViewById(R.id.supportInfoContainer)
    protected View supportInfoContainer;
    /**
     * Kept in fields so the exact instances added on attach are the ones removed on detach.
     */
    private WrapperObserver<AccountPackage> accountPackageObserver;
    private WrapperObserver<AccountLimits> limitsObserver;

    public AccountLimitsView(Context context) {
        super(context);
        accountPackageObserver = this::packageChanged;
        limitsObserver = this::limitsChanged;
    }

    private void packageChanged(AccountPackage accountPackage) {
        FreemiumSupportAccountDetails freemiumSupportAccountDetails = accountPackage.getFreemiumSupportAccountDetails();
        // Support details are filled only for freemium packages that carry them; otherwise the
        // support views keep what they showed before.
        if (accountPackage.isFreemium() && freemiumSupportAccountDetails != null) {
            Limit supportAccountLimit = freemiumSupportAccountDetails.getLimit();

            contactsInfo.setText(getContext().getString(R.string.contacts).toLowerCase());
            messagesInfo.setText(getContext().getString(R.string.messages).toLowerCase());

            // Concatenation turns usage and amount into plain text, without the NumbersUtils
            // formatting used for contacts and messages.
            supportDaysUsed.setText("" + supportAccountLimit.getUsage());
            totalDaysUsed.setText("" + supportAccountLimit.getAmount());

            supportDaysFillableBar.updateAmount(supportAccountLimit);

            // Once the support limit is reached, the usage container is hidden and a message
            // naming the limit's amount of days takes its place; below the limit it is the
            // reverse. Both branches set both views, so the card can follow the limit either way.
            boolean isLimitExceeded = supportAccountLimit.limitReached();
            if (isLimitExceeded) {
                supportInfoContainer.setVisibility(GONE);
                supportInfoAfter30Days.setVisibility(VISIBLE);
                supportInfoAfter30Days.setText(
                        getContext().getString(R.string.no_support_team_access_after__days, supportAccountLimit.getAmount()));
            } else {
                supportInfoContainer.setVisibility(VISIBLE);
                supportInfoAfter30Days.setVisibility(GONE);
            }
        }
    }

    private void limitsChanged(AccountLimits accountLimits) {
        // A null value, or one without limits, leaves the contact and message figures unchanged.
        if (accountLimits != null && accountLimits.hasLimits()) {
            Limit subscriptionGlobalLimit = accountLimits.getSubscription().getGlobal();
            Limit sendingMonthlyLimit = accountLimits.getSending().getMonthly();

            totalContactsLimit.setText(NumbersUtils.formatNumber(subscriptionGlobalLimit.getAmount()));
            yourContactsLimit.setText(NumbersUtils.formatNumber(subscriptionGlobalLimit.getUsage()));
            contactsFillableBar.updateAmount(subscriptionGlobalLimit);

            yourMessagesLimit.setText(NumbersUtils.formatNumber(sendingMonthlyLimit.getUsage()));
            totalMessagesLimit.setText(NumbersUtils.formatNumber(sendingMonthlyLimit.getAmount()));
            sendsFillableBar.updateAmount(sendingMonthlyLimit);

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // notifyNow runs the callback immediately with the current value instead of waiting for
        // the next change.
        data.getAccountPackage().addObserver(accountPackageObserver).notifyNow();
        data.getAccountLimits().addObserver(limitsObserver).notifyNow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        data.getAccountPackage().deleteObserver(accountPackageObserver);
        data.getAccountLimits().deleteObserver(limitsObserver);
    }

    @Override
    public void bind(Void aVoid) {
    }
}
