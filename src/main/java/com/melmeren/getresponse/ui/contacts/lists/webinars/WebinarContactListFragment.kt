/*
 * Builds the webinar contact-list screen. The factory stores the contact type and the webinar in
 * the arguments for the presenter to read. Title and screen name follow the presenter's
 * webinarContactType: REGISTRANT gives the registrants labels, and ALL, PRESENTER, HOST and
 * LISTENER all give the attendees labels. Both getters read a lateinit presenter field, so they
 * work only after the presenter's bind has run.
 */
package com.melmeren.getresponse.ui.contacts.lists.webinars

import android.os.Bundle
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.Webinar
import com.melmeren.getresponse.api.rest.models.contacts.WebinarContactType
import com.melmeren.getresponse.ui.contacts.lists.base.BaseContactListFragment
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class WebinarContactListFragment : BaseContactListFragment() {

    override val presenter: WebinarContactListPresenter by inject { parametersOf(activity) }

    override val screenName: String
        get() {
            // The when has no else branch, so a new WebinarContactType value fails to compile here
            // until it is mapped.
            return when (presenter.webinarContactType) {
                WebinarContactType.REGISTRANT -> "Webinar registrants"
                WebinarContactType.ALL,
                WebinarContactType.PRESENTER,
                WebinarContactType.HOST,
                WebinarContactType.LISTENER -> "Webinar attendees"
            }
        }

    override val title: String
        get() {
            return when (presenter.webinarContactType) {
                WebinarContactType.REGISTRANT -> getString(R.string.registrants)
                WebinarContactType.ALL,
                WebinarContactType.PRESENTER,
                WebinarContactType.HOST,
                WebinarContactType.LISTENER -> getString(R.string.attendees)
            }
        }

    companion object {

        @JvmStatic
        fun create(webinarContactType: WebinarContactType, webinar: Webinar) = WebinarContactListFragment().apply {
            arguments = Bundle().apply {
                putSerializable(WebinarContactListPresenter.WEBINAR_CONTACT_TYPE_KEY, webinarContactType)
                putSerializable(WebinarContactListPresenter.WEBINAR_KEY, webinar)
            }
        }
    }
}
