package com.nornenix.adapter;

import android.content.Context;

import com.nornenix.model.AepsReportItem;

import java.util.ArrayList;
import java.util.Locale;

/** Lists AEPS or mATM (pageType "aeps" / "matm") report rows. */
public class AepsReportAdapter extends ReportRowAdapter<AepsReportItem> {
    public AepsReportAdapter(ArrayList<AepsReportItem> rows, Context context, String pageType) {
        super(rows, pageType.toUpperCase(Locale.ROOT) + " ");
    }
}
