/*
 * List adapter that fills a row layout with one ReportData's fields, reusing rows the list hands
 * back.
 */
package com.allmodulelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.allmodulelib.R;
import com.allmodulelib.data.ReportData;

import java.util.List;

/** One row per transaction: date, number, operator, amount, status. */
public class ReportAdapter extends ArrayAdapter<ReportData> {
    private final int layout;

    public ReportAdapter(Context context, int layout, List<ReportData> list) {
        super(context, layout, list);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A recycled row is filled again instead of inflating a new one; the layout must hold all
        // five TextView ids.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        ReportData data = getItem(position);
        ((TextView) row.findViewById(R.id.trn_date)).setText(data.date + "  #" + data.trnId);
        ((TextView) row.findViewById(R.id.trn_mobile)).setText(data.mobile);
        ((TextView) row.findViewById(R.id.trn_operator)).setText(data.operator);
        ((TextView) row.findViewById(R.id.trn_amount)).setText("Rs " + data.amount);
        ((TextView) row.findViewById(R.id.trn_status)).setText(data.status);
        return row;
    }
}
