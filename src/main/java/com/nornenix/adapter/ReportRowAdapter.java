/*
 * Binds report items into np_report_row rows. Each row shows the title prefix plus the type, then
 * "trnId | date", the amount and the status. The subclasses only choose the item type and the
 * prefix.
 */
package com.nornenix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.R;
import com.nornenix.model.ReportItem;

import java.util.ArrayList;

/** Lists report rows (np_report_row): title (the type after the prefix), detail, amount and status. */
public class ReportRowAdapter<T extends ReportItem> extends RecyclerView.Adapter<ReportRowAdapter.Holder> {
    /**
     * Kept by reference, not copied, so changes to the caller's list appear after the next notify
     * call.
     */
    private final ArrayList<T> rows;
    private final String titlePrefix;

    protected ReportRowAdapter(ArrayList<T> rows, String titlePrefix) {
        this.rows = rows;
        this.titlePrefix = titlePrefix;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.np_report_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // For example, prefix "AEPS " with type "CW", trnId "T1" and date "01-01" gives the title
        // "AEPS CW" and the detail "T1 | 01-01".
        T row = rows.get(position);
        ((TextView) holder.itemView.findViewById(R.id.rpt_title)).setText(titlePrefix + row.type);
        ((TextView) holder.itemView.findViewById(R.id.rpt_detail)).setText(row.trnId + " | " + row.date);
        ((TextView) holder.itemView.findViewById(R.id.rpt_amount)).setText(row.amount);
        ((TextView) holder.itemView.findViewById(R.id.rpt_status)).setText(row.status);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Caches no views, so each bind looks up the four TextViews with findViewById.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
