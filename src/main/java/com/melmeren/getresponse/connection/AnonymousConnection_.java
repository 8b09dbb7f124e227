/*
 * Wires an AnonymousConnection by hand: each getInstance_ call builds a fresh, unshared instance,
 * fills its beans and builds the endpoint.
 */
package com.melmeren.getresponse.connection;

import android.content.Context;

import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;

public final class AnonymousConnection_
    extends AnonymousConnection
{

    private Context appContext;

    private AnonymousConnection_(Context context) {
        super();
        this.appContext = context;
        init_();
    }

    public static AnonymousConnection_ getInstance_(Context context) {
        return new AnonymousConnection_(context);
    }

    private void init_() {
        analyticsUtils = AnalyticsUtils_.getInstance_(appContext);
        connection = Connection_.getInstance_(appContext);
        context = appContext;
        initializeEndpoint();
    }

    public void rebind(Context context) {
        appContext = context;
        // Rebinding re-runs init_, so the endpoint and api are rebuilt for the new context.
        init_();
    }

}
