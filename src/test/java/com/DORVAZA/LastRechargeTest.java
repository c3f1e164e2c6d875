/*
 * Reaches the last-recharge screen the way a user does: sign in, open a start page, press its
 * last-recharge button, then build LastRecharge from the intent that page started. The tests check
 * the two-row list and the text of its first row, and which menu items each user level gets. They
 * also check the status prompt's answers for a known number, an unknown one and an empty one.
 * Sign-out and back are covered too: back must return to whichever page opened the screen.
 */
package com.DORVAZA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.allmodulelib.ThemeConfig;
import com.allmodulelib.WebService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LastRechargeTest {
  @Before
  public void signIn() {
    // Ui.reset blanks WebService.userId and password, so the sign-in values have to be set after
    // it and not before.
    Ui.reset();
    WebService.userId = "retailer1";
    WebService.password = "pass123";
  }

  /**
   * The start page is a parameter because backFollowsTheReturnPage opens the screen from both
   * HomePage and ReportList. Passing on the intent that page started keeps whatever the page put
   * in it for LastRecharge to read.
   */
  LastRecharge open(Class<? extends BaseActivity> from) {
    BaseActivity page = Robolectric.buildActivity(from).setup().get();
    page.findViewById(R.id.btn_lastrecharge).performClick();
    return Robolectric.buildActivity(LastRecharge.class, Ui.started(page)).setup().get();
  }

  @Test
  public void listsTheUsersRecharges() {
    ListView list = (ListView) open(HomePage.class).findViewById(R.id.listLastRecharge);
    assertEquals(2, list.getAdapter().getCount());
    View row = list.getAdapter().getView(0, null, list);
    assertEquals("2024-05-02 18:40  #RC1002", ((TextView) row.findViewById(R.id.trn_date)).getText().toString());
    assertEquals("9812345678", ((TextView) row.findViewById(R.id.trn_mobile)).getText().toString());
    assertEquals("Jio", ((TextView) row.findViewById(R.id.trn_operator)).getText().toString());
    assertEquals("Rs 239", ((TextView) row.findViewById(R.id.trn_amount)).getText().toString());
    assertEquals("Pending", ((TextView) row.findViewById(R.id.trn_status)).getText().toString());
  }

  @Test
  public void menuFollowsTheLevels() {
    LastRecharge screen = open(HomePage.class);
    // userLevel is a library static read while the menu is built, so each level gets a fresh
    // RoboMenu and a new onCreateOptionsMenu call. Level 1 shows the status item; level 0 hides it
    // but keeps sign-out.
    ThemeConfig.userLevel = 1;
    RoboMenu menu = new RoboMenu(screen);
    screen.onCreateOptionsMenu(menu);
    assertNotNull(menu.findItem(R.id.action_recharge_status));
    ThemeConfig.userLevel = 0;
    menu = new RoboMenu(screen);
    screen.onCreateOptionsMenu(menu);
    assertNull(menu.findItem(R.id.action_recharge_status));
    assertNotNull(menu.findItem(R.id.action_signout));
  }

  /**
   * Each call opens a new prompt and answers the latest dialog, so the three calls in
   * rechargeStatusShowsTheServiceAnswer each fill their own dialog rather than an earlier one.
   */
  String status(LastRecharge screen, String number) {
    screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_recharge_status));
    AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
    ((EditText) shadowOf(ask).getView()).setText(number);
    return TestSupport.message(() -> ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
  }

  @Test
  public void rechargeStatusShowsTheServiceAnswer() {
    LastRecharge screen = open(HomePage.class);
    assertEquals("Recharge of Rs 239 on 9812345678 (Jio), Trn ID RC1002: Pending", status(screen, "9812345678"));
    assertEquals("No recharge found for 9900112233", status(screen, "9900112233"));
    // An empty number yields the app's plsentermobile resource text rather than a reply from the
    // service.
    assertEquals(screen.getString(R.string.plsentermobile), status(screen, ""));
  }

  @Test
  public void signOutReturnsToTheLoginTabs() {
    LastRecharge screen = open(HomePage.class);
    screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_signout));
    assertEquals(LoginEnquiryTab.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    // Sign-out is checked on both of its effects: the login tabs start, and the static userId is
    // emptied.
    assertEquals("", WebService.userId);
  }

  @Test
  public void backFollowsTheReturnPage() {
    LastRecharge screen = open(HomePage.class);
    // Back starts the page that opened the screen, so each origin is checked through the class of
    // the next started activity.
    screen.onBackPressed();
    assertEquals(HomePage.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    screen = open(ReportList.class);
    screen.onBackPressed();
    assertEquals(ReportList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
  }
}
