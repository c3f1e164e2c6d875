package com.nornenix.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.model.AepsReportItem;

import java.util.ArrayList;
import java.util.Locale;

/** Lists AEPS or mATM (pageType "aeps" / "matm") report rows. */
public class AepsReportAdapter extends RecyclerView.Adapter<ReportRowHolder> {
    private final ArrayList<AepsReportItem> rows;
    private final String pageType;

    public AepsReportAdapter(ArrayList<AepsReportItem> rows, Context context, String pageType) {
        this.rows = rows;
        this.pageType = pageType.toUpperCase(Locale.ROOT);
    }

    @Override
    public ReportRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReportRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(ReportRowHolder holder, int position) {
        AepsReportItem row = rows.get(position);
        holder.bind(pageType + " " + row.type, row.trnId + " | " + row.date, row.amount, row.status);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
