/*
 * Loads the account's from-field addresses and looks them up by id. downloadFromField fetches the
 * list when permitted and publishes it through the data container's observer. getFromField then
 * searches whatever that observer currently holds.
 */
package com.melmeren.getresponse.managers;

import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.melmeren.getresponse.api.rest.models.FromField;

import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class FromFieldManager extends Manager {

    /**
     * Does nothing when the permission manager says not to download. Only success is handled, so a
     * failed request leaves the previous list in place.
     */
    public void downloadFromField() {
        if (permissionManager.shouldDownloadFromFields()) {
            Callback<List<FromField>> callback = new Callback.Builder<List<FromField>>()
                    .onSuccess(fromFields -> {
                        Collections.sort(fromFields, (FromField d1, FromField d2) -> d1.isDefault() ? 1 : 0);
                        data.getFromFieldsObserver().set(fromFields);
                    })
                    .build();
            connection.getApi().fromFields(callback);
        }
    }

    /**
     * Returns null when the list has not been loaded yet or when no entry has a matching id. The
     * search is a linear scan.
     */
    public FromField getFromField(String fieldId) {
        List<FromField> fromFields = data.getFromFieldsObserver().get();
        if (fromFields != null) {
            for (FromField fromField : fromFields) {
                if (fromField.getFromFieldId().equals(fieldId)) {
                    return fromField;
                }
            }
        }
        return null;
    }
}
