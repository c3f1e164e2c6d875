package com.nornenix;

import android.content.Intent;

/** The AEPS report screen; a "matm" page_type extra lists the rows as mATM. */
public final class NPAEPSReport extends NPReportPage {
    @Override
    Intent listIntent() {
        String pageType = getIntent().getStringExtra("page_type");
        return new Intent(this, NPAepsrptlist.class).putExtra("page_type", pageType == null ? "aeps" : pageType);
    }
}
