/*
 * Rx consumer that passes each emitted Account to accountObserver.set on the account manager's
 * data.
 */
package com.melmeren.getresponse.managers

import com.melmeren.getresponse.api.rest.models.account.Account
import io.reactivex.functions.Consumer

internal class AccountDownloadConsumer(private val manager: AccountManager) : Consumer<Account> {
    @Throws(Exception::class)
    override fun accept(account: Account) {

        manager.data.accountObserver.set(account)
    }

}
