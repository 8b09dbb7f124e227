package com.melmeren.getresponse.utils.data;

import android.content.Context;

import com.melmeren.getresponse.R;

public class PinnedUtils {

    private PinnedUtils() {
    }

    /**
     * Description of a pinned-items dashboard card, e.g. "3 items pinned".
     */
    public static String getPinnedItemsText(Context context, int count) {
        return context.getResources().getQuantityString(R.plurals.pinned_items, count, count);
    }
}
