/*
 * Keeps one Serializable instance per class, both in memory and as a file in the app's cache
 * directory. get returns the in-memory copy, or else reads the file or creates a fresh instance,
 * and caches the result. save replaces the cached copy, tells observers the class changed, then
 * writes to disk on a background thread. observe exposes those change events as the class that was
 * saved.
 */
package com.melmeren.getresponse.utils;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PersistUtils {
    /**
     * Holds one instance per class and is shared by every caller and by the background threads.
     */
    private static final Map<Class, Object> cache = new ConcurrentHashMap<>();
    /**
     * Emits the class of each saved object; a PublishSubject delivers only to subscribers present
     * at emission.
     */
    private static final PublishSubject<Class> onSaveSubject = PublishSubject.create();
    /**
     * Ensures only one background save writes at a time, across all classes.
     */
    private static final Object saveLock = new Object();

    /**
     * Warms the cache on a low-priority thread so a later get can skip the disk.
     */
    public static <T extends Serializable> void prefetch(final Context context, final Class<T> clazz) {
        Thread thread = new Thread(() -> get(context, clazz));
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    public static boolean exists(Context context, Class<?> clazz) {

        // Same file name rule as get and save: the decimal hash code of the class name, which may
        // start with a minus sign.
        File file = new File(context.getApplicationContext().getCacheDir(), clazz.getName().hashCode() + "");
        return file.exists();
    }

    public static <T extends Serializable> T get(Context context, Class<T> clazz) {
        // A cached instance is returned without touching the disk.
        if (cache.containsKey(clazz))
            return (T)cache.get(clazz);

        T result = null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;

        try {
            File file = new File(context.getApplicationContext().getCacheDir(), clazz.getName().hashCode() + "");
            if (!file.exists()) {
                // With no file yet, a new instance comes from the no-arg constructor; if that
                // fails, the outer catch rethrows it as a RuntimeException.
                result = clazz.newInstance();
            } else {
                try {
                    fis = new FileInputStream(file);
                    ois = new ObjectInputStream(new BufferedInputStream(fis));
                    result = (T)ois.readObject();
                } catch (Exception e) {
                    // Unreadable cache file: fall back to a fresh instance
                    e.printStackTrace();
                    result = clazz.newInstance();
                } finally {
                    // Closing the object stream also closes the file stream under it, so the file
                    // stream is closed directly only when the object stream was never created.
                    if (ois != null) {
                        ois.close();
                    } else if (fis != null) {
                        fis.close();
                    }
                }
            }
            // Fresh instances are cached too, so later calls return the same object until save
            // replaces it.
            cache.put(clazz, result);
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <T extends Serializable> void save(final Context context, final T result) {
        // The cache changes and subscribers hear about it before the file is written, so a get
        // made in response already sees the new value.
        cache.put(result.getClass(), result);
        onSaveSubject.onNext(result.getClass());

        Thread thread = new Thread( () -> {
          synchronized (saveLock) {
            ObjectOutputStream oos = null;
            try {
                File file = new File(context.getApplicationContext().getCacheDir(), result.getClass().getName().hashCode() + "");
                oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                // Writes whatever is cached for the class when the lock is taken, which may be a
                // newer object saved after this thread began.
                oos.writeObject(cache.get(result.getClass()));
                oos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
          }
        });
        thread.start();
    }

    public static Observable<Class> observe() {
        // hide() hands out the stream without the subject itself, so callers cannot emit on it.
        return onSaveSubject.hide();
    }
}
