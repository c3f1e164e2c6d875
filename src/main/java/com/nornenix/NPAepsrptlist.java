/*
 * Lists the AEPS report rows stored in AppSession in a vertical RecyclerView. The adapter gets
 * "matm" when the page_type extra equals "matm", and "aeps" for any other value or when the extra
 * is missing. Pressing back runs the default back handling, then opens the AEPS report screen with
 * a left-slide animation.
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.adapter.AepsReportAdapter;
import com.nornenix.model.AppSession;

public final class NPAepsrptlist extends MainActivity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, NPAEPSReport.class));
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_npwalletrptlist);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppSession.getThemeColor())));
        RecyclerView recyclerView = findViewById(R.id.list_walletReport);
        AepsReportAdapter aepsReportAdapter;
        // Calling equals on the literal stays false, with no exception, when the extra is absent.
        if ("matm".equals(getIntent().getStringExtra("page_type"))) {
            aepsReportAdapter = new AepsReportAdapter(AppSession.getaepsrnrpt(), this, "matm");
        } else {
            aepsReportAdapter = new AepsReportAdapter(AppSession.getaepsrnrpt(), this, "aeps");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(aepsReportAdapter);
    }
}
