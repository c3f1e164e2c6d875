/*
 * Shows a list of transaction records under a mini-statement title and sends the user back to
 * whichever screen the "returnPage" extra names. onCreate installs a crash handler, reads that
 * extra, hides the button row and binds a ReportAdapter to the static ReportData.transactionList.
 * The options menu shown depends on the user level, and menu picks hand off to helpers inherited
 * from BaseActivity.
 */
package com.DORVAZA;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.DORVAZA.crash.CrashHandler;
import com.allmodulelib.BasePage;
import com.allmodulelib.ThemeConfig;
import com.allmodulelib.adapter.ReportAdapter;
import com.allmodulelib.data.ReportData;

public class LastRecharge extends BaseActivity {

    String returnPage;
    ListView reportListView;
    ReportAdapter reportAdapter;
    LinearLayout buttonLayout;

    @Override
    public void onBackPressed() {
        // When the inherited navigation drawer is open, back only closes it and the screen stays.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            // finish() runs before the target is chosen, so for any returnPage other than "home"
            // or "report" the screen just closes without starting another.
            finish();
            Intent intent;
            // The comparison is case-sensitive: "home" opens HomePage and "report" opens
            // ReportList.
            if (returnPage.equals("home")) {
                intent = new Intent(this, HomePage.class);
            }else if (returnPage.equals("report")) {
                intent = new Intent(this, ReportList.class);
            }else {
                return;
            }
            // CLEAR_TOP reuses a copy of the target already in the back stack, clearing the
            // activities above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lastrecharge_report);

        final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();

        // A new CrashHandler is set only if the current default handler is not already one.
        if (!(oldHandler instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title is wrapped in a font tag so Html.fromHtml draws it in white over the
        // status-bar-coloured bar.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.ministatement) + "</font>"));

        returnPage = getIntent().getStringExtra("returnPage");

        reportListView = (ListView) findViewById(R.id.listLastRecharge);
        buttonLayout = (LinearLayout) findViewById(R.id.btnLayout);
        buttonLayout.setVisibility(View.GONE);

        // The adapter reads the shared static list directly; this screen loads nothing itself, so
        // it shows whatever that list holds when it is created.
        reportAdapter = new ReportAdapter(LastRecharge.this, R.layout.trnreport_custom_row, ReportData.transactionList);
        reportListView.setAdapter(reportAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Users whose level reaches menuLevel get the menu_rt menu; everyone else gets only the
        // sign-out menu.
        if (ThemeConfig.userLevel >= ThemeConfig.menuLevel) {
            getMenuInflater().inflate(R.menu.menu_rt, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the recharge-status and sign-out ids are handled; any other item falls through and
        // still returns true, marking the event consumed.
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                showRechargeStatus(this);
                break;
            case R.id.action_signout:
                signOut(this);
                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress indicator shown through BasePage so it is not left up when the
        // screen leaves the foreground.
        BasePage.closeProgress();
    }


}
