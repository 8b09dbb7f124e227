/*
 * Wraps one search result with what a list row shows and a callback that opens the wrapped object.
 * openItem hands the stored item to the listener given at construction. The image comes either as
 * a URL or as a drawable, depending on which constructor built the object.
 */
package com.melmeren.getresponse.models.dashboard;

import android.graphics.drawable.Drawable;

import com.melmeren.getresponse.api.rest.models.Contact;

import java.io.Serializable;

/**
 * One hit of the global search: a name, an image (URL or drawable) and the item it opens.
 */
public class GlobalSearchItem<T> implements Serializable {

    public interface OpenItemListener<T> {
        void openItem(T item);
    }

    private final String id;
    private final String name;
    private final String imageUrl;
    private final T item;
    /**
     * Drawable is not Serializable, so both transient fields come back null after deserialization;
     * openItem then does nothing and getDrawable returns null.
     */
    private transient Drawable drawable;
    private transient OpenItemListener<T> openItemListener;

    public GlobalSearchItem(String id, String name, String imageUrl, T item, OpenItemListener<T> openItemListener) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.item = item;
        this.openItemListener = openItemListener;
    }

    public GlobalSearchItem(String id, String name, Drawable drawable, T item, OpenItemListener<T> openItemListener) {
        // The cast picks the String constructor, since a bare null would match both constructors
        // and fail to compile; imageUrl is therefore null for drawable items.
        this(id, name, (String) null, item, openItemListener);
        this.drawable = drawable;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public T getItem() {
        return item;
    }

    /**
     * A null listener, including one lost to deserialization, makes this a no-op instead of
     * throwing.
     */
    public void openItem() {
        if (openItemListener != null) {
            openItemListener.openItem(item);
        }
    }

    /**
     * A contact hit: its image URL is the contact's e-mail, which the adapter turns into a
     * gravatar.
     */
    public static class ContactsItem extends GlobalSearchItem<Contact> {

        public ContactsItem(String id, String name, String email, Contact contact, OpenItemListener<Contact> openItemListener) {
            super(id, name, email, contact, openItemListener);
        }
    }
}
