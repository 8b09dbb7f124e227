/*
 * Loads autofunnel lists, stats and details from the REST API. The list can be fetched three ways:
 * as a permission-gated Completable that stores it within a transaction, as a permission-gated
 * callback on a supplied API, or through refreshAutofunnels. refreshAutofunnels stores the list
 * without a transaction and also returns it. Stats and details are returned to the caller and are
 * never stored.
 */
package com.melmeren.getresponse.managers

import com.github.kubatatami.judonetworking.callbacks.Callback
import com.github.kubatatami.judonetworking.observers.ObservableTransaction
import com.melmeren.getresponse.api.rest.GetResponseRestApi
import com.melmeren.getresponse.api.rest.models.autofunnel.Autofunnel
import com.melmeren.getresponse.api.rest.models.autofunnel.AutofunnelStats
import com.melmeren.getresponse.api.rest.models.autofunnel.AutofunnelStatsPeriod
import io.reactivex.Completable
import io.reactivex.Single
import org.androidannotations.annotations.EBean

@EBean(scope = EBean.Scope.Singleton)
open class AutofunnelManager : Manager() {
    fun downloadAutofunnel(transaction: ObservableTransaction): Completable {
        return Single.fromCallable { permissionManager.isGranted("auto_funnel_modify") }
                .flatMapCompletable {
                    if (it)
                        connection.getApi().autofunnels()
                                .doOnSuccess(AutofunnelConsumer(this, transaction))
                                .ignoreElement()
                    else
                        Completable.complete()
                }
    }

    /**
     * Writes the list straight into the observer within the transaction; without
     * auto_funnel_modify no request is made.
     */
    fun downloadAutofunnel(api: GetResponseRestApi, transaction: ObservableTransaction) {
        if (permissionManager.isGranted("auto_funnel_modify"))
            api.autofunnels(Callback.Builder<List<Autofunnel>>()
                    .onSuccess { list -> data.autofunnelsObserver.set(list, transaction) }
                    .build())
    }

    /**
     * No permission check here; the list is stored without a transaction and still passed on to
     * the subscriber.
     */
    fun refreshAutofunnels(): Single<List<Autofunnel>> {
        return (connection.getApi() as GetResponseRestApi).autofunnels()
                .doOnSuccess { date -> data.autofunnelsObserver.set(date) }
    }

    /**
     * period.param supplies the API's period argument; the stats are not cached.
     */
    fun downloadAutofunnelStats(id: String, period: AutofunnelStatsPeriod): Single<AutofunnelStats> {
        return (connection.getApi() as GetResponseRestApi).autofunnelStats(id, period.param)
    }

    fun downloadAutofunnelDetails(id: String): Single<Autofunnel> {
        return (connection.getApi() as GetResponseRestApi).autofunnelDetails(id)
    }

}
