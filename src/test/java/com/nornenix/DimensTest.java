/*
 * Checks that the sdp dimension resources scale with screen density: _100sdp resolves to 100 dp
 * rounded, and _minus5sdp to minus 5 dp.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DimensTest {
  @Test
  public void handlesResolveToTheirSizes() {
    Resources res = RuntimeEnvironment.getApplication().getResources();
    float density = res.getDisplayMetrics().density;
    // At a density of 2, for example, these come to 200 and -10 pixels.
    assertEquals(Math.round(100 * density), res.getDimensionPixelSize(Dimens._100sdp));
    assertEquals(-Math.round(5 * density), res.getDimensionPixelSize(Dimens._minus5sdp));
  }
}
