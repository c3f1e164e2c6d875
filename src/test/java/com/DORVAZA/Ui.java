package com.DORVAZA;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.allmodulelib.ThemeConfig;
import com.allmodulelib.WebService;
import com.allmodulelib.data.MessageUtil;
import com.allmodulelib.data.ReportData;
import support.TestSupport;

/** What the login app's tests share: a clean start, and waiting for screens. */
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

  /** Waits for the activity to start another and returns that intent. */
  public static Intent started(Activity activity) {
    TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
    return shadowOf(activity).getNextStartedActivity();
  }
}
