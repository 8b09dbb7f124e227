// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking;

import android.content.Context;

import com.github.kubatatami.judonetworking.controllers.ProtocolController;
import com.github.kubatatami.judonetworking.transports.TransportLayer;

public class EndpointFactory {

    public static Endpoint createEndpoint(Context context, ProtocolController controller, TransportLayer transport, String url) {
        return new Endpoint(context, controller, transport, url);
    }
}
