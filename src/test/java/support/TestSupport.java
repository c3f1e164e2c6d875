package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.StubServer;

/** The one shared set-up of the tests: the stand-in server, waiting for its replies, typing and dialogs. */
public final class TestSupport {
  private TestSupport() {}

  public static void startServer() {
    try {
      StubServer.start();
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }

  /** Runs the main looper until the condition holds: replies come back from other threads. */
  public static void waitUntil(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10_000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) return;
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  public static void type(View root, int id, String text) {
    ((TextView) root.findViewById(id)).setText(text);
  }

  public static void type(Activity activity, int id, String text) {
    type(activity.getWindow().getDecorView(), id, text);
  }

  /** Runs the action and returns the message of the dialog it leads to, waiting for the server. */
  public static String message(Runnable action) {
    AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
    action.run();
    waitUntil(() -> {
      AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
      return d != null && d != before && !(d instanceof ProgressDialog) && d.isShowing();
    });
    return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
  }

  public static String click(Activity activity, int id) {
    return message(() -> activity.findViewById(id).performClick());
  }

  /** Presses a button (AlertDialog.BUTTON_POSITIVE / _NEGATIVE) of the dialog on top. */
  public static void press(int button) {
    ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }
}
