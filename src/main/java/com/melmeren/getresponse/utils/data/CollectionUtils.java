/*
 * Finds a rounded maximum of integer values for use as an upper bound.
 */
package com.melmeren.getresponse.utils.data;

import java.util.Collections;
import java.util.List;

public class CollectionUtils {

    public static int getMaxValue(List<Integer> values, int defaultValue) {
        int maxValue = 0;
        if (values.size() > 0) {
            maxValue = NumbersUtils.roundMax(Collections.max(values));
        }
        // An empty list and a maximum that rounds to 0 both yield defaultValue.
        if (maxValue == 0) {
            maxValue = defaultValue;
        }
        return maxValue;
    }
}
