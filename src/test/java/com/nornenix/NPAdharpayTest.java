/*
 * Walks the Aadhaar Pay screen through a full capture and payment. Setup checks that the device
 * chosen on one visit is selected again on the next. It then fills the Aadhaar number and mobile,
 * reveals the bank and confirm controls, picks a bank and an amount of 200, and confirms,
 * expecting com.acpl.registersupport to be asked. One test feeds a successful capture and follows
 * the amount prompt, success dialog and Aadhaar Pay receipt; the other changes the capture's error
 * code and expects refusal.
 */
package com.nornenix;

import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Np.RecordingWebView.class)
public class NPAdharpayTest {
  @Rule public final TestRule session = Np.session();
  private NPAdharpay a;

  private NPAdharpay open() {
    NPAdharpay screen = Robolectric.buildActivity(NPAdharpay.class).setup().get();
    // The bank list's adapter is set after the screen opens, so the screen is not used until the
    // adapter exists.
    TestSupport.waitUntil(() -> ((AutoCompleteTextView) screen.findViewById(R.id.bankList)).getAdapter() != null);
    return screen;
  }

  /** A device chosen on one visit is chosen again on the next; then the form is revealed and captured. */
  @Before
  public void reveal() {
    // The first visit only chooses position 3; the second open must restore that choice by itself.
    Np.select(open(), R.id.npserviceOption, 3);
    a = open();
    assertEquals(3, ((Spinner) a.findViewById(R.id.npserviceOption)).getSelectedItemPosition());
    TestSupport.type(a, R.id.npet_uid, "345678901234");
    TestSupport.type(a, R.id.npet_mobile, "9876501234");
    a.findViewById(R.id.npaepsaddmoney_btn).performClick();
    Np.rd(a, RESULT_OK, "RD_SERVICE_INFO", Np.READY);
    assertTrue(Np.shown(a, R.id.llbank) && Np.shown(a, R.id.buttonConfirm));
    Np.pickBank(a, R.id.bankList, "hdfc");
    TestSupport.type(a, R.id.npet_walletamount, "200");
    a.findViewById(R.id.buttonConfirm).performClick();
    Np.rd(a, RESULT_OK, "RD_SERVICE_INFO", Np.READY, "DEVICE_INFO", Np.DEVICE);
    assertEquals("com.acpl.registersupport", Np.asked(a).getPackage());
  }

  @Test
  public void aadhaarPayIsPaidAndItsReceiptPrinted() {
    assertTrue(TestSupport.message(() -> Np.rd(a, RESULT_OK, "PID_DATA", Np.PID)).contains("Amount : 200"));
    assertEquals("Aadhaar Pay of Rs 200.00 Successful\n DO you want reciept ?", Np.pressFor(BUTTON_POSITIVE));
    TestSupport.press(BUTTON_POSITIVE);
    String receipt = Np.printed();
    assertTrue(receipt, receipt.contains("<td id=\"txtTrnType\">Aadhaar Pay</td>") && receipt.contains(">200.0</td>"));
    // After the receipt the form resets: the start button shows again and the bank section is
    // hidden.
    assertTrue(Np.shown(a, R.id.npaepsaddmoney_btn) && !Np.shown(a, R.id.llbank));
  }

  @Test
  public void aCaptureWithoutSuccessIsRefused() {
    // Only errCode changes, from 0 to 720, so the refusal can follow from that field alone.
    assertEquals("Capture Failed", TestSupport.message(() -> Np.rd(a, RESULT_OK, "PID_DATA", Np.PID.replace("errCode=\"0\"", "errCode=\"720\""))));
  }
}
