/*
 * Signed-in home screen: greets the user, opens the last-recharge list, reports or money transfer,
 * and refreshes the shown balance each time it comes to the front.
 */
package com.DORVAZA;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.allmodulelib.BasePage;
import com.allmodulelib.WebService;
import com.solritra.ntdmoneytransfer.NTDMTSend;

public class HomePage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);
        ((TextView) findViewById(R.id.home_message)).setText("Welcome " + WebService.userId);
        findViewById(R.id.btn_lastrecharge).setOnClickListener(v -> openLastRecharge("home"));
        findViewById(R.id.btn_reports).setOnClickListener(v -> startActivity(new Intent(this, ReportList.class)));
        findViewById(R.id.btn_moneytransfer).setOnClickListener(v -> startActivity(new Intent(this, NTDMTSend.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, showing whatever balance the most recent service
        // reply left in MessageUtil; it asks the service for nothing.
        BasePage.refreshBalance(this);
    }
}
