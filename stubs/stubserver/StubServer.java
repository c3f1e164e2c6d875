// Stand-in for the app's three back-end services, which can't be reached from here: one small
// HTTP server on loopback. Runs and tests start it; AndroidNetworking.post sends every request's
// scheme and host to the address it publishes in the system property "stub.server".
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class StubServer {
  public static final String PROPERTY = "stub.server";

  /** One back-end service: answers a request from its path and body. */
  public interface Service {
    String handle(String path, String body) throws Exception;
  }

  private static HttpServer server;

  /** Starts the server once on a free loopback port and returns its base address. */
  public static synchronized String start() throws IOException {
    if (server == null) {
      server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
      server.createContext("/", StubServer::serve);
      server.start();
      System.setProperty(PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }
    return System.getProperty(PROPERTY);
  }

  /** XML text with its entities resolved. */
  static String unescape(String text) {
    return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
  }

  /** An amount as the services write it: two decimals. */
  static String money(double value) {
    return String.format(Locale.ROOT, "%.2f", value);
  }

  static Service route(String path) {
    if (path.contains("AEPS1Service.ashx") || path.contains("AppService.asmx")) return AepsService.INSTANCE;
    if (path.contains("DMRService.asmx")) return DmrService.INSTANCE;
    return LoginService.INSTANCE;
  }

  private static void serve(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    try (InputStream in = exchange.getRequestBody()) {
      in.transferTo(body);
    }
    int status = 200;
    String reply;
    try {
      reply = route(path).handle(exchange.getRequestURI().toString(), body.toString(StandardCharsets.UTF_8));
      if (reply == null) {
        status = 404;
        reply = "Not found: " + path;
      }
    } catch (Exception e) {
      status = 500;
      reply = String.valueOf(e);
    }
    byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
