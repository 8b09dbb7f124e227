/*
 * Base swipe-to-refresh handler for a fragment. The constructor takes the shared data container
 * and connection singletons and a settings wrapper from the context. Each refresh checks that a
 * current campaign is set before it hands a new transaction to the subclass's download hook.
 */
package com.melmeren.getresponse.utils.listeners;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kubatatami.judonetworking.observers.ObservableTransaction;
import com.melmeren.getresponse.connection.Connection;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;

public abstract class DefaultOnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    protected DataContainer data;
    protected Connection connection;
    protected Settings_ settings_;
    protected Fragment fragment;


    protected DefaultOnRefreshListener(Context context, Fragment fragment) {
        this.data = DataContainer_.getInstance_(context);
        this.connection = Connection_.getInstance_(context);
        this.settings_ = new Settings_(context);
        this.fragment = fragment;
    }

    @Override
    final public void onRefresh() {
        // When no campaign is selected, the refresh gesture does not reach onDownload at all.
        if (data.getCurrentCampaign().isSet()) {
            onDownload(new ObservableTransaction());
        }
    }

    /**
     * Receives a new ObservableTransaction on each refresh that passes the campaign check.
     */
    public abstract void onDownload(ObservableTransaction transaction);
}
