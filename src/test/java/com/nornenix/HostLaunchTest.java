/*
 * Checks what back does on the module's screens. After a host launch with a session, back on three
 * of the screens does not finish at once. Each screen then finishes with RESULT_OK and a result
 * carrying the closing message and the service type, and afterwards another screen refuses to
 * open. Without a host launch, back on five screens opens NPHomePage.
 */
package com.nornenix;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.nornenix.model.AppSession;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class HostLaunchTest {
  @Rule public final TestRule session = Np.session();
  @Test
  public void backFromAHostLaunchClosesTheSessionAndAnswersTheHost() {
    AppSession.setExternalLaunch(true);
    AppSession.setServiceType("AEPS");
    for (Class<? extends Activity> screen : java.util.List.of(NPAeps.class, NPAdharpay.class, NPAepsFAAuthentication.class)) {
      // Each screen gets a new session id because closing it on back makes that id invalid for
      // later screens, as the last assertion shows.
      AppSession.setSessionId("S" + System.nanoTime());
      Activity a = Robolectric.buildActivity(screen, new Intent().putExtra("Method", "11")).setup().get();
      a.onBackPressed();
      // Back leaves the screen open until the session-closing reply sets the result, which is why
      // the test waits for RESULT_OK.
      assertFalse(a.isFinishing());
      TestSupport.waitUntil(() -> shadowOf(a).getResultCode() == RESULT_OK);
      assertTrue(a.isFinishing());
      assertEquals("Session closed successfully", shadowOf(a).getResultIntent().getStringExtra("msg"));
      assertEquals("AEPS", shadowOf(a).getResultIntent().getStringExtra("Sertype"));
    }
    assertEquals("Invalid session, please login again", TestSupport.message(() -> Robolectric.buildActivity(NPAepsFundsettlemnt.class).setup()));
  }

  @Test
  public void backOtherwiseOpensTheModuleHome() {
    for (Class<? extends Activity> screen : java.util.List.of(NPAeps.class, NPAdharpay.class, NPAepsFAAuthentication.class,
        NPAepsFundsettlemnt.class, NPSelfBank.class)) {
      Activity a = Robolectric.buildActivity(screen).setup().get();
      a.onBackPressed();
      assertEquals(NPHomePage.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
  }
}
