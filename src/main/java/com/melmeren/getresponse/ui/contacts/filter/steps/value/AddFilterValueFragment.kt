/*
 * Shows a field and accept and cancel buttons for entering a filter condition's value, and passes
 * clicks to the presenter. The value property reads and writes the field's text. The create
 * factory stores the value type and an optional starting value in the arguments bundle under the
 * presenter's keys, and the presenter reads them when bound. The accept button is enabled only
 * while the field holds text, unless the field is hidden.
 */
package com.melmeren.getresponse.ui.contacts.filter.steps.value

import android.os.Bundle
import android.text.InputType
import android.view.View
import com.melmeren.getresponse.R
import com.melmeren.getresponse.models.filters.ConditionValueType
import com.melmeren.getresponse.ui.base.BaseMvpFragment
import com.melmeren.getresponse.utils.listeners.SimpleTextWatcher
import java.io.Serializable
import kotlinx.android.synthetic.main.fragment_new_filter_value.*
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class AddFilterValueFragment :
        BaseMvpFragment<AddFilterValueContract.View, AddFilterValueContract.Presenter>(),
        AddFilterValueContract.View {
    override val layoutId: Int = R.layout.fragment_new_filter_value
    /**
     * Koin supplies the presenter and passes the hosting activity as an injection parameter.
     */
    override val presenter: AddFilterValueContract.Presenter by inject { parametersOf(activity) }

    override var value: String
        get() {
            return this.valueView.text.toString()
        }
        set(value) {
            this.valueView.setText(value)
            // Moves the cursor to the end of the text that was just set, so the user can keep
            // typing.
            this.valueView.setSelection(value.length)
        }


    companion object {

        fun create(type: ConditionValueType, value: Serializable? = null): AddFilterValueFragment {
            val fragment = AddFilterValueFragment()
            val bundle = Bundle().apply {
                putSerializable(AddFilterValuePresenter.KEY_VALUE_TYPE, type)
                // A null value is not stored, so the presenter leaves the field empty.
                if (value != null) {
                    putSerializable(AddFilterValuePresenter.KEY_VALUE, value)
                }
            }
            fragment.arguments = bundle

            return fragment
        }

    }

    override fun onViewBound() {
        acceptButton.setOnClickListener {
            presenter.onAcceptClick()
        }
        cancelButton.setOnClickListener {
            presenter.onCancelClick()
        }

        valueView.addTextChangedListener(textWatcher)
    }

    private val textWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Checked on every edit, so clearing the field disables accept again.
            acceptButton.isEnabled  = this@AddFilterValueFragment.value.isNotEmpty()
        }
    }

    override fun setInputType(type: ConditionValueType) {
        this.valueView.inputType = when (type) {
            ConditionValueType.NUMBER -> InputType.TYPE_CLASS_NUMBER
            ConditionValueType.PHONE -> InputType.TYPE_CLASS_PHONE
            else -> InputType.TYPE_CLASS_TEXT
        }
    }

    override fun hideValue() {
        this.valueView.visibility = View.GONE
        // With the field gone, no text change will enable accept, so it is enabled here.
        acceptButton.isEnabled = true
    }

    override fun onResume() {
        super.onResume()
        // Posted so that focus is requested after the current UI pass, not during resume itself.
        valueView.post {
            valueView.requestFocus()
        }
    }

}
