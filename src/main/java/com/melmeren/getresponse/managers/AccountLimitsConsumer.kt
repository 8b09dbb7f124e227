/*
 * Stores fetched account limits in the account manager's shared data and passes the given
 * observable transaction to the setter along with them.
 */
package com.melmeren.getresponse.managers

import com.github.kubatatami.judonetworking.observers.ObservableTransaction
import com.melmeren.getresponse.api.rest.models.account.AccountLimits
import io.reactivex.functions.Consumer

internal class AccountLimitsConsumer(private val manager: AccountManager, private val transaction: ObservableTransaction) : Consumer<AccountLimits> {
    @Throws(Exception::class)
    override fun accept(accountLimits: AccountLimits) {

        manager.data.accountLimits.set(accountLimits, transaction)
    }

}
