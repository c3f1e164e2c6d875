/*
 * Exercises LoginActivity against the server that Ui.reset starts. A good sign-in opens HomePage
 * and stores the device token. A prompt-type reply holds navigation behind a dialog that survives
 * recreation. Wrong or invalid input shows messages without starting anything, and remember-me
 * keeps or clears the credentials across freshly built activities. The permission refusal, footer
 * link, password eye, exit dialog and forgot-password screen are covered as well. Setup grants the
 * storage and phone-state permissions before building the activity, and keeps the controller for
 * recreation.
 */
package com.DORVAZA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import com.allmodulelib.HelperLib.SessionManage;
import com.allmodulelib.data.MessageUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
  /**
   * Kept so that promptTypeOneShowsTheReplyFirst can recreate this same activity and find its
   * dialog restored.
   */
  ActivityController<LoginActivity> controller;
  LoginActivity activity;

  @Before
  public void open() {
    Ui.reset();
    // Both permissions are granted before setup() builds the activity;
    // footerBackEyeAndPermissionRefusal feeds a refusal to the callback directly instead.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE);
    controller = Robolectric.buildActivity(LoginActivity.class).setup();
    activity = controller.get();
  }

  /**
   * Only fills the two fields and leaves pressing R.id.btn to the caller, so the same helper also
   * serves typing-only checks such as the password filter.
   */
  void login(String userId, String password) {
    TestSupport.type(activity, R.id.username, userId);
    TestSupport.type(activity, R.id.password, password);
  }

  @Test
  public void goodCredentialsOpenHomePageAndSendTheDeviceToken() {
    // The token is read before the login, so it can later be compared with what MessageUtil and
    // the session hold. The waits allow for the update arriving after HomePage has started.
    String token = FirebaseInstanceId.getInstance().getToken();
    SessionManage session = new SessionManage(activity);
    login("retailer1", "pass123");
    activity.findViewById(R.id.btn).performClick();
    assertEquals(HomePage.class.getName(), Ui.started(activity).getComponent().getClassName());
    TestSupport.waitUntil(() -> token.equals(MessageUtil.getToken()));
    assertEquals(token, session.getToken());

    // A stale stored token must be overwritten by the next sign-in, which shows the token is sent
    // again and not only when nothing is stored.
    session.setToken("stale");
    activity.findViewById(R.id.btn).performClick();
    Ui.started(activity);
    TestSupport.waitUntil(() -> token.equals(session.getToken()));
  }

  @Test
  public void promptTypeOneShowsTheReplyFirst() {
    // For agent2 the prompt must appear before HomePage does. The wait requires both the dialog
    // fragment and the "Token updated" status to be present.
    login("agent2", "agent@2");
    activity.findViewById(R.id.btn).performClick();
    TestSupport.waitUntil(() -> activity.getFragmentManager().findFragmentByTag("dialog") != null
        && "Token updated".equals(MessageUtil.getStatusMessage()));
    // Recreating checks that the dialog is a fragment tagged "dialog" that comes back with its
    // message. Nothing may start until its positive button is pressed.
    activity = controller.recreate().get();
    TestSupport.waitUntil(() -> activity.getFragmentManager().findFragmentByTag("dialog") != null);
    AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog")).getDialog();
    assertEquals("Your KYC documents are pending: please upload them this week.", shadowOf(dialog).getMessage());
    assertNull(shadowOf(activity).getNextStartedActivity());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertEquals(HomePage.class.getName(), Ui.started(activity).getComponent().getClassName());
  }

  @Test
  public void wrongCredentialsShowTheServiceMessage() {
    login("retailer1", "nope");
    // The message is the service's own text, and no page may start after it.
    assertEquals("Invalid user id or password", TestSupport.click(activity, R.id.btn));
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void badInputAndNoNetworkSendNothing() {
    // Each step fixes the field refused in the previous step and breaks the next one: an empty id,
    // then an empty password, a quote in the password, a hyphen in the id, and finally no active
    // network.
    assertEquals(activity.getString(R.string.plsenteruseid), TestSupport.click(activity, R.id.btn));
    login("retailer1", "");
    assertEquals(activity.getString(R.string.plsenterpassword), TestSupport.click(activity, R.id.btn));
    // The quote is refused while it is being typed, so typing alone raises pwd_errormsg, and
    // pressing the button afterwards gives the same text.
    assertEquals(activity.getString(R.string.pwd_errormsg), TestSupport.message(() -> login("retailer1", "pa'ss")));
    assertEquals(activity.getString(R.string.pwd_errormsg), TestSupport.click(activity, R.id.btn));
    login("retail-1", "pass123");
    assertEquals(activity.getString(R.string.uid_error), TestSupport.click(activity, R.id.btn));
    // With the active network set to null, valid input only gets the checkinternet text.
    shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    login("retailer1", "pass123");
    assertEquals(activity.getString(R.string.checkinternet), TestSupport.click(activity, R.id.btn));
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void rememberMeKeepsOrClearsTheCredentials() {
    login("retailer1", "pass123");
    ((CheckBox) activity.findViewById(R.id.chkRem)).setChecked(true);
    activity.findViewById(R.id.btn).performClick();
    Ui.started(activity);
    LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
    assertEquals("retailer1", ((EditText) next.findViewById(R.id.username)).getText().toString());
    assertEquals("pass123", ((EditText) next.findViewById(R.id.password)).getText().toString());
    assertTrue(((CheckBox) next.findViewById(R.id.chkRem)).isChecked());

    ((CheckBox) next.findViewById(R.id.chkRem)).setChecked(false);
    next.findViewById(R.id.btn).performClick();
    Ui.started(next);
    next = Robolectric.buildActivity(LoginActivity.class).setup().get();
    // Unchecking the box and signing in again clears the stored id, and the next screen starts
    // with the box unchecked.
    assertEquals("", ((EditText) next.findViewById(R.id.username)).getText().toString());
    assertFalse(((CheckBox) next.findViewById(R.id.chkRem)).isChecked());
  }

  @Test
  public void footerBackEyeAndPermissionRefusal() {
    // Request code 100 with a denied result must produce the refusal message.
    assertEquals("Permission Compulsary", TestSupport.message(() -> activity.onRequestPermissionsResult(100,
        new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED})));

    activity.findViewById(R.id.footer_login).performClick();
    Intent web = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, web.getAction());
    assertEquals(BaseActivity.footerUrl, web.getDataString());

    EditText password = (EditText) activity.findViewById(R.id.password);
    // A touch one pixel inside the right edge lands on the eye. Pressing down switches the field
    // to plain text, and lifting restores the password variation.
    float x = password.getRight() - 1;
    password.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
    assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
    password.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

    // Confirming exit finishes the activity and starts an intent in the home category, so the
    // check waits for isFinishing first.
    assertEquals("Do you want to exit?", TestSupport.message(activity::onBackPressed));
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    TestSupport.waitUntil(activity::isFinishing);
    assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
  }

  @Test
  public void forgotPasswordSendsTheUserId() {
    activity.findViewById(R.id.forgot_password).performClick();
    // The login screen finishes itself before ForgetPwd starts, and the ForgetPwd built from that
    // same intent sends the id.
    assertTrue(activity.isFinishing());
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(ForgetPwd.class.getName(), intent.getComponent().getClassName());
    ForgetPwd screen = Robolectric.buildActivity(ForgetPwd.class, intent).setup().get();
    TestSupport.type(screen, R.id.fp_userid, "retailer1");
    assertEquals("Your password has been sent by SMS to ******3210", TestSupport.click(screen, R.id.fp_submit));
  }

  @Test
  public void forgotPasswordRefusesEmptyAndUnknownIds() {
    ForgetPwd screen = Robolectric.buildActivity(ForgetPwd.class).setup().get();
    // An empty id gets the same plsenteruseid text that the login screen uses.
    assertEquals(activity.getString(R.string.plsenteruseid), TestSupport.click(screen, R.id.fp_submit));
    TestSupport.type(screen, R.id.fp_userid, "ghost");
    assertEquals("User ID ghost is not registered", TestSupport.click(screen, R.id.fp_submit));
  }
}
