/*
 * Tests the screen that adds the agent's own bank accounts. Once the saved list holds at least two
 * rows, an account is added and must appear at the end. Missing or malformed input and broken
 * server replies are shown as messages.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;
import com.nornenix.model.AppSession;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NPSelfBankTest {
  @Rule public final TestRule session = Np.session();
  private NPSelfBank a;
  private ViewGroup saved;

  @Before
  public void open() {
    a = Robolectric.buildActivity(NPSelfBank.class).setup().get();
    saved = a.findViewById(R.id.rv_bankList);
    // The saved accounts load after setup, so the test waits for the adapter and at least two rows
    // before counting them.
    TestSupport.waitUntil(() -> a.getAdapter() != null && saved.getChildCount() >= 2);
  }

  @Test
  public void anAccountIsAddedAndListed() {
    int before = saved.getChildCount();
    // The account number stays between 100000000000 and 999999999999, because the clock remainder
    // is below 900000000000, so each run uses a new 12 digit account.
    String account = String.valueOf(100000000000L + System.nanoTime() % 900000000000L);
    Np.pickBank(a, R.id.np_edtbankList, "axis");
    TestSupport.type(a, R.id.edt_npaccountno, account);
    TestSupport.type(a, R.id.edt_npifsc, "UTIB0000123");
    assertEquals("Bank account added successfully", TestSupport.click(a, R.id.btn_npsumbit));
    assertEquals("", ((TextView) a.findViewById(R.id.edt_npifsc)).getText().toString());
    TestSupport.waitUntil(() -> saved.getChildCount() == before + 1);
    // The new row is appended at index before and reads as the bank name, a dash and the account
    // number.
    assertEquals("Axis Bank - " + account, ((TextView) saved.getChildAt(before).findViewById(R.id.desc)).getText().toString());
    assertTrue(Np.shown(a, R.id.txt_bankname));
  }

  @Test
  public void missingInputIsRefusedAndServiceErrorsShown() throws Exception {
    assertEquals("Please Select Bank", TestSupport.click(a, R.id.btn_npsumbit));
    Np.pickBank(a, R.id.np_edtbankList, "punjab");
    assertEquals("Please Enter Account Number", TestSupport.click(a, R.id.btn_npsumbit));
    TestSupport.type(a, R.id.edt_npaccountno, "123456789");
    assertEquals("Please Enter IFSC Code", TestSupport.click(a, R.id.btn_npsumbit));
    TestSupport.type(a, R.id.edt_npifsc, "PUNB12");
    // A six-character IFSC code is refused with this message before any add request.
    assertEquals("Invalid IFSC Code", TestSupport.click(a, R.id.btn_npsumbit));
    String added = "{\"Success\":\"Bank account ad";
    // A cut-off JSON reply is shown exactly as received, both for the add and, below, for the bank
    // list loaded when the screen opens.
    assertEquals(added, Np.replying(added, () -> TestSupport.click(a, R.id.btn_npsumbit)));
    AppSession.setSessionId("");
    assertEquals("Session expired, please login again", TestSupport.click(a, R.id.btn_npsumbit));
    String banks = "[{\"BankID\":1,\"BankName\":\"State Ba";
    assertEquals(banks, Np.replying(banks, () -> TestSupport.message(() -> Robolectric.buildActivity(NPSelfBank.class).setup())));
  }
}
