package com.melmeren.getresponse.fragments.contacts.details.pages;

import com.melmeren.getresponse.api.rest.models.Contact;

/**
 * A page of the contact details pager; receives the contact once its full data is downloaded.
 */
public interface ContactPageFragment {
    void setDownloadedContact(Contact contact);
}
