/*
 * Used by CustomFieldsManager as the flatMap step after the permission check. It turns the Boolean
 * result into either an API fetch or an immediate completion.
 */
package com.melmeren.getresponse.managers

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

// Fetches the custom fields only when the permission check allowed it.
internal class CustomFieldsDownloadStep(val manager: CustomFieldsManager) : Function<Boolean, CompletableSource> {

    /**
     * When true, the fetched fields go to CustomFieldsSaveConsumer before the value is dropped;
     * when false, it completes without any request.
     */
    override fun apply(download: Boolean): CompletableSource {
        return if (download) {
            manager.connection.api.customFields()
                    .doOnSuccess(CustomFieldsSaveConsumer(this))
                    .ignoreElement()
        } else Completable.complete()

    }
}
