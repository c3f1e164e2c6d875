/*
 * Shows utility report rows through ReportRowAdapter with no title prefix, so each row's title is
 * its type alone.
 */
package com.nornenix;

import android.content.Context;

import com.nornenix.adapter.ReportRowAdapter;
import com.nornenix.model.UtilityReportItem;

import java.util.ArrayList;

/** Lists utility payment report rows. */
public class UtilityReportAdapter extends ReportRowAdapter<UtilityReportItem> {
    public UtilityReportAdapter(ArrayList<UtilityReportItem> rows, Context context) {
        super(rows, "");
    }
}
