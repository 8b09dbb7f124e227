/*
 * Writes a downloaded account package into the account manager's shared data, without a
 * transaction, as the success step of downloadPackage.
 */
package com.melmeren.getresponse.managers

import com.melmeren.getresponse.api.rest.models.account.AccountPackage
import io.reactivex.functions.Consumer

internal class AccountPackageConsumer(private val manager: AccountManager) : Consumer<AccountPackage> {
    @Throws(Exception::class)
    override fun accept(ap: AccountPackage) {

        manager.data.accountPackage.set(ap)
    }

}
