// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.transports;

import com.github.kubatatami.judonetworking.Request;
import com.github.kubatatami.judonetworking.controllers.ProtocolController;
import com.github.kubatatami.judonetworking.utils.ReflectionCache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** An HTTP transport: the verb is @HttpMethod, else POST with a body and GET without. */
public abstract class HttpTransportLayer extends TransportLayer {

    protected String getHttpMethod(Request request, ProtocolController.RequestInfo info) {
        HttpMethod httpMethod = ReflectionCache.getAnnotation(request.getMethod(), HttpMethod.class);
        if (httpMethod != null) {
            return httpMethod.value();
        }
        return info.entity != null ? "POST" : "GET";
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface HttpMethod {

        String value();
    }
}
