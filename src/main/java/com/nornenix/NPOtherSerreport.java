/*
 * Shows the utility transaction report held in AppSession, but only when the opening intent has a
 * page_type extra, whatever its value. Without that extra the RecyclerView gets neither a layout
 * manager nor an adapter, so the screen shows no rows. Pressing back opens the utility report
 * screen and passes its page title as "pagenm".
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.model.AppSession;

public final class NPOtherSerreport extends MainActivity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, NPOtherUtilitytransactionReport.class);
        // The title is taken from a string resource and passed as the "pagenm" extra to the screen
        // opened on back.
        intent.putExtra("pagenm", getResources().getString(R.string.npotherutilityreport));
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_npserreport);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppSession.getThemeColor())));
        RecyclerView recyclerView = findViewById(R.id.list_serReport);
        if (getIntent().hasExtra("page_type")) {
            UtilityReportAdapter utilityReportAdapter = new UtilityReportAdapter(AppSession.getutilitytrnrpt(), this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(utilityReportAdapter);
        }
    }
}
