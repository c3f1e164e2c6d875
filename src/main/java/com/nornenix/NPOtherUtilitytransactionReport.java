package com.nornenix;

import android.content.Intent;
import android.os.Bundle;

/** The utility payment report screen, titled by its "pagenm" extra. */
public final class NPOtherUtilitytransactionReport extends NPReportPage {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getIntent().hasExtra("pagenm")) {
            getSupportActionBar().setTitle(getIntent().getStringExtra("pagenm"));
        }
    }

    @Override
    Intent listIntent() {
        return new Intent(this, NPOtherSerreport.class).putExtra("page_type", "utility");
    }
}
