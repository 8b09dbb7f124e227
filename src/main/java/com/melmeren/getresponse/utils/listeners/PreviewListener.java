package com.melmeren.getresponse.utils.listeners;

/**
 * Told when a preview (thumbnail) has finished loading.
 */
public interface PreviewListener {
    void previewReady();
}
