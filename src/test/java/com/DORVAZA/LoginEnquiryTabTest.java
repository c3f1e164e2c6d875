/*
 * Checks the launcher and its enquiry form. The launcher's TabHost must hold tab1, labelled Login
 * and opening LoginActivity, and tab2, labelled Enquiry and opening Enquiry. The form tests send a
 * name containing &, < and > and expect it echoed back unchanged. They also expect refusals for a
 * missing message and for a five-digit mobile.
 */
package com.DORVAZA;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LoginEnquiryTabTest {
  @Before
  public void reset() {
    // Each test starts from Ui.reset, so statics left behind by another test class cannot leak
    // into the form or tab checks.
    Ui.reset();
  }

  @Test
  public void launcherHoldsLoginAndEnquiryTabs() {
    LoginEnquiryTab activity = Robolectric.buildActivity(LoginEnquiryTab.class).setup().get();
    TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
    ShadowTabSpec login = shadowOf(shadowOf(tabHost).getSpecByTag("tab1"));
    ShadowTabSpec enquiry = shadowOf(shadowOf(tabHost).getSpecByTag("tab2"));
    assertEquals("Login", login.getIndicatorLabel());
    assertEquals(LoginActivity.class.getName(), login.getContentAsIntent().getComponent().getClassName());
    assertEquals("Enquiry", enquiry.getIndicatorLabel());
    assertEquals(Enquiry.class.getName(), enquiry.getContentAsIntent().getComponent().getClassName());
  }

  @Test
  public void enquirySendsTheFormAndShowsTheAnswer() {
    Enquiry screen = Robolectric.buildActivity(Enquiry.class).setup().get();
    TestSupport.type(screen, R.id.enq_name, "Meera & Co <Pune>");
    TestSupport.type(screen, R.id.enq_mobile, "9000000001");
    TestSupport.type(screen, R.id.enq_message, "Need a distributor id");
    String answer = TestSupport.click(screen, R.id.enq_submit);
    // The enquiry number varies, so only the text around it is compared: up to and including EN,
    // then from six characters after the start of EN. For example, in "...EN1234. We will..." the
    // second part starts at ". We will".
    assertEquals("Thank you Meera & Co <Pune>, your enquiry number is EN",
        answer.substring(0, answer.indexOf("EN") + 2));
    assertEquals(". We will call you on 9000000001.", answer.substring(answer.indexOf("EN") + 6));
  }

  @Test
  public void enquiryRefusesEmptyFieldsAndBadNumbers() {
    Enquiry screen = Robolectric.buildActivity(Enquiry.class).setup().get();
    TestSupport.type(screen, R.id.enq_name, "Meera");
    TestSupport.type(screen, R.id.enq_mobile, "9000000001");
    // The message field is still empty here, so fill_all comes back even though the name and
    // mobile are valid.
    assertEquals(screen.getString(R.string.fill_all), TestSupport.click(screen, R.id.enq_submit));
    TestSupport.type(screen, R.id.enq_message, "Hello");
    TestSupport.type(screen, R.id.enq_mobile, "12345");
    assertEquals("Please enter a valid 10 digit mobile number", TestSupport.click(screen, R.id.enq_submit));
  }
}
