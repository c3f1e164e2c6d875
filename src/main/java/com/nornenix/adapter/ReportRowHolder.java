package com.nornenix.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.R;

/** One row of a report list (np_report_row): title, detail, amount and status. */
public class ReportRowHolder extends RecyclerView.ViewHolder {
    public ReportRowHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.np_report_row, parent, false));
    }

    public void bind(String title, String detail, String amount, String status) {
        ((TextView) itemView.findViewById(R.id.rpt_title)).setText(title);
        ((TextView) itemView.findViewById(R.id.rpt_detail)).setText(detail);
        ((TextView) itemView.findViewById(R.id.rpt_amount)).setText(amount);
        ((TextView) itemView.findViewById(R.id.rpt_status)).setText(status);
    }
}
