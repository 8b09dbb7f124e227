package com.melmeren.getresponse.data.events;

/**
 * Event: the tags of the contact with this id changed and should be shown again.
 */
public class ContactRefreshTags {

    private final String contactId;

    public ContactRefreshTags(String contactId) {
        this.contactId = contactId;
    }

    public String getContactId() {
        return contactId;
    }
}
