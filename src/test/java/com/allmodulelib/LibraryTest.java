package com.allmodulelib;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import org.robolectric.RuntimeEnvironment;
import com.DORVAZA.Ui;
import com.allmodulelib.HelperLib.DatabaseHelper;
import com.allmodulelib.data.MessageUtil;
import com.allmodulelib.data.StateModel;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
  Context context = RuntimeEnvironment.getApplication();

  @Test
  public void stateTableIsSeededOnceAndOldRecentRowsGo() {
    ArrayList<StateModel> states = new BasePage().getStateList(context, DatabaseHelper.STATE_TABLE);
    assertEquals(36, states.size());
    assertEquals(1, states.get(0).getId());
    assertEquals("Andhra Pradesh", states.get(0).getName());
    assertEquals(36, new BasePage().getStateList(context, DatabaseHelper.STATE_TABLE).size());

    DatabaseHelper db = new DatabaseHelper(context);
    long now = System.currentTimeMillis();
    for (long age : new long[] {1, 30}) {
      ContentValues row = new ContentValues();
      row.put("Detail", "age " + age);
      row.put("Time", now - age * 3600_000L);
      db.getWritableDatabase().insert(DatabaseHelper.TABLE_RECENT, null, row);
    }
    db.deleteOldRecords(DatabaseHelper.TABLE_RECENT, -24);
    try (Cursor all = db.getAllRows(DatabaseHelper.TABLE_RECENT);
        Cursor young = db.findRows(DatabaseHelper.TABLE_RECENT, "Detail", "age 1")) {
      assertEquals(1, all.getCount());
      assertEquals(1, young.getCount());
    }
    db.close();
  }

  @Test
  public void failedOrUnknownRequestsGiveTheCommonError() {
    Ui.reset();
    AtomicReference<String> result = new AtomicReference<>();
    new WebService(context).sendRequest("0", "NoSuchMethod", "", "", "", result::set);
    TestSupport.waitUntil(() -> result.get() != null);
    assertEquals("-1", result.get());
    assertEquals(context.getString(R.string.common_error), MessageUtil.getStatusMessage());
  }
}
