/*
 * Adds tags to contacts and saves contact tag changes through the API, keeping the local contact
 * and the global tag list in step with the server. addNewTag creates the tag remotely and, once it
 * exists, attaches it to the contact and saves the contact through editContactTags. Each tag
 * change or rollback is announced on the subject that getChangeTagObservable returns.
 */
package com.melmeren.getresponse.managers;

import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.melmeren.getresponse.api.rest.models.Contact;
import com.melmeren.getresponse.api.rest.models.Tag;
import com.melmeren.getresponse.data.events.ContactRefreshTags;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class ContactTagManager extends Manager {

    /**
     * As a PublishSubject, it delivers only events emitted after a listener subscribes.
     */
    private PublishSubject<ContactRefreshTags> logoutSubject = PublishSubject.create();

    public void addNewTag(final Contact contact, final String label) {
        final Tag newTag = new Tag(label);

        Callback<Tag> tagCallback = new Callback.Builder<Tag>()
                .onSuccess(tag -> {
                    List<Tag> tagList = data.getTagsObserver().get();
                    tagList.add(tag);
                    data.getTagsObserver().notifyObservers();
                    contact.getTags().add(tag);
                    logoutSubject.onNext(new ContactRefreshTags(contact.getId()));
                    // The contact already holds the new tag when it is saved, because
                    // editContactTags sends the whole contact object.
                    editContactTags(contact, tag);
                })
                .onError(e -> contact.getTags().remove(newTag))
                .build();

        connection.getApi().addTag(newTag, tagCallback);
    }

    public void editContactTags(final Contact contact, final Tag tag) {
        connection.clearMemoryCache(10);

        // On failure, revert the local tag change
        Callback<Contact> callback = new Callback.Builder<Contact>()
                .onError(e -> {
                    // The caller applies the change before calling, so this flips it back: a tag
                    // that was added is removed, and one that was removed is added again.
                    if (contact.getTags().contains(tag)) {
                        contact.getTags().remove(tag);
                    } else {
                        contact.getTags().add(tag);
                    }
                    logoutSubject.onNext(new ContactRefreshTags(contact.getId()));
                })
                .build();

        connection.getApi().editContact(contact.getId(), contact, callback);
    }

    public Observable<ContactRefreshTags> getChangeTagObservable() {
        return logoutSubject;
    }
}
