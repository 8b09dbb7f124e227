/*
 * Fragment screen that lists contacts who subscribed to one resource through one
 * SubscriptionMethod. create packs the method and the resource id into the arguments, and the
 * presenter, fetched lazily from Koin, reads them back in its bind. The analytics name depends on
 * that presenter state, so it can only be read after bind.
 */
package com.melmeren.getresponse.ui.contacts.lists.subscribed

import android.os.Bundle
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.contacts.SubscriptionMethod
import com.melmeren.getresponse.ui.contacts.lists.base.BaseContactListFragment
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

class SubscribedContactListFragment : BaseContactListFragment() {

    /**
     * The when covers every SubscriptionMethod, so a new constant needs a branch here; reading
     * this before the presenter's bind throws, because subscriptionMethod is lateinit.
     */
    override val screenName: String get() = when(presenter.subscriptionMethod){
        SubscriptionMethod.LANDING_PAGE -> "Landing Page Subscribers"
        SubscriptionMethod.WEBFORM -> "Form Subscribers"
        SubscriptionMethod.IMPORT -> "Imported Subscribers"
    }

    override val title: String get() = getString(R.string.subscribed)

    /**
     * Resolved from Koin on first access with the hosting activity as parameter.
     */
    override val presenter: SubscribedContactListPresenter by lazy { getKoin().get<SubscribedContactListPresenter>{ parametersOf(activity) } }

    companion object {
        @JvmStatic
        fun create(subscriptionMethod: SubscriptionMethod, resourceId: String) = SubscribedContactListFragment().apply {
            val args = Bundle()
            args.putSerializable(SubscribedContactListPresenter.SUBSCRIPTION_METHOD_KEY, subscriptionMethod)
            args.putString(SubscribedContactListPresenter.RESOURCE_ID_KEY, resourceId)
            arguments = args
        }
    }
}
