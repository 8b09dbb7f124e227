/*
 * Rx consumer that passes each emitted autofunnel list to the manager's autofunnelsObserver along
 * with the ObservableTransaction fixed at construction, so one instance serves one transaction.
 */
package com.melmeren.getresponse.managers

import com.github.kubatatami.judonetworking.observers.ObservableTransaction
import com.melmeren.getresponse.api.rest.models.autofunnel.Autofunnel
import io.reactivex.functions.Consumer

internal class AutofunnelConsumer(private val manager: AutofunnelManager, private val transaction: ObservableTransaction) : Consumer<List<Autofunnel>> {
    @Throws(Exception::class)
    override fun accept(autofunnels: List<Autofunnel>) {

        // Published when the caller commits the transaction.
        manager.data.autofunnelsObserver.set(autofunnels, transaction)
    }

}
