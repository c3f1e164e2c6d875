// Stand-in for the networking library's POST request (shrunk name c.b.c.a_2, built by its nested
// builder j): sends it with java.net.HttpURLConnection on a background thread and calls back on
// the main thread: b(body) on HTTP 2xx, else a(error).
package c.b.c;

import android.os.Handler;
import android.os.Looper;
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

public class a_2 {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "c.b request");
        thread.setDaemon(true);
        return thread;
    });
    private final j request;

    a_2(j request) { this.request = request; }

    public void p(c.b.g.p listener) {
        Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(() -> {
            Thread.currentThread().setPriority(request.priority == e_2.HIGH ? Thread.MAX_PRIORITY : Thread.NORM_PRIORITY);
            Thread.currentThread().setName("c.b request " + request.tag);
            int code = 0;
            String body = null, detail;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                // HttpURLConnection has no write timeout; connect and read timeouts are applied.
                connection.setConnectTimeout((int) request.client.connectMillis);
                connection.setReadTimeout((int) request.client.readMillis);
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
                if (status >= 200 && status < 300) listener.b(reply);
                else listener.a(new c.b.e.a_2(reply, status, why));
            });
        });
    }

    /** Builder of the request. */
    public static class j {
        final String url;
        String contentType, text, tag;
        byte[] bytes;
        StringBuilder form;
        e_2 priority = e_2.MEDIUM;
        h.x client = new h.x();

        public j(String url) { this.url = url; }

        public j y(e_2 priority) { this.priority = priority; return this; }

        public j w(String contentType) { this.contentType = contentType; return this; }

        public j s(String body) { text = body; return this; }

        public j t(String name, String value) {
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

        public j u(byte[] body) { bytes = body; return this; }

        public j z(String tag) { this.tag = tag; return this; }

        public j x(h.x client) { this.client = client; return this; }

        public a_2 v() { return new a_2(this); }

        byte[] body() {
            if (bytes != null) return bytes;
            String s = text != null ? text : form != null ? form.toString() : "";
            return s.getBytes(StandardCharsets.UTF_8);
        }
    }
}
