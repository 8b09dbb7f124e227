// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models;

import java.io.Serializable;

/**
 * A contact tag. new Tag(name) is the request to
 * create one. Equal when id and name are; shown by name.
 */
public class Tag implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tagId;
    private String name;

    public Tag() {
    }

    public Tag(String name) {
        this.name = name;
    }

    public String getTagId() {
        return tagId;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Tag tag = (Tag) o;
        return (tagId != null ? tagId.equals(tag.tagId) : tag.tagId == null)
                && (name != null ? name.equals(tag.name) : tag.name == null);
    }

    @Override
    public int hashCode() {
        return 31 * (tagId != null ? tagId.hashCode() : 0) + (name != null ? name.hashCode() : 0);
    }

    @Override
    public String toString() {
        return name;
    }
}
