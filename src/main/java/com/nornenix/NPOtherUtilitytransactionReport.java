/*
 * Wires the shared report page to the utility payment report: request type NPWAUTRPT to method
 * NPWA_UtilityReport, rows stored as UtilityReportItem objects, and the list opened on
 * NPOtherSerreport.
 */
package com.nornenix;

import android.content.Intent;
import android.os.Bundle;

import com.nornenix.model.AppSession;
import com.nornenix.model.UtilityReportItem;

import org.json.JSONArray;
import org.json.JSONException;

/** The utility payment report screen, titled by its "pagenm" extra. */
public final class NPOtherUtilitytransactionReport extends NPReportPage {
    public NPOtherUtilitytransactionReport() {
        super("NPWAUTRPT", "NPWA_UtilityReport");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The default action bar title is used unless the caller passes a "pagenm" extra.
        if (getIntent().hasExtra("pagenm")) {
            getSupportActionBar().setTitle(getIntent().getStringExtra("pagenm"));
        }
    }

    @Override
    void store(JSONArray rows) throws JSONException {
        AppSession.setutilitytrnrpt(rows(rows, UtilityReportItem::new));
    }

    @Override
    Intent listIntent() {
        // The page type here is fixed at "utility"; this screen takes no page_type extra.
        return new Intent(this, NPOtherSerreport.class).putExtra("page_type", "utility");
    }
}
