/*
 * Shows the credit card report list held in AppSession in a vertical RecyclerView, on a toolbar
 * tinted with the session theme color. Pressing back runs the default back handling, then opens
 * the credit card report screen with a left-slide animation.
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.adapter.CreditReportAdapter;
import com.nornenix.model.AppSession;

public final class NPCreditReportList extends MainActivity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, NP_IPCreditcardReport.class));
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ipcreditrptlist_layout);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppSession.getThemeColor())));
        RecyclerView recyclerView = findViewById(R.id.list_creditReport);
        // The adapter receives the session list directly, so the rows reflect whatever was stored
        // there before this screen opened.
        CreditReportAdapter creditReportAdapter = new CreditReportAdapter(this, AppSession.getNpcreditcardlist());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(creditReportAdapter);
    }
}
