/*
 * Fragment listing contacts who subscribed within a date period, described by a DateOperator.
 * create stores the operator in the arguments for the presenter's bind to read, and the presenter
 * comes lazily from Koin with the activity as parameter.
 */
package com.melmeren.getresponse.ui.contacts.lists.subscribedInPeriod

import android.os.Bundle
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.DateOperator
import com.melmeren.getresponse.ui.contacts.lists.base.BaseContactListFragment
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

class SubscribedInPeriodContactListFragment : BaseContactListFragment() {

    override val title: String get() = getString(R.string.subscribed)

    override val presenter: SubscribedInPeriodContactListPresenter by lazy { getKoin().get<SubscribedInPeriodContactListPresenter>{ parametersOf(activity) } }

    /**
     * A fixed analytics name, unlike the subscribed list, whose name follows the subscription
     * method.
     */
    override val screenName: String get() = "Contacts Subscribed"

    companion object {
        @JvmStatic
        fun create(dateOperator: DateOperator) = SubscribedInPeriodContactListFragment().apply {
            val args = Bundle()
            args.putSerializable(SubscribedInPeriodContactListPresenter.DATE_OPERATOR_KEY, dateOperator)
            arguments = args
        }
    }
}
