/*
 * Wires the shared report page to the credit card payment report: request type NPWACCRPT to method
 * NPWA_CreditCardReport, rows kept as CreditCardReportItem in AppSession and listed by
 * NPCreditReportList.
 */
package com.nornenix;

import android.content.Intent;

import com.nornenix.model.AppSession;
import com.nornenix.model.CreditCardReportItem;

import org.json.JSONArray;
import org.json.JSONException;

/** The credit card payment report screen. */
public final class NP_IPCreditcardReport extends NPReportPage {
    public NP_IPCreditcardReport() {
        super("NPWACCRPT", "NPWA_CreditCardReport");
    }

    @Override
    void store(JSONArray rows) throws JSONException {
        AppSession.setNpcreditcardlist(rows(rows, CreditCardReportItem::new));
    }

    @Override
    Intent listIntent() {
        return new Intent(this, NPCreditReportList.class);
    }
}
