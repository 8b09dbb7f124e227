/*
 * Builds a Completable that first asks permissionManager whether custom fields should be
 * downloaded, then hands the answer to CustomFieldsDownloadStep.
 */
package com.melmeren.getresponse.managers

import io.reactivex.Completable
import io.reactivex.Single
import org.androidannotations.annotations.EBean

@EBean(scope = EBean.Scope.Singleton)
open class CustomFieldsManager : Manager() {

    /**
     * The check is deferred with fromCallable, so it runs on subscription rather than when this
     * method is called.
     */
    fun downloadCustomFields(): Completable {
        return Single.fromCallable {
            permissionManager.shouldDownloadCustomFields()
        }.flatMapCompletable(CustomFieldsDownloadStep(this))
    }
}
