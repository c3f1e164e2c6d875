/*
 * Tests the agent two-factor screen that leads on to Aadhaar Pay or AEPS. open builds the screen
 * from the extras the module passes and returns the note it shows. authenticate picks device
 * position 2, confirms, answers the capture and expects com.scl.rdservice to be asked. With method
 * 10 the flow registers and then authenticates before starting the page named by nextpagenm. With
 * method 11 on an unregistered number it reports registration as pending. The input refusals and a
 * raw error reply are also checked.
 */
package com.nornenix;

import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NPAepsFAAuthenticationTest {
  @Rule public final TestRule session = Np.session();
  private NPAepsFAAuthentication a;

  /** Opens the screen as the module does and returns its pending note. */
  private String open(String uid, String mobile, String method, String next) {
    Intent intent = new Intent().putExtra("AANO", uid).putExtra("Mob", mobile).putExtra("Method", method).putExtra("nextpagenm", next);
    // The screen is assigned inside the lambda so that a keeps it while message captures the note
    // shown during setup.
    return TestSupport.message(() -> a = Robolectric.buildActivity(NPAepsFAAuthentication.class, intent).setup().get());
  }

  /** Confirm, INFO, CAPTURE and the confirmation: returns the service's answer. */
  private String authenticate() {
    // Position 2 is the device whose package is checked below; the capture answer must then raise
    // a confirmation prompt before the service is asked.
    Np.select(a, R.id.npserviceOption, 2);
    a.findViewById(R.id.buttonConfirm).performClick();
    Np.rd(a, RESULT_OK, "RD_SERVICE_INFO", Np.READY, "DEVICE_INFO", Np.DEVICE);
    assertEquals("com.scl.rdservice", Np.asked(a).getPackage());
    assertTrue(TestSupport.message(() -> Np.rd(a, RESULT_OK, "PID_DATA", Np.PID)).startsWith("Please Confirm Authentication"));
    return Np.pressFor(BUTTON_POSITIVE);
  }

  @Test
  public void registrationThenAuthenticationOpensTheNextPage() {
    assertEquals("Agent 2FA Registration is pending", open(Np.AADHAAR, "9876543210", "10", "Aadhaar Pay"));
    assertEquals("Agent 2FA Registration Successful", authenticate());
    assertEquals("Agent 2FA Authentication Successful", Np.pressFor(BUTTON_POSITIVE));
    TestSupport.press(BUTTON_POSITIVE);
    assertEquals(NPAdharpay.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void checksPendingNotesAndErrors() throws Exception {
    // The refusals come in order: an empty Aadhaar number, then no device selected, then a
    // five-digit mobile. Each step fixes only the field refused before it.
    open("", "9876543210", "11", "AEPS");
    assertEquals("Please Enter Aadhaar Number", TestSupport.click(a, R.id.buttonConfirm));
    open("456789012345", "98765", "11", "AEPS");
    assertEquals("Please Select Device Type", TestSupport.click(a, R.id.buttonConfirm));
    Np.select(a, R.id.npserviceOption, 2);
    assertEquals("Please Enter 10 Digit Mobile Number", TestSupport.click(a, R.id.buttonConfirm));
    assertEquals("Agent 2FA Authentication is pending", open("456789012345", "9876543210", "11", "AEPS"));
    // Method 11 on a number that has not registered gets the pending-registration note back
    // instead of a success.
    assertEquals("Agent 2FA Registration is pending", authenticate());
    assertEquals("{\"Error\":\"Agent 2FA", Np.replying("{\"Error\":\"Agent 2FA", this::authenticate));
    // Method 10 on the same number registers first and then authenticates. Since nextpagenm is
    // AEPS, the page started afterwards is NPAeps.
    open("456789012345", "9876543210", "10", "AEPS");
    authenticate();
    assertEquals("Agent 2FA Authentication Successful", Np.pressFor(BUTTON_POSITIVE));
    TestSupport.press(BUTTON_POSITIVE);
    assertEquals(NPAeps.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
  }
}
