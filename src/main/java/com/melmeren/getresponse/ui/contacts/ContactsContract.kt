/*
 * Pairs a contacts screen view with its presenter: the presenter takes tab changes, refresh
 * requests and button clicks, while the view shows the contact count and a read-and-search
 * permission flag, and reports when a refresh finishes.
 */
package com.melmeren.getresponse.ui.contacts

import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView
import com.melmeren.getresponse.ui.base.Tab

interface ContactsContract {

    interface View : MvpView<Presenter> {

        val screenName: String

        fun refreshFinished()

        fun updateState(contactsCount: Int, isGrantedReadSearchContacts: Boolean)

    }


    interface Presenter : MvpPresenter<View> {

        fun onTabSelected(tab: Tab)

        fun refresh()

        fun isGrantedAddContact(): Boolean

        /**
         * Takes the tapped Android view itself, not just a click event.
         */
        fun onFabClick(fabView: android.view.View)

        fun onSearchContactsClick()

        fun onAllContactsClick()

        fun onImportsClick()

    }

}
