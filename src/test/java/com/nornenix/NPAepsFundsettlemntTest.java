/*
 * Tests the fund settlement screen under Robolectric: each test builds the activity and waits for
 * its bank list, then sets the spinners and fields and checks the text that a submit click gives
 * back. The session rule from Np sets up the session before each test, and calling Np.host again
 * later in a test restores a valid session id.
 */
package com.nornenix;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;
import com.nornenix.model.AppSession;
import com.nornenix.model.BankItem;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NPAepsFundsettlemntTest {
  @Rule public final TestRule session = Np.session();
  private NPAepsFundsettlemnt a;

  @Before
  public void open() {
    a = Robolectric.buildActivity(NPAepsFundsettlemnt.class).setup().get();
    // The bank adapter can still be null when setup returns, so the test waits for it before
    // selecting any bank by position.
    TestSupport.waitUntil(() -> a.getBankAdapter() != null);
  }

  private String amount() {
    return ((TextView) a.findViewById(R.id.edt_npsettamt)).getText().toString();
  }

  @Test
  public void settlementShowsItsChargeAndIsMade() {
    Spinner banks = a.findViewById(R.id.sp_npbanklist);
    Spinner modes = a.findViewById(R.id.sp_nppaymentmode);
    // Position 0 of each spinner is a placeholder. Bank 1 shows as State Bank of India, mode 1 is
    // IMPS and mode 2 is NEFT.
    assertEquals("Select", ((BankItem) banks.getItemAtPosition(0)).getName());
    assertEquals("IMPS", modes.getItemAtPosition(1));
    Np.select(a, R.id.sp_npbanklist, 1);
    TestSupport.type(a, R.id.edt_npsettamt, "5000");
    TestSupport.type(a, R.id.edt_npaccountno, "30211234567");
    Np.select(a, R.id.sp_nppaymentmode, 1);
    String confirm = TestSupport.click(a, R.id.btn_fundnpsettsumbit);
    // For 5000 over IMPS the charge is expected to be 10.00. The bank line joins the bank name and
    // the typed account number with a dash.
    assertTrue(confirm, confirm.contains("Transaction Confirmation") && confirm.contains("Transaction Mode : IMPS")
        && confirm.contains("Bank Name : State Bank of India - 30211234567") && confirm.contains("Charge : 10.00"));
    TestSupport.press(BUTTON_POSITIVE);
    // Success shows as a cleared amount field, and the payment mode spinner goes back to its
    // placeholder.
    TestSupport.waitUntil(() -> amount().isEmpty());
    assertEquals(0, modes.getSelectedItemPosition());
    TestSupport.type(a, R.id.edt_npsettamt, "100");
    TestSupport.type(a, R.id.edt_npaccountno, "30211234567");
    Np.select(a, R.id.sp_nppaymentmode, 2);
    assertTrue(TestSupport.click(a, R.id.btn_fundnpsettsumbit).contains("Transaction Mode : NEFT"));
    // Declining the confirmation keeps the form as it was filled, so the same data can be
    // submitted again.
    TestSupport.press(BUTTON_NEGATIVE);
    assertEquals("100", amount());
    TestSupport.click(a, R.id.btn_fundnpsettsumbit);
    // With an empty session id the next confirmed settlement fails. Np.host then sets a new id,
    // and the form, still filled, reaches confirmation again.
    AppSession.setSessionId("");
    Np.pressFor(BUTTON_POSITIVE); // the settlement fails
    Np.host();
    assertTrue(TestSupport.click(a, R.id.btn_fundnpsettsumbit).contains("Transaction Confirmation"));
  }

  @Test
  public void missingInputIsRefusedAndServiceErrorsShown() {
    // Input is checked in this order: bank, amount, account number, payment mode. The last step
    // shows that 99999 is refused against the wallet balance.
    assertEquals("Please Select Bank", TestSupport.click(a, R.id.btn_fundnpsettsumbit));
    Np.select(a, R.id.sp_npbanklist, 2);
    assertEquals("Please Enter Settlement Amount", TestSupport.click(a, R.id.btn_fundnpsettsumbit));
    TestSupport.type(a, R.id.edt_npsettamt, "99999");
    assertEquals("Please Enter Account No", TestSupport.click(a, R.id.btn_fundnpsettsumbit));
    TestSupport.type(a, R.id.edt_npaccountno, "917010012345678");
    assertEquals("Please Select Payment Mode", TestSupport.click(a, R.id.btn_fundnpsettsumbit));
    Np.select(a, R.id.sp_nppaymentmode, 2);
    assertTrue(TestSupport.click(a, R.id.btn_fundnpsettsumbit).startsWith("Insufficient wallet balance : Rs "));
  }
}
