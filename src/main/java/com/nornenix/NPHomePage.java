/*
 * Shows the module's home layout with the session theme colour on the action bar and makes each of
 * its seven buttons open one screen: the AEPS, Aadhaar Pay, settlement and self-bank flows and the
 * three report pages. Each screen is opened by the same private helper.
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.nornenix.model.AppSession;

/** The module's home: a button for each of its screens. */
public final class NPHomePage extends MainActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.np_homepage);
        // Color.parseColor throws IllegalArgumentException when the session colour is not a valid
        // colour string such as the default "#1976D2".
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppSession.getThemeColor())));
        open(R.id.np_home_aeps, NPAeps.class);
        open(R.id.np_home_aadharpay, NPAdharpay.class);
        open(R.id.np_home_settlement, NPAepsFundsettlemnt.class);
        open(R.id.np_home_selfbank, NPSelfBank.class);
        open(R.id.np_home_aepsreport, NPAEPSReport.class);
        open(R.id.np_home_ccreport, NP_IPCreditcardReport.class);
        open(R.id.np_home_utilityreport, NPOtherUtilitytransactionReport.class);
    }

    private void open(int button, Class<?> screen) {
        findViewById(button).setOnClickListener(v -> {
            startActivity(new Intent(this, screen));
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            // Finishing the home page keeps it off the back stack, so pressing back on a report
            // page ends that page; NPReportPage's onBackPressed then starts the home page again.
            finish();
        });
    }
}
