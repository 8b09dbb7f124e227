package com.melmeren.getresponse.managers

import com.melmeren.getresponse.api.rest.models.custom_fields.AccountCustomField
import io.reactivex.functions.Consumer

// Stores the downloaded custom fields as a list and as a map keyed by field id.
internal class CustomFieldsSaveConsumer(private val step: CustomFieldsDownloadStep) : Consumer<List<AccountCustomField>> {
    @Throws(Exception::class)
    override fun accept(customFields: List<AccountCustomField>) {

        step.manager.data.customFieldsObserver.set(customFields)
        step.manager.data.customFieldsMapObserver.set(customFields.associateBy { it.id })
    }

}
