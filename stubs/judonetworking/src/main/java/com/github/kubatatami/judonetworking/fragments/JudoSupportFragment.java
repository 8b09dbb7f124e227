// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.fragments;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.callbacks.Callback;

/**
 * Fragment base: callbacks wrapped by generateCallback are delivered only while the fragment has
 * its view (from onActivityCreated, where onConnectCallbacks runs, to onDestroyView).
 */
public class JudoSupportFragment extends DialogFragment {

    private final CallbacksConnector connector = new CallbacksConnector();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        connector.setConnected(true);
        onConnectCallbacks(connector);
    }

    @Override
    public void onDestroyView() {
        connector.setConnected(false);
        super.onDestroyView();
    }

    /** Called each time the view is ready: reconnect callbacks, or start their requests. */
    public void onConnectCallbacks(CallbacksConnector connector) {
    }

    public <T> Callback<T> generateCallback(Callback<T> callback) {
        return connector.generateCallback(callback);
    }

    /** True when the fragment has no view (not created yet, or destroyed). */
    public boolean isViewDestroyed() {
        return getView() == null;
    }

    /** Cancels a request started through generateCallback, by its AsyncResult id. */
    public void cancelRequest(int requestId) {
        connector.cancelRequest(requestId);
    }
}
