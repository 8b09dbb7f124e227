/*
 * Rx consumer that passes each emitted Billing to billingObserver.set on the account manager's
 * data.
 */
package com.melmeren.getresponse.managers

import com.melmeren.getresponse.api.rest.models.account.Billing
import io.reactivex.functions.Consumer

internal class AccountBillingConsumer(private val manager: AccountManager) : Consumer<Billing> {
    @Throws(Exception::class)
    override fun accept(billing: Billing) {

        manager.data.billingObserver.set(billing)
    }

}
