package com.melmeren.getresponse.utils.api;

import com.melmeren.getresponse.api.rest.models.FromField;

import java.util.List;

public class FromFieldUtils {

    private FromFieldUtils() {
    }

    /**
     * The from field marked as default, else the first one; null for an empty list.
     */
    public static FromField getDefaultFromField(List<FromField> fromFields) {
        for (FromField fromField : fromFields) {
            if (fromField.isDefault()) {
                return fromField;
            }
        }
        return fromFields.isEmpty() ? null : fromFields.get(0);
    }
}
