package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.adapter.AepsReportAdapter;
import com.nornenix.model.AepsReportItem;
import com.nornenix.model.AppSession;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Shows the AEPS or mATM transaction report list held in AppSession.
 */
public final class NPAepsrptlist extends MainActivity {
    public NPAepsrptlist() {
        // Unused view cache of the Kotlin view bindings
        new LinkedHashMap<>();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always returns to NPAEPSReport, whatever screen opened this one.
        startActivity(new Intent(this, NPAEPSReport.class));
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_npwalletrptlist);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(AppSession.getThemeColor()));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(colorDrawable);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_walletReport);
        AepsReportAdapter aepsReportAdapter;
        // Case-insensitive match against "matm"; any other or missing page_type shows the list as
        // "aeps". Both cases use the same session list.
        if (g.m.e_2.g(getIntent().getStringExtra("page_type"), "matm", false, 2, (Object) null)) {
            ArrayList<AepsReportItem> list = AppSession.getaepsrnrpt();
            aepsReportAdapter = new AepsReportAdapter(list, this, "matm");
        } else {
            ArrayList<AepsReportItem> list2 = AppSession.getaepsrnrpt();
            aepsReportAdapter = new AepsReportAdapter(list2, this, "aeps");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(aepsReportAdapter);
    }
}
