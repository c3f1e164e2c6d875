/*
 * Tests the AEPS screen. Entering an Aadhaar number, a mobile number and a device type reveals the
 * transaction form. Each transaction then makes two requests to an RD service app, an info request
 * and then a fingerprint capture, and the tests answer them with Np.rd. Each request is started
 * for a result and waits for its answer, so after every confirm the tests supply the answers in
 * the order the screen asks for them. The service reply then appears in a dialog. The
 * RecordingWebView shadow keeps the receipt page so Np.printed can read it back.
 */
package com.nornenix;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;
import com.nornenix.model.AppSession;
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
public class NPAepsTest {
  @Rule public final TestRule session = Np.session();
  private NPAeps a;

  @Before
  public void open() {
    a = Robolectric.buildActivity(NPAeps.class).setup().get();
    // Np.pickBank reads this adapter's count, so the test waits until the adapter is set.
    TestSupport.waitUntil(() -> ((AutoCompleteTextView) a.findViewById(R.id.bankList)).getAdapter() != null);
  }

  /** Fills the customer, picks a device and reveals the form with a ready INFO. */
  private void reveal() {
    TestSupport.type(a, R.id.npet_uid, Np.AADHAAR);
    TestSupport.type(a, R.id.npet_mobile, "9876543210");
    Np.select(a, R.id.npserviceOption, 1);
    a.findViewById(R.id.npaepsaddmoney_btn).performClick();
    // Add Money first asks for RD service info. A READY answer reveals the form, and the request's
    // inner intent names the package for device option 1.
    assertEquals("com.mantra.rdservice", Np.rd(a, RESULT_OK, "RD_SERVICE_INFO", Np.READY).getPackage());
  }

  /** Confirm, INFO, CAPTURE: returns the confirmation's text. */
  private String capture() {
    a.findViewById(R.id.buttonConfirm).performClick();
    // Confirm repeats the info request, this time with device info. That device info's srno
    // parameter must show up again in the capture request's PID options.
    Np.rd(a, RESULT_OK, "RD_SERVICE_INFO", Np.READY, "DEVICE_INFO", Np.DEVICE);
    Intent capture = Np.asked(a);
    assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.getAction());
    assertTrue(capture.getStringExtra("PID_OPTIONS").contains("<CustOpts><Param name=\"srno\" value=\"2571\"/></CustOpts>"));
    // Answering the capture with PID data makes the screen show its confirmation, and that text is
    // returned to the caller.
    return TestSupport.message(() -> Np.rd(a, RESULT_OK, "PID_DATA", Np.PID));
  }

  @Test
  public void cashWithdrawalIsPaidAndItsReceiptPrinted() {
    reveal();
    assertTrue(Np.shown(a, R.id.llbank) && Np.shown(a, R.id.buttonConfirm) && !Np.shown(a, R.id.npaepsaddmoney_btn));
    assertEquals("Cash Withdraw", ((TextView) a.findViewById(R.id.txnaction)).getText().toString());
    Np.pickBank(a, R.id.bankList, "state");
    assertEquals("State Bank of India", ((TextView) a.findViewById(R.id.txnbank)).getText().toString());
    TestSupport.type(a, R.id.npet_walletamount, "1000");
    // The first positive press sends the withdrawal. The second positive press, on the success
    // dialog, asks for a receipt.
    assertTrue(capture().contains("Amount : 1000"));
    assertEquals("Cash Withdraw of Rs 1000.00 Successful\n DO you want reciept ?", Np.pressFor(BUTTON_POSITIVE));
    TestSupport.press(BUTTON_POSITIVE);
    String receipt = Np.printed();
    // A 1000 withdrawal is expected to print a total of 1010.0, and the Aadhaar number
    // 234567890123 is masked down to 0123. After printing, the form is hidden and Add Money shows
    // again.
    assertTrue(receipt, receipt.contains("<td id=\"txtTotalAmount\">1010.0</td>") && receipt.contains("XXXXXXXX0123"));
    assertTrue(Np.shown(a, R.id.npaepsaddmoney_btn) && !Np.shown(a, R.id.llbank));
  }

  @Test
  public void aWithdrawalIsListedInTheAepsReport() {
    reveal();
    Np.pickBank(a, R.id.bankList, "state");
    TestSupport.type(a, R.id.npet_walletamount, "700");
    capture();
    Np.pressFor(BUTTON_POSITIVE);
    // The 700 withdrawal made above is expected as the first report row.
    NPAepsrptlist list = Np.show(NPAEPSReport.class, NPAepsrptlist.class);
    assertEquals("AEPS Cash Withdraw", Np.row(list, R.id.list_walletReport, R.id.rpt_title));
    assertEquals("700.00", Np.row(list, R.id.list_walletReport, R.id.rpt_amount));
  }

  @Test
  public void transactionTypesSetTheFormAndTheMethod() {
    reveal();
    Np.pickBank(a, R.id.bankList, "state");
    // Type 1 is Balance Enquiry, which hides the amount field and the quick amount row. Type 2 is
    // Mini Statement.
    Np.select(a, R.id.sp_trntype, 1);
    assertEquals("Balance Enquiry", ((TextView) a.findViewById(R.id.txnaction)).getText().toString());
    assertTrue(!Np.shown(a, R.id.npet_walletamount) && !Np.shown(a, R.id.lltvamtref1));
    capture();
    assertTrue(Np.pressFor(BUTTON_POSITIVE).startsWith("Balance Enquiry Successful, Available Balance : Rs "));
    // Declining the balance receipt keeps the form open, so the mini statement can follow without
    // revealing the form again.
    TestSupport.press(BUTTON_NEGATIVE);
    Np.select(a, R.id.sp_trntype, 2);
    assertEquals("Mini Statement", ((TextView) a.findViewById(R.id.txnaction)).getText().toString());
    capture();
    TestSupport.press(BUTTON_POSITIVE);
    // The mini statement prints a dated table and then resets the form. Revealing it again brings
    // back Cash Withdraw with its amount views.
    assertTrue(Np.printed().contains("<table><tr><th>Date</th>"));
    assertTrue(Np.shown(a, R.id.npaepsaddmoney_btn) && !Np.shown(a, R.id.llbank));
    reveal();
    assertTrue(Np.shown(a, R.id.npet_walletamount) && Np.shown(a, R.id.lltvamtref2));
    assertEquals("Cash Withdraw", ((TextView) a.findViewById(R.id.txnaction)).getText().toString());
  }

  @Test
  public void addMoneyAndConfirmRefuseMissingInput() {
    // Add Money checks the Aadhaar number, a 10 digit mobile and then the device type. After
    // reveal, Confirm checks that an amount is present, that it is not zero, the bank, and then
    // both consents.
    assertEquals("Please Enter Aadhaar Number", TestSupport.click(a, R.id.npaepsaddmoney_btn));
    TestSupport.type(a, R.id.npet_uid, Np.AADHAAR);
    TestSupport.type(a, R.id.npet_mobile, "98765");
    assertEquals("Please Enter 10 Digit Mobile Number", TestSupport.click(a, R.id.npaepsaddmoney_btn));
    TestSupport.type(a, R.id.npet_mobile, "9876543210");
    assertEquals("Please Select Device Type", TestSupport.click(a, R.id.npaepsaddmoney_btn));
    reveal();
    assertEquals("Please Enter Amount", TestSupport.click(a, R.id.buttonConfirm));
    TestSupport.type(a, R.id.npet_walletamount, "0");
    assertEquals("Please Enter Correct Amount", TestSupport.click(a, R.id.buttonConfirm));
    TestSupport.type(a, R.id.npet_walletamount, "100");
    assertEquals("Please Select Bank", TestSupport.click(a, R.id.buttonConfirm));
    Np.select(a, R.id.sp_trntype, 1);
    // A bank is required even for Balance Enquiry.
    assertEquals("Please Select Bank", TestSupport.click(a, R.id.buttonConfirm));
    Np.pickBank(a, R.id.bankList, "hdfc");
    ((CheckBox) a.findViewById(R.id.chkAgentConsent)).setChecked(false);
    assertEquals("Please Accept Agent Consent.", TestSupport.click(a, R.id.buttonConfirm));
    ((CheckBox) a.findViewById(R.id.chkAgentConsent)).setChecked(true);
    ((CheckBox) a.findViewById(R.id.chkCustomerConsent)).setChecked(false);
    assertEquals("Please Accept Customer Consent.", TestSupport.click(a, R.id.buttonConfirm));
  }

  @Test
  public void withoutTheBankListAddMoneyIsRefused() {
    // Pointing the server property at loopback port 9 makes the bank list load fail. The finally
    // block restores the old value so later tests reach the server again.
    String server = System.getProperty("stub.server");
    System.setProperty("stub.server", "http://127.0.0.1:9");
    try {
      // A one-element array lets the lambda passed to message store the activity it builds.
      NPAeps[] b = new NPAeps[1];
      TestSupport.message(() -> b[0] = Robolectric.buildActivity(NPAeps.class).setup().get()); // the screen shows the error
      TestSupport.type(b[0], R.id.npet_uid, Np.AADHAAR);
      TestSupport.type(b[0], R.id.npet_mobile, "9876543210");
      Np.select(b[0], R.id.npserviceOption, 2);
      assertEquals("Bank List is Not Found Please Try After Some time", TestSupport.click(b[0], R.id.npaepsaddmoney_btn));
    } finally {
      System.setProperty("stub.server", server);
    }
  }

  @Test
  public void rdServiceAndCaptureFailuresAreShown() {
    TestSupport.type(a, R.id.npet_uid, Np.AADHAAR);
    TestSupport.type(a, R.id.npet_mobile, "9876543210");
    Np.select(a, R.id.npserviceOption, 1);
    a.findViewById(R.id.npaepsaddmoney_btn).performClick();
    assertEquals("RD Service is not ready, please connect the device",
        TestSupport.message(() -> Np.rd(a, RESULT_OK, "RD_SERVICE_INFO", "<RDService status=\"NOTREADY\"/>")));
    a.findViewById(R.id.npaepsaddmoney_btn).performClick();
    assertEquals("RD Service information not found, please try again", TestSupport.message(() -> Np.rd(a, RESULT_OK, "RD_SERVICE_INFO", "")));
    a.findViewById(R.id.npaepsaddmoney_btn).performClick();
    assertEquals("Service Discovery Failed! , please try again", TestSupport.message(() -> Np.rd(a, RESULT_CANCELED)));
    // After a good reveal, the capture request either fails with a cancelled result or comes back
    // with empty PID data.
    reveal();
    Np.pickBank(a, R.id.bankList, "state");
    TestSupport.type(a, R.id.npet_walletamount, "100");
    a.findViewById(R.id.buttonConfirm).performClick();
    Np.rd(a, RESULT_OK, "RD_SERVICE_INFO", Np.READY);
    assertEquals("Fingerprint capture failed! , please try again", TestSupport.message(() -> Np.rd(a, RESULT_CANCELED)));
    a.findViewById(R.id.buttonConfirm).performClick();
    Np.rd(a, RESULT_OK, "RD_SERVICE_INFO", Np.READY);
    assertEquals("Empty data capture , please try again", TestSupport.message(() -> Np.rd(a, RESULT_OK, "PID_DATA", "")));
  }

  @Test
  public void errorAndPlainTextRepliesAreShown() {
    reveal();
    Np.pickBank(a, R.id.bankList, "axis");
    TestSupport.type(a, R.id.npet_walletamount, "5000");
    capture();
    // For axis with 5000, the service's error text is shown as it is. An empty session id gets a
    // session-expired reply.
    assertEquals("Insufficient balance in customer account", Np.pressFor(BUTTON_POSITIVE));
    AppSession.setSessionId("");
    capture();
    assertEquals("Session expired, please login again", Np.pressFor(BUTTON_POSITIVE));
  }

  @Test
  public void quickAmountsAndReset() {
    // Buttons and amounts are paired by index, and the ids do not match the amounts: hundred
    // writes 1000 and thousand writes 1500.
    int[] buttons = {R.id.fivehundred, R.id.hundred, R.id.thousand, R.id.txt_twothousand, R.id.txt_threethousand, R.id.txt_fivethousand};
    String[] amounts = {"500", "1000", "1500", "2000", "3000", "5000"};
    for (int i = 0; i < buttons.length; i++) {
      a.findViewById(buttons[i]).performClick();
      assertEquals(amounts[i], ((TextView) a.findViewById(R.id.npet_walletamount)).getText().toString());
    }
    reveal();
    // Reset clears the fields and hides the form, and a later reveal must work again from that
    // state.
    a.findViewById(R.id.buttonReset).performClick();
    assertEquals("", ((TextView) a.findViewById(R.id.npet_uid)).getText().toString());
    assertEquals("", ((TextView) a.findViewById(R.id.npet_walletamount)).getText().toString());
    assertTrue(Np.shown(a, R.id.npaepsaddmoney_btn) && !Np.shown(a, R.id.buttonConfirm) && !Np.shown(a, R.id.llbank));
    reveal();
    assertTrue(Np.shown(a, R.id.buttonConfirm));
  }
}
