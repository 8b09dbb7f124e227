/*
 * Fetches account details, package, limits and billing from the REST API into shared data, and
 * answers freemium limit questions from those cached values. Each Rx download runs its permission
 * check inside Single.fromCallable, so the check happens when the Completable is subscribed.
 * Without permission it just completes and leaves the stored data as it was. Successful responses
 * go to small consumer classes that write into manager data. The limit checks only return true
 * after both limits and package have been stored.
 */
package com.melmeren.getresponse.managers

import com.github.kubatatami.judonetworking.callbacks.Callback
import com.github.kubatatami.judonetworking.observers.ObservableTransaction
import com.melmeren.getresponse.api.rest.GetResponseRestApi
import com.melmeren.getresponse.api.rest.models.account.AccountLimits
import com.melmeren.getresponse.utils.ga.AnalyticsUtils
import io.reactivex.Completable
import io.reactivex.Single
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EBean

@EBean(scope = EBean.Scope.Singleton)
open class AccountManager : Manager() {

    @Bean
    protected lateinit var analyticsUtils: AnalyticsUtils

    /**
     * True only when package and limits are both cached, the package is freemium, limits exist and
     * support-account details are present; the null checks come first so the later get()
     * dereferences are guarded.
     */
    private fun isFreemiumAccount(): Boolean {

        return data.accountPackage.get() != null
                && data.accountLimits.get() != null
                && data.accountPackage.get().isFreemium
                && data.accountLimits.get().hasLimits()
                && data.accountPackage.get().freemiumSupportAccountDetails != null
    }

    /**
     * The response is used only through the consumer side effect; ignoreElement drops the value,
     * so subscribers just see completion or error. The other download methods follow the same
     * pattern.
     */
    internal fun downloadAccount(): Completable {
        return Single.fromCallable { hasPermission() }
                .flatMapCompletable {
                    if (it)
                        connection.api.account()
                                .doOnSuccess(AccountDownloadConsumer(this))
                                .ignoreElement()
                    else
                        Completable.complete()
                }
    }

    internal fun downloadPackage(): Completable {
        return Single.fromCallable { hasPermission() }
                .flatMapCompletable {
                    if (it)
                        connection.api.accountPackage()
                                .doOnSuccess(AccountPackageConsumer(this))
                                .ignoreElement()
                    else
                        Completable.complete()
                }
    }

    /**
     * The transaction is handed to the limits consumer so the stored limits are set together with
     * it.
     */
    internal fun downloadLimits(transaction: ObservableTransaction): Completable {
        return Single.fromCallable { hasPermission() }
                .flatMapCompletable {
                    if (it)
                        connection.api.limits()
                                .doOnSuccess(AccountLimitsConsumer(this, transaction))
                                .ignoreElement()
                    else
                        Completable.complete()
                }
    }

    internal fun downloadBilling() : Completable {
        return Single.fromCallable { hasPermission() }
                .flatMapCompletable {
                    if (it)
                        connection.api.billing()
                                .doOnSuccess(AccountBillingConsumer(this))
                                .ignoreElement()
                    else
                        Completable.complete()
                }
    }

    fun hasReached70PercentLimit(): Boolean {
        if (!isFreemiumAccount()) {
            return false
        }

        // Any one of the three counters over the 0.7 threshold is enough; all values come from
        // cache and nothing is refetched here.
        val monthlyLimitReached = data.accountLimits.get().sending.monthly.isOverRatio(DASHBOARD_DISPLAY_LIMIT_THRESHOLD)
        val globalLimitReached = data.accountLimits.get().subscription.global.isOverRatio(DASHBOARD_DISPLAY_LIMIT_THRESHOLD)
        val supportAccountLimitReached = data.accountPackage.get().freemiumSupportAccountDetails.limit.isOverRatio(DASHBOARD_DISPLAY_LIMIT_THRESHOLD)

        return monthlyLimitReached || globalLimitReached || supportAccountLimitReached
    }

    /**
     * Sub-users are refused even when they hold the edit-account permission.
     */
    private fun hasPermission() : Boolean {
        return permissionManager.isGranted("write/edit_account_details") && settings.userType().get() != "subuser"
    }

    companion object {
        /**
         * Ratio given to isOverRatio for the dashboard warning, that is 70 percent.
         */
        private const val DASHBOARD_DISPLAY_LIMIT_THRESHOLD = 0.7f
    }

    /**
     * False whenever the freemium conditions fail, for example when limits or package are not
     * cached yet.
     */
    fun hasReachedAddContactsLimit(): Boolean {
        return isFreemiumAccount()
                && data.accountLimits.get().subscription.global.limitReached()
    }

    /**
     * Callback variant: the permission check runs right away on the caller's thread, and a success
     * goes through the same consumer as the Rx path; no error handler is attached here.
     */
    fun downloadLimits(api: GetResponseRestApi, transaction: ObservableTransaction) {
        if (hasPermission())
            api.limits(Callback.Builder<AccountLimits>()
                    .onSuccess { AccountLimitsConsumer(this, transaction).accept(it) }
                    .build())
    }
}
