package com.nornenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import com.nornenix.model.AppSession;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import support.TestSupport;

/** What the AEPS module's tests share: the session a host app sets, spinners, the RD service, reports. */
public final class Np {
  static final String AADHAAR = "234567890123";
  static final String READY = "<RDService status=\"READY\" info=\"Mantra\"/>";
  static final String DEVICE = "<DeviceInfo dpId=\"MANTRA.MSIPL\"><additional_info><Param name=\"srno\" value=\"2571\"/></additional_info></DeviceInfo>";
  static final String PID = "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"1\"/><Data type=\"X\">ZmluZ2Vy</Data></PidData>";

  private Np() {}

  /**
   * Starts the stand-in server and sets the session as a host app does, with a fresh session id;
   * while the test runs, spinners select as Android does (the listener hears at the next layout).
   */
  static TestRule session() {
    return new ExternalResource() {
      @Override
      protected void before() {
        TestSupport.startServer();
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        host();
      }

      @Override
      protected void after() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
      }
    };
  }

  /** Sets the session as a host app does: a fresh session id, aeps.json's key, title, colour, position. */
  public static void host() {
    AppSession.setSessionId("S" + System.nanoTime());
    AppSession.setAuthKey("NPK-7781");
    AppSession.setDialogTitle("AEPS");
    AppSession.setThemeColor("#00695C");
    AppSession.setLatitude("28.61");
    AppSession.setLongitude("77.20");
    AppSession.setExternalLaunch(false);
    AppSession.setServiceType("");
  }

  static void select(Activity activity, int id, int position) {
    ((Spinner) activity.findViewById(id)).setSelection(position);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Types into a bank field, waits for its filter to leave one bank and picks it. */
  static void pickBank(Activity activity, int id, String text) {
    AdapterView.OnItemClickListener pick = ((android.widget.AutoCompleteTextView) activity.findViewById(id)).getOnItemClickListener();
    TestSupport.type(activity, id, text);
    TestSupport.waitUntil(() -> ((android.widget.AutoCompleteTextView) activity.findViewById(id)).getAdapter().getCount() == 1);
    pick.onItemClick(null, activity.findViewById(id), 0, 0);
  }

  /** Runs the action while every request gets the given reply, as from a broken server, and returns what it returns. */
  static String replying(String reply, java.util.function.Supplier<String> action) throws java.io.IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", x -> {
      x.sendResponseHeaders(200, 0);
      x.getResponseBody().write(reply.getBytes(java.nio.charset.StandardCharsets.UTF_8));
      x.close();
    });
    server.start();
    String stub = System.getProperty("stub.server");
    System.setProperty("stub.server", "http://127.0.0.1:" + server.getAddress().getPort());
    try {
      return action.get();
    } finally {
      System.setProperty("stub.server", stub);
      server.stop(0);
    }
  }

  static String pressFor(int button) {
    return TestSupport.message(() -> TestSupport.press(button));
  }

  /**
   * Plays the RD service: answers the screen's pending request (INFO or CAPTURE) with the result
   * code and extras (name, value, ...), and returns the request's own intent from the chooser.
   */
  static Intent rd(Activity activity, int resultCode, String... extras) {
    ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
    Intent result = new Intent();
    for (int i = 0; i < extras.length; i += 2) result.putExtra(extras[i], extras[i + 1]);
    shadowOf(activity).receiveResult(asked.intent, resultCode, result);
    shadowOf(Looper.getMainLooper()).idle();
    return asked.intent.getParcelableExtra(Intent.EXTRA_INTENT);
  }

  /** The RD service request the screen has made and not yet had answered. */
  static Intent asked(Activity activity) {
    return shadowOf(activity).peekNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
  }

  /** Opens the report screen, presses Show and opens the list it leads to. */
  static <T extends Activity> T show(Class<? extends Activity> report, Class<T> list) {
    Activity screen = Robolectric.buildActivity(report).setup().get();
    screen.findViewById(R.id.np_rpt_show).performClick();
    TestSupport.waitUntil(screen::isFinishing);
    Intent started = shadowOf(screen).getNextStartedActivity();
    org.junit.Assert.assertEquals(list.getName(), started.getComponent().getClassName());
    return Robolectric.buildActivity(list, started).setup().get();
  }

  /** A field of a list's first row, or "none". */
  static String row(Activity screen, int list, int field) {
    ViewGroup rows = screen.findViewById(list);
    return rows.getChildCount() == 0 ? "none" : ((TextView) rows.getChildAt(0).findViewById(field)).getText().toString();
  }

  static boolean shown(Activity activity, int id) {
    return activity.findViewById(id).getVisibility() == View.VISIBLE;
  }

  /** Keeps the last web view given a page, so that tests can read and finish a printed receipt. */
  @Implements(WebView.class)
  public static class RecordingWebView extends ShadowWebView {
    static WebView last;
    @RealObject WebView real;

    @Override
    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
      super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
      last = real;
    }
  }

  /** Waits for a receipt page, lets it finish loading (which prints it) and returns its HTML; the screen must keep the page till then. */
  static String printed() {
    TestSupport.waitUntil(() -> RecordingWebView.last != null);
    java.lang.ref.WeakReference<WebView> page = new java.lang.ref.WeakReference<>(RecordingWebView.last);
    RecordingWebView.last = null;
    System.gc();
    WebView view = page.get();
    org.junit.Assert.assertNotNull("the receipt page was collected before it loaded", view);
    ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(view)).performSuccessfulPageLoadClientCallbacks();
    return ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(view)).getLastLoadDataWithBaseURL().data;
  }
}
