// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models;

import java.io.Serializable;

/**
 * A sender address. Equal by fromFieldId; shown as
 * "name <email>". A missing isActive counts as active.
 */
public class FromField implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fromFieldId;
    private String name;
    private String email;
    /**
     * Both flags are boxed, so a flag missing from the JSON stays null and the two getters below
     * decide how null reads.
     */
    private Boolean isDefault;
    private Boolean isActive;

    public FromField() {
    }

    public FromField(String fromFieldId) {
        this.fromFieldId = fromFieldId;
    }

    public String getFromFieldId() {
        return fromFieldId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public boolean isDefault() {
        // Only an explicit true marks the default sender; null and false both give false.
        return Boolean.TRUE.equals(isDefault);
    }

    public boolean isActive() {
        // Only an explicit false marks the sender inactive; null and true both give true.
        return !Boolean.FALSE.equals(isActive);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FromField fromField = (FromField) o;
        // Only the id counts, so a FromField(id) built with nothing else equals the full loaded
        // sender with that id, which lets contains or indexOf find it in a list.
        return fromFieldId != null ? fromFieldId.equals(fromField.fromFieldId) : fromField.fromFieldId == null;
    }

    @Override
    public int hashCode() {
        return fromFieldId != null ? fromFieldId.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Joins the fields without null checks, so a missing name prints as the text "null" before
        // the bracketed email.
        return name + " <" + email + ">";
    }
}
