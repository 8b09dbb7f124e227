// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.transports;

import com.github.kubatatami.judonetworking.Request;
import com.github.kubatatami.judonetworking.controllers.ProtocolController;
import com.github.kubatatami.judonetworking.exceptions.CancelException;
import com.github.kubatatami.judonetworking.exceptions.ConnectionException;
import com.github.kubatatami.judonetworking.exceptions.JudoException;
import com.github.kubatatami.judonetworking.exceptions.ProtocolException;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * Sends requests with OkHttp. Calls go through the client's dispatcher (so its request limits
 * apply) while the endpoint's worker thread waits for the outcome.
 */
public class OkHttpTransportLayer extends HttpTransportLayer {

    private OkHttpClient client;

    public OkHttpTransportLayer() {
        this(new OkHttpClient());
    }

    public OkHttpTransportLayer(OkHttpClient client) {
        OkHttpClient.Builder builder = client.newBuilder();
        // First in the chain: an unchecked exception in a later interceptor would otherwise end
        // the dispatcher thread without reporting the call.
        builder.interceptors().add(0, new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                try {
                    return chain.proceed(chain.request());
                } catch (RuntimeException e) {
                    throw new IOException(e);
                }
            }
        });
        this.client = builder.build();
    }

    @Override
    public void setTimeouts(int connectTimeout, int readTimeout) {
        client = client.newBuilder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS).writeTimeout(readTimeout, TimeUnit.MILLISECONDS).build();
    }

    @Override
    public Response send(Request request, ProtocolController.RequestInfo info, final Handle handle) throws JudoException {
        HttpUrl url = HttpUrl.parse(info.url);
        if (url == null) {
            throw new ProtocolException("Bad URL " + info.url);
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        for (Map.Entry<String, String> header : info.customHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        String method = getHttpMethod(request, info);
        MediaType mediaType = info.mimeType == null ? null : MediaType.parse(info.mimeType);
        RequestBody body = null;
        if (info.entity != null) {
            body = new ProgressBody(info.entity, mediaType, handle);
        } else if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH")) {
            body = RequestBody.create(mediaType, new byte[0]);
        }
        Call call = client.newCall(builder.method(method, body).build());
        handle.setCancelAction(call::cancel);
        final Response out = new Response();
        final IOException[] failure = new IOException[1];
        final CountDownLatch done = new CountDownLatch(1);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure[0] = e;
                done.countDown();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    out.code = response.code();
                    out.message = response.message();
                    ResponseBody responseBody = response.body();
                    out.body = responseBody == null ? null : responseBody.string();
                    out.headers = response.headers().toMultimap();
                } catch (IOException e) {
                    failure[0] = e;
                } finally {
                    response.close();
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            call.cancel();
            throw new CancelException();
        }
        if (failure[0] != null) {
            if (handle.isCancelled() || call.isCanceled()) {
                throw new CancelException();
            }
            throw new ConnectionException(failure[0].toString(), failure[0]);
        }
        return out;
    }

    /** Writes the entity and reports the share written. */
    private static class ProgressBody extends RequestBody {

        private final ProtocolController.Entity entity;
        private final MediaType mediaType;
        private final Handle handle;

        ProgressBody(ProtocolController.Entity entity, MediaType mediaType, Handle handle) {
            this.entity = entity;
            this.mediaType = mediaType;
            this.handle = handle;
        }

        @Override
        public MediaType contentType() {
            return mediaType;
        }

        @Override
        public long contentLength() {
            return entity.getContentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = Math.max(1, entity.getContentLength());
            entity.writeTo(new FilterOutputStream(sink.outputStream()) {
                long written;

                @Override
                public void write(byte[] data, int offset, int length) throws IOException {
                    out.write(data, offset, length);
                    written += length;
                    handle.onProgress((int) (written * 100 / total));
                }
            });
        }
    }
}
