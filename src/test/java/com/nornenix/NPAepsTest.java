package com.nornenix;

import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Np.RecordingWebView.class)
public class NPAepsTest {
  private NPAeps a;

  @Before
  public void open() {
    Np.session();
    a = Robolectric.buildActivity(NPAeps.class).setup().get();
    TestSupport.waitUntil(() -> ((AutoCompleteTextView) a.findViewById(R.id.bankList)).getAdapter() != null);
  }

  /** Fills the customer, picks a device and reveals the form with a ready INFO. */
  private void reveal() {
    Np.type(a, R.id.npet_uid, Np.AADHAAR);
    Np.type(a, R.id.npet_mobile, "9876543210");
    Np.select(a, R.id.npserviceOption, 1);
    a.findViewById(R.id.npaepsaddmoney_btn).performClick();
    assertEquals("com.mantra.rdservice", Np.rd(a, RESULT_OK, "RD_SERVICE_INFO", Np.READY).getPackage());
  }

  /** Confirm, INFO, CAPTURE: returns the confirmation's text. */
  private String capture() {
    a.findViewById(R.id.buttonConfirm).performClick();
    Np.rd(a, RESULT_OK, "RD_SERVICE_INFO", Np.READY, "DEVICE_INFO", Np.DEVICE);
    Intent capture = Np.asked(a);
    assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.getAction());
    assertTrue(capture.getStringExtra("PID_OPTIONS").contains("<CustOpts><Param name=\"srno\" value=\"2571\"/></CustOpts>"));
    return Np.message(() -> Np.rd(a, RESULT_OK, "PID_DATA", Np.PID));
  }

  @Test
  public void cashWithdrawalIsPaidAndItsReceiptPrinted() {
    reveal();
    assertTrue(Np.shown(a, R.id.llbank) && Np.shown(a, R.id.buttonConfirm) && !Np.shown(a, R.id.npaepsaddmoney_btn));
    assertEquals("Cash Withdraw", ((TextView) a.findViewById(R.id.txnaction)).getText().toString());
    Np.pickBank(a, R.id.bankList, "state");
    assertEquals("State Bank of India", ((TextView) a.findViewById(R.id.txnbank)).getText().toString());
    Np.type(a, R.id.npet_walletamount, "1000");
    assertTrue(capture().contains("Amount : 1000"));
    assertEquals("Cash Withdraw of Rs 1000.00 Successful\n DO you want reciept ?", Np.pressFor(BUTTON_POSITIVE));
    Np.press(BUTTON_POSITIVE);
    String receipt = Np.printed();
    assertTrue(receipt, receipt.contains("<td id=\"txtTotalAmount\">1010.0</td>") && receipt.contains("XXXXXXXX0123"));
    assertTrue(Np.shown(a, R.id.npaepsaddmoney_btn) && !Np.shown(a, R.id.llbank));
  }
}
