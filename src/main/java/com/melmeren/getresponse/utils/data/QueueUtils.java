package com.melmeren.getresponse.utils.data;

import org.androidannotations.api.sharedpreferences.StringPrefField;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A most-recent-first list of strings kept in one string preference (as a JSON array).
 */
public class QueueUtils {

    private QueueUtils() {
    }

    /**
     * The stored strings, newest first; empty when nothing (or nothing readable) is stored.
     */
    public static List<String> get(StringPrefField field) {
        List<String> result = new ArrayList<>();
        String stored = field.get();
        if (stored == null || stored.isEmpty()) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getString(i));
            }
        } catch (JSONException e) {
            result.clear();
        }
        return result;
    }

    /**
     * Puts the value first (dropping an earlier copy of it) and keeps at most maxItems strings.
     */
    public static void put(StringPrefField field, String value, int maxItems) {
        List<String> queue = get(field);
        queue.remove(value);
        queue.add(0, value);
        while (queue.size() > maxItems) {
            queue.remove(queue.size() - 1);
        }
        field.put(new JSONArray(queue).toString());
    }
}
