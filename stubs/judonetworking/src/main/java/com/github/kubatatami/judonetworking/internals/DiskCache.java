// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.internals;

import java.io.File;

/**
 * The on-disk cache directory. The app's methods only ask for memory caching, so nothing is
 * written here; clearCache empties the directory.
 */
public class DiskCache {

    private final File directory;

    public DiskCache(File directory) {
        this.directory = directory;
    }

    public void clearCache() {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
