package com.nornenix.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.model.CreditCardReportItem;

import java.util.ArrayList;

/** Lists credit card payment report rows. */
public class CreditReportAdapter extends RecyclerView.Adapter<ReportRowHolder> {
    private final ArrayList<CreditCardReportItem> rows;

    public CreditReportAdapter(Context context, ArrayList<CreditCardReportItem> rows) {
        this.rows = rows;
    }

    @Override
    public ReportRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReportRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(ReportRowHolder holder, int position) {
        CreditCardReportItem row = rows.get(position);
        holder.bind(row.type, row.trnId + " | " + row.date, row.amount, row.status);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
