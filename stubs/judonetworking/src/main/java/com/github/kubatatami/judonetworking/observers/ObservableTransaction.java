// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.observers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Values given to set(value, transaction) are stored and published together by commit(). */
public class ObservableTransaction {

    private final Map<ObservableWrapper<?>, Object> values = new LinkedHashMap<>();

    synchronized <T> void put(ObservableWrapper<T> wrapper, T value) {
        values.put(wrapper, value);
    }

    @SuppressWarnings("unchecked")
    public void commit() {
        List<Map.Entry<ObservableWrapper<?>, Object>> entries;
        synchronized (this) {
            entries = new ArrayList<>(values.entrySet());
            values.clear();
        }
        for (Map.Entry<ObservableWrapper<?>, Object> entry : entries) {
            ((ObservableWrapper<Object>) entry.getKey()).set(entry.getValue());
        }
    }
}
