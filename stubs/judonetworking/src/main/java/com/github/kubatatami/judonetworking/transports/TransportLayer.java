// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.transports;

import com.github.kubatatami.judonetworking.Request;
import com.github.kubatatami.judonetworking.controllers.ProtocolController;
import com.github.kubatatami.judonetworking.exceptions.JudoException;

import java.util.List;
import java.util.Map;

/** Sends a prepared request and returns the raw response. */
public abstract class TransportLayer {

    /** Connect and read timeouts in ms. */
    public abstract void setTimeouts(int connectTimeout, int readTimeout);

    /** Sends synchronously. Network failures become ConnectionException, cancellation CancelException. */
    public abstract Response send(Request request, ProtocolController.RequestInfo info, Handle handle) throws JudoException;

    /** The running request, as seen by the transport. */
    public interface Handle {

        boolean isCancelled();

        /** Run by cancel() while the request is on the wire. */
        void setCancelAction(Runnable action);

        /** Upload progress in percent. */
        void onProgress(int percent);
    }

    public static class Response {

        public int code;
        public String message;
        public String body;
        /** Header names in lower case. */
        public Map<String, List<String>> headers;
    }
}
