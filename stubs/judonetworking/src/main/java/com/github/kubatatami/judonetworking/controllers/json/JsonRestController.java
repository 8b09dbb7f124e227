// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.controllers.json;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.kubatatami.judonetworking.Request;
import com.github.kubatatami.judonetworking.controllers.json.base.JsonProtocolController;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController;
import com.github.kubatatami.judonetworking.exceptions.JudoException;
import com.github.kubatatami.judonetworking.exceptions.ProtocolException;
import com.github.kubatatami.judonetworking.utils.ReflectionCache;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * REST controller with JSON bodies and responses, read and written by {@link #mapper}. With
 * @JsonPost the @Post arguments form the body: with singleFlat the single @Post argument is the
 * root, otherwise an object of name to value in parameter order (null values left out).
 */
public class JsonRestController extends RawRestController {

    public ObjectMapper mapper = JsonProtocolController.getMapperInstance();

    @Override
    public RequestInfo createRequest(String baseUrl, Request request) throws JudoException {
        RequestInfo info = super.createRequest(baseUrl, request);
        JsonPost jsonPost = ReflectionCache.getAnnotation(request.getMethod(), JsonPost.class);
        if (jsonPost != null) {
            Annotation[][] annotations = ReflectionCache.getParameterAnnotations(request.getMethod());
            Object[] args = request.getArgs();
            Map<String, Object> fields = new LinkedHashMap<>();
            Object body = null;
            for (int i = 0; i < args.length; i++) {
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof Post) {
                        body = args[i];
                        if (args[i] != null) {
                            fields.put(((Post) annotation).value(), args[i]);
                        }
                    }
                }
            }
            try {
                info.entity = new Entity(mapper.writeValueAsBytes(jsonPost.singleFlat() ? body : fields));
            } catch (IOException e) {
                throw new ProtocolException("Cannot write the body of " + request.getName(), e);
            }
            info.mimeType = "application/json";
        }
        return info;
    }

    /** Void results and empty bodies give null. */
    @Override
    public Object parseResponse(Request request, String body) throws JudoException {
        Type type = request.getResultType();
        if (type == Void.class || type == void.class || body == null || body.trim().isEmpty()) {
            return null;
        }
        try {
            return mapper.readValue(body, mapper.constructType(type));
        } catch (IOException e) {
            throw new ProtocolException("Cannot read the response of " + request.getName(), e);
        }
    }

    /** The method sends a JSON body (as a POST unless @HttpMethod says otherwise). */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface JsonPost {

        boolean singleFlat() default false;
    }
}
