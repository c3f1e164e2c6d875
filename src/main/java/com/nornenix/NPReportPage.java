package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.nornenix.model.AppSession;

/** Base of the report screens: "Show" opens the screen listing the session's report rows. */
abstract class NPReportPage extends MainActivity {
    abstract Intent listIntent();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.np_report);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppSession.getThemeColor())));
        findViewById(R.id.np_rpt_show).setOnClickListener(v -> {
            startActivity(listIntent());
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, NPHomePage.class));
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
