// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.controllers.raw;

import com.github.kubatatami.judonetworking.Request;
import com.github.kubatatami.judonetworking.controllers.ProtocolController;
import com.github.kubatatami.judonetworking.exceptions.JudoException;
import com.github.kubatatami.judonetworking.exceptions.ProtocolException;
import com.github.kubatatami.judonetworking.utils.ReflectionCache;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * REST controller: the URL is the endpoint URL plus the method's @Rest path, where {n} is replaced
 * by the n-th argument (trailing callback not counted), formatted by formatArgument and then
 * percent-encoded (UTF-8, space as %20). The response body is returned as text.
 */
public class RawRestController extends ProtocolController {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\d+)\\}");

    @Override
    public RequestInfo createRequest(String baseUrl, Request request) throws JudoException {
        Rest rest = ReflectionCache.getAnnotation(request.getMethod(), Rest.class);
        if (rest == null) {
            throw new ProtocolException("No @Rest on " + request.getName());
        }
        Object[] args = request.getArgs();
        Matcher matcher = PLACEHOLDER.matcher(rest.value());
        StringBuffer path = new StringBuffer();
        while (matcher.find()) {
            int index = Integer.parseInt(matcher.group(1));
            if (index >= args.length) {
                throw new ProtocolException("No argument " + index + " for " + request.getName());
            }
            matcher.appendReplacement(path, Matcher.quoteReplacement(encode(formatArgument(args[index]))));
        }
        matcher.appendTail(path);
        RequestInfo info = new RequestInfo();
        info.url = baseUrl + path;
        info.mimeType = rest.mimeType().isEmpty() ? null : rest.mimeType();
        return info;
    }

    /** How an argument is written into the URL, before encoding. Null becomes "". */
    protected String formatArgument(Object arg) {
        return arg == null ? "" : arg.toString();
    }

    @Override
    public Object parseResponse(Request request, String body) throws JudoException {
        return body;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Path of the method, relative to the endpoint URL, with {n} placeholders. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Rest {

        String value();

        String mimeType() default "";
    }

    /** A parameter sent in the body; the name is its key when several are posted. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.PARAMETER)
    public @interface Post {

        String value() default "";
    }
}
