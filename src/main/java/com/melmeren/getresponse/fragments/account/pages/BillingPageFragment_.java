/*
 * Concrete subclass of BillingPageFragment that supplies its dependencies, binds its views and
 * starts it. onCreate fills the inherited service fields through init_ while this fragment's own
 * notifier is current, and onCreateView inflates the billing layout. onViewCreated fires that
 * notifier, which has this fragment registered as a listener, so onViewChanged looks up all
 * twenty-four views by id and calls init. onDestroyView releases those references, and the nested
 * builder creates instances that carry an argument bundle.
 */
package com.melmeren.getresponse.fragments.account.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;
import com.melmeren.getresponse.views.stats.FillableBarView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BillingPageFragment_
        extends BillingPageFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: init_ registers this fragment with it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView. It is null before that call and after onDestroyView, and
     * in those states internalFindViewById returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this instance's notifier is current so the listener registration
        // lands on it, and the previous notifier is restored afterwards. super.onCreate runs with
        // the dependencies already set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // No cast is checked here, so a mismatched view type surfaces as a ClassCastException
        // where the caller uses the result.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The billing layout is inflated only when the parent returned no view. attachToRoot is
        // false because the fragment framework attaches the returned view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_billing_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Every bound view is cleared after super.onDestroyView so the fragment does not keep the
        // old hierarchy. onViewChanged binds them again when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        accountBalance = null;
        listSize = null;
        paymentMethod = null;
        paymentPlan = null;
        packageName = null;
        price = null;
        renewalDate = null;
        subscriptionPrice = null;
        yourContactsLimit = null;
        totalContactsLimit = null;
        contactsFillableBar = null;
        sendsFillableBar = null;
        supportDaysFillableBar = null;
        yourMessagesLimit = null;
        totalMessagesLimit = null;
        supportDaysUsed = null;
        supportInfoAfter30Days = null;
        supportInfoContainer = null;
        totalDaysUsed = null;
        freemiumContainer = null;
        paidPlanContainer = null;
        supportInfo = null;
        messagesInfo = null;
        contactsInfo = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        // Registers with whichever notifier is current, which onCreate has set to this instance's
        // own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = GrApp_.getInstance();
        permissionManager = PermissionManager_.getInstance_(getActivity());
        data = DataContainer_.getInstance_(getActivity());
        downloadManager = DownloadManager_.getInstance_(getActivity());
        connection = Connection_.getInstance_(getActivity());
        numberFormat = NumberFormatter_.getInstance_(getActivity());
        imageManager = ImageManager_.getInstance_(getActivity());
        dateTimeUtils = DateTimeUtils_.getInstance_(getActivity());
        toastUtils = ToastUtils_.getInstance_(getActivity());
        analyticsUtils = AnalyticsUtils_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, so the lookups run against the finished content view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BillingPageFragment_.FragmentBuilder_ builder() {
        return new BillingPageFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        accountBalance = ((TextView) hasViews.internalFindViewById(R.id.billing_account_balance_value));
        listSize = ((TextView) hasViews.internalFindViewById(R.id.billing_list_size_value));
        paymentMethod = ((TextView) hasViews.internalFindViewById(R.id.billing_payment_method_value));
        paymentPlan = ((TextView) hasViews.internalFindViewById(R.id.billing_payment_plan_value));
        packageName = ((TextView) hasViews.internalFindViewById(R.id.packageName));
        price = ((TextView) hasViews.internalFindViewById(R.id.billing_price_value));
        renewalDate = ((TextView) hasViews.internalFindViewById(R.id.billing_renewal_date_value));
        subscriptionPrice = ((TextView) hasViews.internalFindViewById(R.id.billing_subscription_price_value));
        yourContactsLimit = ((TextView) hasViews.internalFindViewById(R.id.yourContactsLimit));
        totalContactsLimit = ((TextView) hasViews.internalFindViewById(R.id.totalContactsLimit));
        contactsFillableBar = ((FillableBarView) hasViews.internalFindViewById(R.id.contactsFillableBar));
        sendsFillableBar = ((FillableBarView) hasViews.internalFindViewById(R.id.sendsFillableBar));
        supportDaysFillableBar = ((FillableBarView) hasViews.internalFindViewById(R.id.supportDaysFillableBar));
        yourMessagesLimit = ((TextView) hasViews.internalFindViewById(R.id.yourMessagesLimit));
        totalMessagesLimit = ((TextView) hasViews.internalFindViewById(R.id.totalMessagesLimit));
        supportDaysUsed = ((TextView) hasViews.internalFindViewById(R.id.supportDaysUsed));
        supportInfoAfter30Days = ((TextView) hasViews.internalFindViewById(R.id.supportInfoAfter30Days));
        // The container fields are plain View, so these lookups need no cast.
        supportInfoContainer = hasViews.internalFindViewById(R.id.supportInfoContainer);
        totalDaysUsed = ((TextView) hasViews.internalFindViewById(R.id.totalDaysUsed));
        freemiumContainer = hasViews.internalFindViewById(R.id.freemium);
        paidPlanContainer = hasViews.internalFindViewById(R.id.paidPlan);
        supportInfo = ((TextView) hasViews.internalFindViewById(R.id.supportInfo));
        messagesInfo = ((TextView) hasViews.internalFindViewById(R.id.messagesInfo));
        contactsInfo = ((TextView) hasViews.internalFindViewById(R.id.contactsInfo));
        // init comes after every lookup because its observer callbacks and click listeners use
        // these fields.
        invokeOnTransitionEnd();
        init();
    }

    /**
     * The builder is typed on the base class, so callers receive a BillingPageFragment whose
     * runtime object is this subclass with its wiring.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<BillingPageFragment_.FragmentBuilder_, BillingPageFragment> {


        @Override
        public BillingPageFragment build() {
            BillingPageFragment_ fragment_ = new BillingPageFragment_();
            // Copies the builder's accumulated argument bundle onto the new fragment before
            // returning it as the base type.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
