// Stand-in for the networking library's POST request (com.androidnetworking.common.ANRequest, built
// by its nested PostRequestBuilder): getAsString sends it with java.net.HttpURLConnection on a
// background thread, with the timeouts of its okhttp3.OkHttpClient, and calls back on the main
// thread: onResponse(body) on HTTP 2xx, else onError(error).
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import okhttp3.OkHttpClient;

/**
 * The error detail here is the server's reason phrase, or the exception's message when the request
 * fails, unlike the library, which sets fixed detail strings for server errors and for connection
 * errors.
 */
public class ANRequest {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ANRequest");
        thread.setDaemon(true);
        return thread;
    });
    private static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient();
    private final PostRequestBuilder request;

    ANRequest(PostRequestBuilder request) { this.request = request; }

    public void getAsString(StringRequestListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(() -> {
            // Priority here only sets the worker thread's scheduling priority, HIGH to the maximum
            // and any other value to normal, unlike the library, whose executor runs
            // higher-priority requests first.
            Thread.currentThread().setPriority(request.priority == Priority.HIGH ? Thread.MAX_PRIORITY : Thread.NORM_PRIORITY);
            Thread.currentThread().setName("ANRequest " + request.tag);
            int code = 0;
            String body = null, detail;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                // HttpURLConnection has no write timeout; connect and read timeouts are applied.
                connection.setConnectTimeout(request.client.connectTimeoutMillis());
                connection.setReadTimeout(request.client.readTimeoutMillis());
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                if (request.contentType != null) connection.setRequestProperty("Content-Type", request.contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body());
                }
                code = connection.getResponseCode();
                detail = connection.getResponseMessage();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) try (in) { in.transferTo(bytes); }
                body = bytes.toString(StandardCharsets.UTF_8.name());
            } catch (IOException | RuntimeException e) {
                detail = e.getMessage();
            }
            int status = code;
            String reply = body, why = detail;
            main.post(() -> {
                if (status >= 200 && status < 300) listener.onResponse(reply);
                else listener.onError(new ANError(reply, status, why));
            });
        });
    }

    /** Builder of the request. */
    public static class PostRequestBuilder {
        final String url;
        String contentType, text, tag;
        byte[] bytes;
        StringBuilder form;
        Priority priority = Priority.MEDIUM;
        OkHttpClient client = DEFAULT_CLIENT;

        public PostRequestBuilder(String url) { this.url = url; }

        public PostRequestBuilder setPriority(Priority priority) { this.priority = priority; return this; }

        public PostRequestBuilder setContentType(String contentType) { this.contentType = contentType; return this; }

        public PostRequestBuilder addStringBody(String body) { text = body; return this; }

        public PostRequestBuilder addBodyParameter(String name, String value) {
            if (form == null) {
                form = new StringBuilder();
                if (contentType == null) contentType = "application/x-www-form-urlencoded";
            } else {
                form.append('&');
            }
            form.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] body) { bytes = body; return this; }

        public PostRequestBuilder setTag(String tag) { this.tag = tag; return this; }

        public PostRequestBuilder setOkHttpClient(OkHttpClient client) { this.client = client; return this; }

        public ANRequest build() { return new ANRequest(this); }

        byte[] body() {
            if (bytes != null) return bytes;
            String s = text != null ? text : form != null ? form.toString() : "";
            return s.getBytes(StandardCharsets.UTF_8);
        }
    }
}
