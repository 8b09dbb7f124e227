// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.controllers;

import com.github.kubatatami.judonetworking.Request;
import com.github.kubatatami.judonetworking.exceptions.JudoException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/** Turns a Request into URL, body and headers, and reads the response body back. */
public abstract class ProtocolController {

    public abstract RequestInfo createRequest(String baseUrl, Request request) throws JudoException;

    /** Reads the body of a successful response as request.getResultType(). */
    public abstract Object parseResponse(Request request, String body) throws JudoException;

    public static class RequestInfo {

        public String url;
        /** The body; null for none. */
        public Entity entity;
        /** Content type of the body (or of the empty body of a POST without one); null for none. */
        public String mimeType;
        public Map<String, String> customHeaders = new HashMap<>();
    }

    /** A request body held in memory. */
    public static class Entity {

        private final byte[] data;

        public Entity(byte[] data) {
            this.data = data;
        }

        public long getContentLength() {
            return data.length;
        }

        /** Writes in 8 KiB chunks so a counting stream can report upload progress. */
        public void writeTo(OutputStream out) throws IOException {
            for (int offset = 0; offset < data.length; offset += 8192) {
                out.write(data, offset, Math.min(8192, data.length - offset));
            }
        }
    }
}
