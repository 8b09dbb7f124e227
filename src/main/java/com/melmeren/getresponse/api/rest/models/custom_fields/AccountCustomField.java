// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.custom_fields;

import java.io.Serializable;
import java.util.List;

/**
 * A custom contact field of the account. Shown by
 * name (filter labels).
 */
public class AccountCustomField implements Serializable {

    private static final long serialVersionUID = 1L;

    private String customFieldId;
    private String name;
    private ValueType valueType;
    private FieldType fieldType;
    private List<String> possibleValues;

    public String getId() {
        return customFieldId;
    }

    public String getName() {
        return name;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public FieldType getFieldType() {
        return fieldType;
    }

    /**
     * Null for fields without a fixed choice.
     */
    public List<String> getPossibleValues() {
        return possibleValues;
    }

    @Override
    public String toString() {
        return name;
    }
}
