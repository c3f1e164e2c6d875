package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import stubserver.StubServer;

/** The one shared set-up of the tests: the stand-in server, and waiting for its replies. */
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
}
