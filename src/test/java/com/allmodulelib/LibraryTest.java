/*
 * Checks that WebService.sendRequest reports an unknown method name as "-1" through its callback.
 * It must also set MessageUtil's status message to the common_error resource.
 */
package com.allmodulelib;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import com.DORVAZA.Ui;
import com.allmodulelib.data.MessageUtil;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
  Context context = RuntimeEnvironment.getApplication();

  @Test
  public void failedOrUnknownRequestsGiveTheCommonError() {
    Ui.reset();
    AtomicReference<String> result = new AtomicReference<>();
    new WebService(context).sendRequest("0", "NoSuchMethod", "", "", "", result::set);
    // The callback arrives after sendRequest returns, so the test waits until the reference is
    // set.
    TestSupport.waitUntil(() -> result.get() != null);
    assertEquals("-1", result.get());
    assertEquals(context.getString(R.string.common_error), MessageUtil.getStatusMessage());
  }
}
