package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.model.AppSession;
import com.nornenix.model.UtilityReportItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Shows the utility transaction report from AppSession.
 */
public final class NPOtherSerreport extends MainActivity {
    public NPOtherSerreport() {
        // Unused view cache of the Kotlin view bindings
        new LinkedHashMap<>();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, NPOtherUtilitytransactionReport.class);
        // The report screen needs the page name extra to open properly when returning here.
        intent.putExtra("pagenm", getResources().getString(R.string.npotherutilityreport));
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_npserreport);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(AppSession.getThemeColor()));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(colorDrawable);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_serReport);
        // Without a page_type extra the list stays empty; only the presence of the extra is
        // checked, not its value.
        if (getIntent().hasExtra("page_type")) {
            RecyclerView recyclerView2 = (RecyclerView) findViewById(R.id.list_serReport);
            ArrayList<UtilityReportItem> list = AppSession.getutilitytrnrpt();
            UtilityReportAdapter utilityReportAdapter = new UtilityReportAdapter(list, this);
            recyclerView2.setLayoutManager(new LinearLayoutManager(this));
            recyclerView2.setItemAnimator(new DefaultItemAnimator());
            recyclerView2.setAdapter(utilityReportAdapter);
        }
    }
}
