/*
 * Reports menu that reuses the home layout, hiding all but the last-recharge button, which opens
 * the list with return page "report".
 */
package com.DORVAZA;

import android.os.Bundle;
import android.view.View;

public class ReportList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);
        setTitle(R.string.reports);
        // GONE also frees the hidden views' space in the layout.
        findViewById(R.id.home_message).setVisibility(View.GONE);
        findViewById(R.id.btn_reports).setVisibility(View.GONE);
        findViewById(R.id.btn_moneytransfer).setVisibility(View.GONE);
        findViewById(R.id.btn_lastrecharge).setOnClickListener(v -> openLastRecharge("report"));
    }
}
