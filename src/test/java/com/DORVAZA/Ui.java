package com.DORVAZA;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;
import com.allmodulelib.ThemeConfig;
import com.allmodulelib.WebService;
import com.allmodulelib.data.MessageUtil;
import com.allmodulelib.data.ReportData;
import org.robolectric.shadows.ShadowAlertDialog;
import support.TestSupport;

/** What the login app's tests share: a clean start, typing, and waiting for dialogs and screens. */
public final class Ui {
  private Ui() {}

  /** Starts the stand-in server and forgets what an earlier test left in the library's statics. */
  public static void reset() {
    TestSupport.startServer();
    WebService.userId = "";
    WebService.password = "";
    ThemeConfig.userLevel = 0;
    MessageUtil.setStatusMessage("");
    ReportData.transactionList.clear();
  }

  public static void type(Activity activity, int id, String text) {
    ((TextView) activity.findViewById(id)).setText(text);
  }

  /** Runs the action and returns the message of the dialog it leads to, waiting for the server. */
  public static String message(Runnable action) {
    AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
    action.run();
    TestSupport.waitUntil(() -> {
      AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
      return d != null && d != before && !(d instanceof ProgressDialog);
    });
    return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
  }

  public static String click(Activity activity, int id) {
    return message(() -> activity.findViewById(id).performClick());
  }

  /** Waits for the activity to start another and returns that intent. */
  public static Intent started(Activity activity) {
    TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
    return shadowOf(activity).getNextStartedActivity();
  }
}
