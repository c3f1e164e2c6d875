/*
 * Tests the report list screens. Three of the lists show rows stored in the session, and the
 * page_type extra picks which rows and titles appear. Each report screen's Show button fetches
 * rows and opens its list. Pressing back on a list starts its report screen.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.nornenix.model.AepsReportItem;
import com.nornenix.model.AppSession;
import com.nornenix.model.CreditCardReportItem;
import com.nornenix.model.UtilityReportItem;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ReportListTest {
  @Rule public final TestRule session = Np.session();
  /**
   * With no page type, no extra is added, and each list falls back to its default view.
   */
  private static <T extends Activity> T open(Class<T> screen, String pageType) {
    Intent intent = new Intent();
    if (pageType != null) intent.putExtra("page_type", pageType);
    return Robolectric.buildActivity(screen, intent).setup().get();
  }

  @Test
  public void listsShowTheSessionRowsAndBackOpensTheirReport() {
    AppSession.setaepsrnrpt(new ArrayList<>(List.of(new AepsReportItem("AEPS1001", "18-12-2026", "Cash Withdraw", "1000.00", "SUCCESS"))));
    AppSession.setNpcreditcardlist(new ArrayList<>(List.of(new CreditCardReportItem("CC77", "17-12-2026", "XXXX4321", "2500.00", "PENDING"))));
    AppSession.setutilitytrnrpt(new ArrayList<>(List.of(new UtilityReportItem("UT9", "16-12-2026", "Electricity", "640.00", "FAILED"))));
    // The matm page shows the same AEPS rows but titles them MATM, and the detail line joins the
    // id and the date with a bar.
    NPAepsrptlist matm = open(NPAepsrptlist.class, "matm");
    assertEquals("MATM Cash Withdraw", Np.row(matm, R.id.list_walletReport, R.id.rpt_title));
    assertEquals("AEPS1001 | 18-12-2026", Np.row(matm, R.id.list_walletReport, R.id.rpt_detail));
    NPAepsrptlist aeps = open(NPAepsrptlist.class, null);
    assertEquals("AEPS Cash Withdraw", Np.row(aeps, R.id.list_walletReport, R.id.rpt_title));
    NPCreditReportList credit = open(NPCreditReportList.class, null);
    assertEquals("PENDING", Np.row(credit, R.id.list_creditReport, R.id.rpt_status));
    // The other-service list shows utility rows only with the utility page type. Without it, row
    // returns none.
    assertEquals("none", Np.row(open(NPOtherSerreport.class, null), R.id.list_serReport, R.id.rpt_title));
    NPOtherSerreport utility = open(NPOtherSerreport.class, "utility");
    assertEquals("640.00", Np.row(utility, R.id.list_serReport, R.id.rpt_amount));

    Activity[] screens = {aeps, credit, utility};
    // Reports are paired by index with their list screens. The last back intent also carries the
    // page name Utility Report.
    Class<?>[] reports = {NPAEPSReport.class, NP_IPCreditcardReport.class, NPOtherUtilitytransactionReport.class};
    Intent back = null;
    for (int i = 0; i < screens.length; i++) {
      screens[i].onBackPressed();
      back = shadowOf(screens[i]).getNextStartedActivity();
      assertEquals(reports[i].getName(), back.getComponent().getClassName());
    }
    assertEquals("Utility Report", back.getStringExtra("pagenm"));
  }

  @Test
  public void creditCardReportListsTheAgentsCardPayments() {
    // Here the rows come from the server through the report screen instead of from the session.
    assertEquals("Card XXXX4321", Np.row(Np.show(NP_IPCreditcardReport.class, NPCreditReportList.class), R.id.list_creditReport, R.id.rpt_title));
  }

  @Test
  public void utilityReportListsTheAgentsUtilityPayments() {
    assertEquals("Electricity", Np.row(Np.show(NPOtherUtilitytransactionReport.class, NPOtherSerreport.class), R.id.list_serReport, R.id.rpt_title));
  }

  @Test
  public void anErrorReplyIsShownAndNoListOpens() {
    // An empty session id makes the report request fail. Show displays the error and no list is
    // started.
    AppSession.setSessionId("");
    Activity report = Robolectric.buildActivity(NPAEPSReport.class).setup().get();
    assertEquals("Invalid session, please login again", TestSupport.click(report, R.id.np_rpt_show));
    assertNull(shadowOf(report).getNextStartedActivity());
  }
}
