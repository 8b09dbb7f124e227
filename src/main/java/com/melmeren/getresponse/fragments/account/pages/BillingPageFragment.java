/*
 * Fills the billing page from three observers on the shared data container. The billing observer
 * supplies prices in the account currency, plan, renewal date and payment method. The limits
 * observer supplies contacts and monthly sends, each shown as used and total text plus a bar. The
 * package observer switches between the freemium and paid sections and, for freemium, shows
 * support-day usage. The labels beside the limits open a non-cancelable dialog that renders an
 * HTML disclaimer, and init must run only after all views are bound because every callback writes
 * to them.
 */
package com.melmeren.getresponse.fragments.account.pages;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.account.Billing;
import com.melmeren.getresponse.api.rest.models.account.FreemiumSupportAccountDetails;
import com.melmeren.getresponse.api.rest.models.account.Limit;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.utils.data.NumbersUtils;
import com.melmeren.getresponse.utils.ui.ListTagHandler;
import com.melmeren.getresponse.views.stats.FillableBarView;

import java.text.NumberFormat;
import java.util.Currency;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_billing_page)
public class BillingPageFragment extends BaseAAFragment {

    @ViewById(R.id.billing_account_balance_value)
    protected TextView accountBalance;
    @ViewById(R.id.billing_list_size_value)
    protected TextView listSize;
    @ViewById(R.id.billing_payment_method_value)
    protected TextView paymentMethod;
    @ViewById(R.id.billing_payment_plan_value)
    protected TextView paymentPlan;
    @ViewById(R.id.packageName) protected TextView packageName;
    @ViewById(R.id.billing_price_value)
    protected TextView price;
    @ViewById(R.id.billing_renewal_date_value)
    protected TextView renewalDate;

    @ViewById(R.id.billing_subscription_price_value)
    protected TextView subscriptionPrice;

    @ViewById(R.id.yourContactsLimit) protected TextView yourContactsLimit;
    @ViewById(R.id.totalContactsLimit) protected TextView totalContactsLimit;

    @ViewById(R.id.contactsFillableBar) protected FillableBarView contactsFillableBar;
    @ViewById(R.id.sendsFillableBar) protected FillableBarView sendsFillableBar;
    @ViewById(R.id.supportDaysFillableBar) protected FillableBarView supportDaysFillableBar;

    @ViewById(R.id.yourMessagesLimit) protected TextView yourMessagesLimit;
    @ViewById(R.id.totalMessagesLimit) protected TextView totalMessagesLimit;

    @ViewById(R.id.supportDaysUsed) protected TextView supportDaysUsed;
    @ViewById(R.id.supportInfoAfter30Days) protected TextView supportInfoAfter30Days;
    @ViewById(R.id.supportInfoContainer) protected View supportInfoContainer;
    @ViewById(R.id.totalDaysUsed) protected TextView totalDaysUsed;

    @ViewById(R.id.freemium) protected View freemiumContainer;
    @ViewById(R.id.paidPlan) protected View paidPlanContainer;

    @ViewById(R.id.supportInfo) protected TextView supportInfo;
    @ViewById(R.id.messagesInfo) protected TextView messagesInfo;
    @ViewById(R.id.contactsInfo) protected TextView contactsInfo;

    @AfterViews
    void init() {
        data.getBillingObserver().connectAndNotify(this, this::billingObserverChanged);
        data.getAccountLimits().connectAndNotify(this, accountLimits -> {
            // Nothing is updated when the limits are null or hasLimits is false, so the texts and
            // bars keep their previous content.
            if(accountLimits != null && accountLimits.hasLimits()) {
                // Contacts use the global subscription limit and messages the monthly sending
                // limit. For example, usage 1200 and amount 2500 become the two formatted numbers
                // beside a bar fed the same Limit.
                Limit contactsLimit = accountLimits.getSubscription().getGlobal();
                Limit messagesLimit = accountLimits.getSending().getMonthly();

                totalContactsLimit.setText(NumbersUtils.formatNumber(contactsLimit.getAmount()));
                yourContactsLimit.setText(NumbersUtils.formatNumber(contactsLimit.getUsage()));
                contactsFillableBar.updateAmount(contactsLimit);

                yourMessagesLimit.setText(NumbersUtils.formatNumber(messagesLimit.getUsage()));
                totalMessagesLimit.setText(NumbersUtils.formatNumber(messagesLimit.getAmount()));
                sendsFillableBar.updateAmount(messagesLimit);
            }
        });

        data.getAccountPackage().connectAndNotify(this, accountPackage -> {
            // The two sections exclude each other: a freemium package shows only the freemium
            // container, and any other package shows only the paid-plan container.
            freemiumContainer.setVisibility(accountPackage.isFreemium() ? View.VISIBLE : View.GONE);
            paidPlanContainer.setVisibility(accountPackage.isFreemium() ? View.GONE : View.VISIBLE);
            packageName.setText(accountPackage.getName());
            FreemiumSupportAccountDetails freemiumSupportAccountDetails = accountPackage.getFreemiumSupportAccountDetails();
            // Support details are filled only for freemium packages that carry them.
            if(accountPackage.isFreemium() && freemiumSupportAccountDetails != null) {
                // The section labels reuse the contacts and messages strings, lowercased.
                contactsInfo.setText(getString(R.string.contacts).toLowerCase());
                messagesInfo.setText(getString(R.string.messages).toLowerCase());

                Limit limit = freemiumSupportAccountDetails.getLimit();
                // Appending an empty string turns the number into a String. That way the
                // CharSequence overload of setText is used, not setText(int), which would treat
                // the value as a string resource id.
                supportDaysUsed.setText(limit.getUsage() + "");
                totalDaysUsed.setText(limit.getAmount() + "");
                supportDaysFillableBar.updateAmount(limit);
                // Once the support-day limit is reached, the usage block is hidden and a message
                // formatted with the limit amount is shown instead. For example, an amount of 30
                // fills the days placeholder with 30. Below the limit the visibility is reversed.
                if(limit.limitReached()) {
                    supportInfoContainer.setVisibility(View.GONE);
                    supportInfoAfter30Days.setVisibility(View.VISIBLE);
                    supportInfoAfter30Days.setText(getContext().getString(R.string.no_support_team_access_after__days, limit.getAmount()));
                } else {
                    supportInfoContainer.setVisibility(View.VISIBLE);
                    supportInfoAfter30Days.setVisibility(View.GONE);
                }
            }
        });

        // Support has two entry points, the info label and the after-limit message, and both open
        // the same dialog.
        supportInfo.setOnClickListener(v -> showDialog(R.string.support, getString(R.string.applies_to_support_)));
        supportInfoAfter30Days.setOnClickListener(v -> showDialog(R.string.support, getString(R.string.applies_to_support_)));
        messagesInfo.setOnClickListener(v -> showDialog(R.string.messages, getString(R.string.applies_to_messages_)));
        contactsInfo.setOnClickListener(v -> showDialog(R.string.contacts, getString(R.string.applies_to_contacts_)));
    }

    public void billingObserverChanged(Billing billing) {
        if (billing.getCurrencyCode() != null) {
            // Currency.getInstance throws IllegalArgumentException for a code that is not an ISO
            // 4217 currency.
            Currency currency = Currency.getInstance(billing.getCurrencyCode());
            // The number format follows the device's default locale, while setCurrency sets the
            // symbol: with an en_US locale and code EUR, 12.5 formats as €12.50. All three prices
            // are skipped when the currency code is null, so they keep their previous text.
            NumberFormat priceFormat = NumberFormat.getCurrencyInstance();
            priceFormat.setCurrency(currency);
            accountBalance.setText(priceFormat.format(billing.getAccountBalance()));
            price.setText(priceFormat.format(billing.getPrice()));
            subscriptionPrice.setText(priceFormat.format(billing.getSubscriptionPrice()));
        }

        listSize.setText(billing.getListSize());
        paymentPlan.setText(billing.getPaymentPlan());
        renewalDate.setText(billing.getRenewalDate());

        // A null payment method, or a value not listed below, leaves the previous text in place.
        if (billing.getPaymentMethod() != null) {
            switch (billing.getPaymentMethod()) {
                case CREDIT_CARD:
                    paymentMethod.setText(R.string.credit_card);
                    break;
                case PLATNOSCI_PL:
                    paymentMethod.setText(R.string.platnosci_pl);
                    break;
                case OUTSIDE_SYSTEM:
                    paymentMethod.setText(R.string.outside_system);
                    break;
                case DIRECT_DEBIT:
                    paymentMethod.setText(R.string.direct_debit);
                    break;
                case PAYPAL:
                    paymentMethod.setText(R.string.paypal);
                    break;
                case INSIDE_SYSTEM:
                    paymentMethod.setText(R.string.inside_system);
                    break;
            }
        }
    }

    /**
     * title is a string resource id, and disclaimer is HTML text.
     */
    private void showDialog(int title, String disclaimer) {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_billing_page);
        // Back press and outside touch cannot close the dialog, so only the done button dismisses
        // it.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The window is stretched to full width, and its transparent background leaves only the
        // layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        AppCompatTextView done = dialog.findViewById(R.id.done);
        AppCompatTextView disclaimerView = dialog.findViewById(R.id.disclaimer);
        AppCompatTextView titleView = dialog.findViewById(R.id.info);
        // Compact HTML mode with ListTagHandler handles list tags in the disclaimer, and
        // LinkMovementMethod makes any links in it clickable.
        disclaimerView.setText(HtmlCompat.fromHtml(disclaimer, HtmlCompat.FROM_HTML_MODE_COMPACT, null, new ListTagHandler()));
        disclaimerView.setMovementMethod(LinkMovementMethod.getInstance());
        titleView.setText(title);
        done.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
