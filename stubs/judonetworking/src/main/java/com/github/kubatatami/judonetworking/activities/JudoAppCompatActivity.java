// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.callbacks.Callback;

/**
 * Activity base: callbacks wrapped by generateCallback are delivered from onPostCreate (where
 * onConnectCallbacks runs) until onDestroy.
 */
public class JudoAppCompatActivity extends AppCompatActivity {

    private final CallbacksConnector connector = new CallbacksConnector();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        connector.setConnected(true);
        onConnectCallbacks(connector);
    }

    @Override
    protected void onDestroy() {
        connector.setConnected(false);
        super.onDestroy();
    }

    public void onConnectCallbacks(CallbacksConnector connector) {
    }

    public <T> Callback<T> generateCallback(Callback<T> callback) {
        return connector.generateCallback(callback);
    }

    public void cancelRequest(int requestId) {
        connector.cancelRequest(requestId);
    }
}
