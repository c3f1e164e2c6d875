/*
 * Wires the shared report page to the AEPS report: Show sends request type NPWAAEPSRPT to method
 * NPWA_AEPSTrnReport, and the reply rows are stored as AepsReportItem objects in AppSession.
 */
package com.nornenix;

import android.content.Intent;

import com.nornenix.model.AepsReportItem;
import com.nornenix.model.AppSession;

import org.json.JSONArray;
import org.json.JSONException;

/** The AEPS report screen; a "matm" page_type extra lists the rows as mATM. */
public final class NPAEPSReport extends NPReportPage {
    public NPAEPSReport() {
        super("NPWAAEPSRPT", "NPWA_AEPSTrnReport");
    }

    @Override
    void store(JSONArray rows) throws JSONException {
        AppSession.setaepsrnrpt(rows(rows, AepsReportItem::new));
    }

    @Override
    Intent listIntent() {
        String pageType = getIntent().getStringExtra("page_type");
        // The page_type extra is passed through, or "aeps" when it is absent, so the list screen
        // always gets a non-null page type, for example "matm" or "aeps".
        return new Intent(this, NPAepsrptlist.class).putExtra("page_type", pageType == null ? "aeps" : pageType);
    }
}
