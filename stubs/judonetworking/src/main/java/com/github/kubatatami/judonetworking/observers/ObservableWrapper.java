// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.observers;

import android.os.Handler;
import android.os.Looper;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.CacheInfo;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.exceptions.JudoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a value and tells observers when it is set, on the main thread. Null values are not
 * passed to observers unless setNotifyOnNull(true). As a request callback it takes the result
 * (set) or, on an error, null.
 */
public class ObservableWrapper<T> implements Callback<T> {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<WrapperObserver<T>> observers = new ArrayList<>();
    private volatile T data;
    private volatile long dataSetTime;
    private boolean notifyOnNull;

    public T get() {
        return data;
    }

    public void set(T data) {
        set(data, true);
    }

    /** Stores the value; observers are told only when notify is true. */
    public void set(T data, boolean notify) {
        this.data = data;
        this.dataSetTime = data == null ? 0 : System.currentTimeMillis();
        if (notify) {
            notifyObservers();
        }
    }

    /** The value is stored and published when the transaction is committed. */
    public void set(T data, ObservableTransaction transaction) {
        transaction.put(this, data);
    }

    /** True while a non-null value is held. */
    public boolean isSet() {
        return data != null;
    }

    /** When the current non-null value was set (epoch ms), 0 for none. */
    public long getDataSetTime() {
        return dataSetTime;
    }

    public ObservableWrapper<T> setNotifyOnNull(boolean notifyOnNull) {
        this.notifyOnNull = notifyOnNull;
        return this;
    }

    public void notifyObservers() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyObservers();
                }
            });
            return;
        }
        T value = data;
        if (value != null || notifyOnNull) {
            List<WrapperObserver<T>> copy;
            synchronized (observers) {
                copy = new ArrayList<>(observers);
            }
            for (WrapperObserver<T> observer : copy) {
                observer.update(value);
            }
        }
    }

    public Connection addObserver(WrapperObserver<T> observer) {
        synchronized (observers) {
            observers.add(observer);
        }
        return new Connection(observer);
    }

    public void addObserver(WrapperObserver<T> observer, boolean notifyNow) {
        Connection connection = addObserver(observer);
        if (notifyNow) {
            connection.notifyNow();
        }
    }

    public void deleteObserver(WrapperObserver<T> observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    /** Adds the observer until the owner goes away (fragment view destroyed, activity destroyed). */
    public void connect(ObserverOwner owner, final WrapperObserver<T> observer) {
        addObserver(observer);
        owner.addDisconnectAction(new Runnable() {
            @Override
            public void run() {
                deleteObserver(observer);
            }
        });
    }

    /** As connect, then tells the observer the current value. */
    public void connectAndNotify(ObserverOwner owner, WrapperObserver<T> observer) {
        connect(owner, observer);
        new Connection(observer).notifyNow();
    }

    @Override
    public void onStart(CacheInfo cacheInfo, AsyncResult asyncResult) {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onSuccess(T result) {
        set(result);
    }

    @Override
    public void onError(JudoException e) {
        set(null);
    }

    @Override
    public void onFinish() {
    }

    /** An added observer. */
    public class Connection {

        private final WrapperObserver<T> observer;

        Connection(WrapperObserver<T> observer) {
            this.observer = observer;
        }

        /** Tells the observer the current value now (unless it is null and nulls are not passed on). */
        public void notifyNow() {
            T value = data;
            if (value != null || notifyOnNull) {
                observer.update(value);
            }
        }
    }
}
