/*
 * Runs the filter-value step. On bind it reads the value type and an optional starting value from
 * the extras. It hides the field for NONE and sets the input type for any other type. Accept sends
 * the entered text back through navigation, or null for NONE. Cancel sends a cancel signal.
 */
package com.melmeren.getresponse.ui.contacts.filter.steps.value

import android.os.Bundle
import com.melmeren.getresponse.models.filters.ConditionValueType
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import java.io.Serializable

class AddFilterValuePresenter(private val navigation: GrNavigation) :
        BasePresenter<AddFilterValueContract.View>(),
        AddFilterValueContract.Presenter {

    private lateinit var type: ConditionValueType

    companion object {
        const val KEY_VALUE_TYPE: String = "type"
        const val KEY_VALUE: String = "value"
    }

    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        // The cast fails if the type key is missing, so the extras must carry it, as create's
        // bundle does.
        this.type = extras.getSerializable(KEY_VALUE_TYPE) as ConditionValueType

        when (type) {
            ConditionValueType.NONE -> view.hideValue()
            else -> view.setInputType(type)
        }

        val value = extras.getSerializable(KEY_VALUE)
        if (value != null) {
            view.value = value.toString()
        }
    }

    override fun onAcceptClick() {
        val value = if (type == ConditionValueType.NONE) null else view.value
        navigation.sendAcceptToAddFilter(value as Serializable?)
    }

    override fun onCancelClick() {
        navigation.sendCancelToAddFilter()
    }

}
