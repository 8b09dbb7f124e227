/*
 * Builds the contact-list screen for contacts subscribed within a date window. The static factory
 * stores the chosen DateOperatorType in the fragment arguments under the key the presenter's bind
 * reads. The presenter comes from Koin, with the hosting activity as its parameter, and the title
 * and analytics screen name are fixed.
 */
package com.melmeren.getresponse.ui.contacts.lists.subscribedInTimeFrame

import android.os.Bundle
import com.melmeren.getresponse.R
import com.melmeren.getresponse.models.DateOperatorType
import com.melmeren.getresponse.ui.contacts.lists.base.BaseContactListFragment
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class SubscribedInTimeFrameContactListFragment : BaseContactListFragment() {

    override val presenter: SubscribedInTimeFrameContactListPresenter by inject { parametersOf(activity) }

    override val title: String
        get() = getString(R.string.subscribed)

    override val screenName: String
        get() = "Contacts Subscribed"

    companion object {

        @JvmStatic
        fun create(dateOperatorType: DateOperatorType) = SubscribedInTimeFrameContactListFragment().apply {
            arguments = Bundle().apply {
                putSerializable(SubscribedInTimeFrameContactListPresenter.DATE_OPERATOR_TYPE_KEY, dateOperatorType)
            }
        }
    }
}
