/*
 * Tests the money transfer screen end to end. Each test logs a retailer in, opens HomePage with
 * the intent the login started, and opens NTDMTSend with the intent HomePage started. Different
 * sender mobile numbers pick server cases: unregistered, unverified, limited, without
 * beneficiaries, or needing location. OTPs are read from the SMS lines the server prints to
 * standard output. Helpers set the fields screen, home, sendSheet and addRequest, so each helper
 * must run before the steps that use those fields.
 */
package com.solritra.ntdmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.click;
import static support.TestSupport.message;
import static support.TestSupport.press;
import static support.TestSupport.type;
import static support.TestSupport.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.DORVAZA.HomePage;
import com.DORVAZA.LoginActivity;
import com.DORVAZA.Ui;
import com.allmodulelib.data.MessageUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The money-transfer screen opened from HomePage after a login, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NTDMTSendTest {
  private NTDMTSend screen;
  private ActivityController<HomePage> home;
  /**
   * Set by openSendSheet to the dialog that the row click opened. send types into it.
   */
  private Dialog sendSheet;
  /**
   * Kept so that addBeneficiary can later deliver the form's result back to the screen.
   */
  private Intent addRequest;

  /** Logs retailer1 in with LoginActivity's fields and button, then opens the screen with HomePage's button. */
  private void open() {
    // Ui.reset runs first so that a second open in the same test also starts from a new login.
    Ui.reset();
    LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
    type(login, R.id.username, "retailer1");
    type(login, R.id.password, "pass123");
    login.findViewById(R.id.btn).performClick();
    // The controller is kept so sendMoney can pause and resume HomePage to refresh its balance.
    home = Robolectric.buildActivity(HomePage.class, Ui.started(login)).setup();
    home.get().findViewById(R.id.btn_moneytransfer).performClick();
    screen = Robolectric.buildActivity(NTDMTSend.class, Ui.started(home.get())).setup().get();
  }

  private void submitSender(String mobile) {
    ((EditText) screen.findViewById(R.id.senderMob)).setText(mobile);
    screen.findViewById(R.id.btnSubmit).performClick();
  }

  private void loginSender(String mobile) {
    submitSender(mobile);
    // Sender details arrive asynchronously, and the detail layout becomes visible once they are
    // shown.
    waitUntil(() -> screen.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
  }

  private String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  private ViewGroup rows() {
    return (ViewGroup) screen.findViewById(R.id.recycler_view_recycler_view);
  }

  private View row(int i) {
    return rows().getChildAt(i);
  }

  private Dialog sheet() {
    return ShadowDialog.getLatestDialog();
  }

  private View registerButton() {
    // The register button is in the registration sheet, so it is found through regMobile's parent
    // and not through the activity.
    return ((View) screen.regMobile.getParent()).findViewById(R.id.bottomDialog_register);
  }

  private boolean addMenuShown() {
    // A fresh menu is built through the screen's own callback, so the add item's visibility
    // reflects the screen's current state.
    Menu menu = new RoboMenu(screen);
    screen.onCreateOptionsMenu(menu);
    return menu.findItem(R.id.action_add_beneficiary).isVisible();
  }

  /** Answers the pending permission request as Android does (its request is then over). */
  private void answerPermission(int result) {
    ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
    // Clearing this Activity flag ends the pending request, so the screen's next permission
    // request counts as a new one.
    ReflectionHelpers.setField(Activity.class, screen, "mHasCurrentPermissionsRequest", false);
    // Two results are passed, one for each permission in the request.
    screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {result, result});
  }

  private String toast() {
    waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    String text = ShadowToast.getTextOfLatestToast();
    // Resetting makes the next call wait for a new toast instead of reading this one again.
    ShadowToast.reset();
    return text;
  }

  /** Runs the action and returns the one-time password of the SMS that the stand-in server prints for it. */
  private String sms(Runnable action) {
    PrintStream console = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    Pattern sms = Pattern.compile("SMS to \\d+: your one-time password is (\\d+)");
    // Standard output goes to a buffer while the action runs. Autoflush makes each printed line
    // visible to the waiting check at once.
    System.setOut(new PrintStream(printed, true));
    try {
      action.run();
      waitUntil(() -> sms.matcher(printed.toString()).find());
    } finally {
      System.setOut(console);
      // The captured output is written to the real console afterwards so it still appears in the
      // test log.
      console.print(printed);
    }
    Matcher m = sms.matcher(printed.toString());
    // find returns the first OTP printed during the action.
    m.find();
    return m.group(1);
  }

  @Test
  public void senderLoginShowsSenderAndBeneficiaries() {
    open();
    loginSender("9800000001");
    assertEquals("Asha Verma", text(screen.getWindow().getDecorView(), R.id.sender_name));
    assertEquals("9800000001", text(screen.getWindow().getDecorView(), R.id.sender_mobile));
    // Only the format of the limit is checked here: digits with two decimals.
    assertTrue(text(screen.getWindow().getDecorView(), R.id.sender_limit).matches("\\d+\\.00"));
    TransferPrefs prefs = new TransferPrefs(screen);
    // Sender login also stores the user id and the NEFT flag in TransferPrefs, and NEFT is
    // enabled, as 1, for this sender.
    assertFalse(prefs.getString(TransferPrefs.USER_ID, "").isEmpty());
    assertEquals(1, prefs.getInt(TransferPrefs.NEFT_ENABLED, 0));
    assertEquals(5, rows().getChildCount());
    assertEquals("Ravi Kumar - 9811111101", text(row(0), R.id.ben_name));
    assertTrue(addMenuShown());
    assertNull(shadowOf(screen).getLastRequestedPermission());
  }

  @Test
  public void senderLoginChecksAndBranches() {
    open();
    // The add beneficiary action stays hidden until a sender has logged in.
    assertFalse(addMenuShown());
    assertEquals("Kindly Provide Sender Mobile No.", message(() -> submitSender("")));

    // An unregistered mobile is offered registration. Pressing positive opens the sheet with the
    // mobile already filled in.
    assertEquals("Sender Not Registered, Kindly Register Sender", message(() -> submitSender("9800000040")));
    press(AlertDialog.BUTTON_POSITIVE);
    assertTrue(sheet().isShowing());
    assertEquals("9800000040", screen.regMobile.getText().toString());

    open();
    // An unverified sender gets an OTP while the message is shown, and the OTP field appears
    // empty.
    String sent = sms(() -> assertEquals("Sender Not Verified, Kindly Verify With OTP", message(() -> submitSender("9800000005"))));
    assertEquals(View.VISIBLE, screen.findViewById(R.id.senderOTP).getVisibility());
    assertTrue(toast().startsWith("OTP Sent To"));
    EditText otp = (EditText) screen.findViewById(R.id.senderOTP);
    assertEquals("", otp.getText().toString());
    // sent now holds the resent code, and the later submits use it.
    sent = sms(() -> screen.findViewById(R.id.resendOTPTxt).performClick());
    toast();
    assertEquals("", otp.getText().toString());
    assertEquals("Kindly Provide OTP", click(screen, R.id.btnSubmit));
    // The wrong code is picked so it can never equal the real one: 000000, or 111111 when the real
    // code is 000000.
    otp.setText("000000".equals(sent) ? "111111" : "000000");
    assertEquals("Invalid OTP", click(screen, R.id.btnSubmit));
    otp.setText(sent);
    assertEquals("Sender Verified Successfully", click(screen, R.id.btnSubmit));
    waitUntil(() -> screen.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
    assertEquals("Esha Nair", text(screen.getWindow().getDecorView(), R.id.sender_name));
  }

  private void fillRegistration(String mobile) {
    message(() -> submitSender(mobile));
    press(AlertDialog.BUTTON_POSITIVE);
    screen.regFirstName.setText("Gopal");
    screen.regLastName.setText("Menon");
  }

  @Test
  public void senderRegistrationWithOtp() {
    open();
    fillRegistration("9800000021");
    // For this mobile, the city and the third address line are already filled when the sheet
    // opens.
    assertEquals("Pune", screen.regCity.getText().toString());
    assertEquals("Maharashtra", screen.regAddress3.getText().toString());
    registerButton().performClick();
    // dbOtpDialog is set once the OTP dialog exists. Its resend link then provides a code to
    // capture.
    waitUntil(() -> screen.dbOtpDialog != null);
    String sent = sms(() -> screen.dbOtpView.findViewById(R.id.resendDBOTPTxt).performClick());
    toast();
    type(screen.dbOtpView, R.id.benOTP, sent);
    assertEquals("Sender Verified Successfully", message(() -> screen.dbOtpView.findViewById(R.id.bottomDialog_submit).performClick()));
    waitUntil(() -> screen.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
    assertEquals("Gopal Menon", text(screen.getWindow().getDecorView(), R.id.sender_name));
  }

  @Test
  public void senderRegistrationChecksAndOtpFreeBranch() {
    open();
    fillRegistration("9800000099");
    View form = registerButton();
    // order[i] is the message expected when fields[i] is the first empty or invalid field. Mobile
    // appears twice: first empty, then as the five-digit 98000.
    String[] order = {"Kindly Provide Sender Mobile No.", "Kindly Provide 10 Digit Sender Mobile No.",
        "Kindly Provide Sender Name", "Kindly Provide Sender Name", "Kindly Provide Sender Address",
        "Kindly Provide Sender Address", "Kindly Provide Sender Address", "Kindly Provide Sender Pincode",
        "Kindly Provide Sender City"};
    EditText[] fields = {screen.regMobile, screen.regMobile, screen.regFirstName, screen.regLastName, screen.regAddress1,
        screen.regAddress2, screen.regAddress3, screen.regPincode, screen.regCity};
    String[] values = new String[fields.length];
    // The prefilled values are saved before clearing, so each field can be restored once its check
    // has been seen.
    for (int i = 0; i < fields.length; i++) values[i] = fields[i].getText().toString();
    for (EditText field : fields) field.setText("");
    for (int i = 0; i < fields.length; i++) {
      assertEquals(order[i], message(form::performClick));
      // Field 0 gets the short mobile so the next click hits the 10 digit check. Field 1 then
      // restores the saved mobile.
      fields[i].setText(i == 0 ? "98000" : values[i]);
    }
    // For 9800000099, registration finishes without an OTP step.
    assertEquals("Sender Registered Successfully", message(form::performClick));
    press(AlertDialog.BUTTON_POSITIVE);
    waitUntil(() -> screen.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
    assertEquals("Gopal Menon", text(screen.getWindow().getDecorView(), R.id.sender_name));
  }

  private void openSendSheet(int row) {
    row(row).performClick();
    // Idling lets the sheet that the row click opened show before sheet() reads the latest dialog.
    shadowOf(Looper.getMainLooper()).idle();
    sendSheet = sheet();
  }

  private void send(String amount, String pin) {
    type(sendSheet.getWindow().getDecorView(), R.id.send_amount, amount);
    type(sendSheet.getWindow().getDecorView(), R.id.smsPin, pin);
    sendSheet.findViewById(R.id.bottomDialog_send).performClick();
  }

  @Test
  public void sendMoney() {
    open();
    loginSender("9800000001");
    double limit = Double.parseDouble(text(screen.getWindow().getDecorView(), R.id.sender_limit));
    double balance = Double.parseDouble(MessageUtil.getBalance());
    openSendSheet(0);
    Dialog sheet = sendSheet;
    assertEquals("Ravi Kumar - 9811111101", text(sheet.getWindow().getDecorView(), R.id.summary_recepient_name));
    assertEquals(View.VISIBLE, sheet.findViewById(R.id.radioIMPS).getVisibility());
    assertEquals(View.VISIBLE, sheet.findViewById(R.id.radioNEFT).getVisibility());
    // IMPS on 1000 is expected to charge 10.00, so the wallet should drop by 1010 and the sender
    // limit by 1000.
    assertTrue(message(() -> send("1000", "1234")).endsWith("Amount : 1000\nTrnMode : IMPS\nCharge : 10.00"));
    assertTrue(message(() -> press(AlertDialog.BUTTON_POSITIVE)).startsWith("Transaction Successful"));
    assertEquals(String.format("%.2f", limit - 1000), text(screen.getWindow().getDecorView(), R.id.sender_limit));
    assertEquals("", text(sheet.getWindow().getDecorView(), R.id.send_amount));
    assertFalse(sheet.isShowing());
    // Pausing and resuming HomePage refreshes its balance subtitle. For example, 5000.00 would
    // become Bal : 3990.00.
    home.pause().resume();
    assertEquals(String.format("Bal : %.2f", balance - 1010), home.get().getActionBar().getSubtitle());
  }

  @Test
  public void sendMoneyChecks() {
    open();
    loginSender("9800000002");
    // For sender 9800000002, opening the first beneficiary gives a service message instead of a
    // send sheet.
    assertEquals("Temporary Services Not Available", message(() -> openSendSheet(0)));

    open();
    loginSender("9800000001");
    String limit = text(screen.getWindow().getDecorView(), R.id.sender_limit);
    openSendSheet(1);
    assertEquals("Kindly Enter Amount", message(() -> send("", "1234")));
    // A wrong SMS pin is refused before confirmation, while 1234 is accepted.
    assertEquals("Kindly Check SMS Pin", message(() -> send("100", "9999")));
    assertTrue(message(() -> send("100", "1234")).endsWith("Charge : 10.00"));
    press(AlertDialog.BUTTON_NEGATIVE);
    // 30000 is over the shown limit. The message repeats the limit and the limit stays the same.
    assertEquals("Amount Exceeds Sender Limit " + limit, message(() -> send("30000", "1234")));
    assertEquals(limit, text(screen.getWindow().getDecorView(), R.id.sender_limit));
  }

  @Test
  public void deleteBeneficiary() {
    open();
    loginSender("9800000004");
    // This sender's second beneficiary is deleted without an OTP, leaving one row. The first
    // beneficiary needs the OTP dialog.
    assertEquals("Beneficiary Deleted Successfully", message(() -> row(1).findViewById(R.id.ben_delete).performClick()));
    assertEquals(1, rows().getChildCount());

    String sent = sms(() -> row(0).findViewById(R.id.ben_delete).performClick());
    waitUntil(() -> screen.dbOtpDialog != null);
    EditText otp = (EditText) screen.dbOtpView.findViewById(R.id.benOTP);
    assertEquals("", otp.getText().toString());
    sent = sms(() -> screen.dbOtpView.findViewById(R.id.resendDBOTPTxt).performClick());
    assertTrue(toast().startsWith("OTP Sent To"));
    assertEquals("Kindly Enter OTP", message(() -> screen.dbOtpView.findViewById(R.id.bottomDialog_submit).performClick()));
    otp.setText("000000".equals(sent) ? "111111" : "000000");
    assertEquals("Invalid OTP", message(() -> screen.dbOtpView.findViewById(R.id.bottomDialog_submit).performClick()));
    otp.setText(sent);
    assertEquals("Beneficiary Deleted Successfully", message(() -> screen.dbOtpView.findViewById(R.id.bottomDialog_submit).performClick()));
    // Deleting the last beneficiary shows the no-records view.
    assertEquals(View.VISIBLE, screen.findViewById(R.id.nofound).getVisibility());
  }

  private NTDAddRecipient openAddRecipient() {
    shadowOf(screen).clickMenuItem(R.id.action_add_beneficiary);
    // The request intent is kept so that receiveResult can match it later.
    addRequest = shadowOf(screen).getNextStartedActivityForResult().intent;
    assertEquals(NTDAddRecipient.class.getName(), addRequest.getComponent().getClassName());
    return Robolectric.buildActivity(NTDAddRecipient.class, addRequest).setup().get();
  }

  private void fillRecipient(NTDAddRecipient form, String name, String mobile, String ifsc, String account) {
    type(form, R.id.recName, name);
    type(form, R.id.recMobile, mobile);
    type(form, R.id.recIfsc, ifsc);
    type(form, R.id.recAcno, account);
    form.findViewById(R.id.btnAddRecipient).performClick();
  }

  @Test
  public void addBeneficiary() {
    open();
    loginSender("9800000002");
    assertEquals(1, rows().getChildCount());
    NTDAddRecipient form = openAddRecipient();
    fillRecipient(form, "Mohan Das", "9822222202", "icic0000789", "00230012345");
    waitUntil(form::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    // The result is delivered by hand. The screen then lists the new row, showing the bank name
    // and the IFSC in upper case.
    shadowOf(screen).receiveResult(addRequest, Activity.RESULT_OK, null);
    waitUntil(() -> rows().getChildCount() == 2);
    assertEquals("ICICI Bank - 00230012345 - ICIC0000789", text(row(1), R.id.ben_account));
  }

  @Test
  public void firstBeneficiaryIsListed() {
    open();
    loginSender("9800000006");
    // Sender 9800000006 starts with no beneficiaries. Adding the first one must hide the
    // no-records view.
    assertTrue(screen.findViewById(R.id.nofound).isShown());
    NTDAddRecipient form = openAddRecipient();
    fillRecipient(form, "Nila Khan", "9866666601", "SBIN0001234", "30066611101");
    waitUntil(form::isFinishing);
    shadowOf(screen).receiveResult(addRequest, Activity.RESULT_OK, null);
    waitUntil(() -> rows().isShown());
    assertFalse(screen.findViewById(R.id.nofound).isShown());
  }

  @Test
  public void addBeneficiaryChecks() {
    open();
    loginSender("9800000002");
    NTDAddRecipient form = openAddRecipient();
    // Every call fills all four fields again with one bad value. The checks run in this order:
    // name, mobile, IFSC length, account, then IFSC validity.
    assertEquals("Kindly Provide Recipient Name", message(() -> fillRecipient(form, "", "9822222203", "SBIN0001234", "1")));
    assertEquals("Kindly Provide 10 Digit Recipient Mobile No.", message(() -> fillRecipient(form, "Uma", "98222", "SBIN0001234", "1")));
    assertEquals("Kindly Provide 11 Character IFSC", message(() -> fillRecipient(form, "Uma", "9822222203", "SBIN01", "1")));
    assertEquals("Kindly Provide Account No.", message(() -> fillRecipient(form, "Uma", "9822222203", "SBIN0001234", "")));
    assertEquals("Invalid IFSC", message(() -> fillRecipient(form, "Uma", "9822222203", "ABCD0001234", "1")));
    assertFalse(form.isFinishing());
  }

  @Test
  public void locationGoesWithTransaction() {
    open();
    LocationManager locations = screen.getSystemService(LocationManager.class);
    // GPS is turned on before login, and this sender leads the screen to ask for location
    // permission.
    shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    loginSender("9800000003");
    ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
    answerPermission(PackageManager.PERMISSION_DENIED);
    assertEquals("Permission Denied", toast());
    // After the denial, the screen asks again, which shows up as a new request object.
    assertNotSame(asked, shadowOf(screen).getLastRequestedPermission());

    openSendSheet(0);
    // For this sender IMPS is hidden, so the send uses NEFT, charged 5.00 on 500.
    assertEquals(View.GONE, sendSheet.findViewById(R.id.radioIMPS).getVisibility());
    assertTrue(message(() -> send("500", "1234")).endsWith("TrnMode : NEFT\nCharge : 5.00"));
    // Without a location fix, the confirmed transaction is refused.
    assertEquals("Location detail not found", message(() -> press(AlertDialog.BUTTON_POSITIVE)));

    shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    answerPermission(PackageManager.PERMISSION_GRANTED);
    // With permission granted, turning GPS off shows the location-off message and a Provider
    // Disabled toast.
    assertEquals(screen.getString(R.string.location_services_off),
        message(() -> shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false)));
    assertEquals("Provider Disabled", toast());
    shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    assertEquals("Provider Enabled", toast());
    Location here = new Location(LocationManager.GPS_PROVIDER);
    here.setLatitude(18.52);
    here.setLongitude(73.85);
    // The simulated fix, delivered by idling the looper, gives the screen a location, so the same
    // send now succeeds.
    shadowOf(locations).simulateLocation(here);
    shadowOf(Looper.getMainLooper()).idle();
    message(() -> send("500", "1234"));
    assertTrue(message(() -> press(AlertDialog.BUTTON_POSITIVE)).startsWith("Transaction Successful"));
  }

  /** Pulls the list down with touch events and waits out the refresh. */
  private void pull() {
    View swipe = screen.findViewById(R.id.swipe_refresh_layout_recycler_view);
    // One down event and two move events at y 300 form a downward drag. Two seconds of looper time
    // then let the refresh finish.
    for (int y : new int[] {0, 300, 300}) {
      swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y, 0));
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }

  @Test
  public void pullToRefreshMovesThePage() {
    open();
    loginSender("9800000001");
    assertEquals(5, rows().getChildCount());
    pull();
    // The first pull leaves a single row headed by Pooja Iyer, and the second pull brings back
    // five rows.
    assertEquals(1, rows().getChildCount());
    assertEquals("Pooja Iyer - 9811111106", text(row(0), R.id.ben_name));
    pull();
    assertEquals(5, rows().getChildCount());
  }
}
