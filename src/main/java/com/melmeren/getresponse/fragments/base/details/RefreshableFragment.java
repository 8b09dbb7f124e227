package com.melmeren.getresponse.fragments.base.details;

/**
 * A child of a details screen that shows the data the screen downloaded.
 */
public interface RefreshableFragment<T> {
    void refresh(T data);
}
