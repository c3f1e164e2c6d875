/*
 * Shows credit card report rows through ReportRowAdapter with no title prefix.
 */
package com.nornenix.adapter;

import android.content.Context;

import com.nornenix.model.CreditCardReportItem;

import java.util.ArrayList;

/** Lists credit card payment report rows. */
public class CreditReportAdapter extends ReportRowAdapter<CreditCardReportItem> {
    public CreditReportAdapter(Context context, ArrayList<CreditCardReportItem> rows) {
        super(rows, "");
    }
}
