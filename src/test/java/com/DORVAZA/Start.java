package com.DORVAZA;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTabHost;
import support.TestSupport;

/**
 * The start command (not part of the normal test run: its name matches no test pattern):
 * mvn -q -B test -Dtest=Start [-Dactivity=com.DORVAZA.LoginActivity]
 * Starts the stand-in server, opens the launcher (or the named activity; for a com.nornenix one,
 * after setting the module's session) as a host app would, prints the texts its screen shows and
 * saves a picture of its window as target/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
  @Test
  @SuppressWarnings("unchecked")
  public void start() throws Exception {
    TestSupport.startServer();
    String name = System.getProperty("activity", LoginEnquiryTab.class.getName());
    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
    if (name.startsWith("com.nornenix.")) com.nornenix.Np.host();
    Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.DORVAZA", name);
    Activity activity = Robolectric.buildActivity(type, intent).setup().get();
    TestSupport.waitUntil(() -> true);
    System.out.println("== " + name + " (stand-in server at " + System.getProperty("stub.server") + ")");
    View window = activity.getWindow().getDecorView();
    print(window);
    TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
    for (int i = 1; tabs != null && shadowOf(tabs).getSpecByTag("tab" + i) != null; i++) {
      ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(tabs).getSpecByTag("tab" + i));
      System.out.println("tab: " + spec.getIndicatorLabel() + " -> " + spec.getContentAsIntent().getComponent().getShortClassName());
    }
    Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(bitmap));
    File file = new File("target", type.getSimpleName() + ".png");
    try (OutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("picture: " + file.getAbsolutePath());
  }

  static void print(View view) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      String shown = text.getText().length() > 0 ? text.getText().toString()
          : text.getHint() != null ? "[" + text.getHint() + "]" : "";
      if (!shown.isEmpty()) System.out.println((view instanceof EditText ? "field: " : "text: ") + shown);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
  }
}
