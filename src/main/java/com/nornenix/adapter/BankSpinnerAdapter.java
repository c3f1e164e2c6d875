/*
 * Shows bank accounts in a spinner, both in the closed view and in the drop-down, each row's
 * R.id.desc text set to the account name.
 */
package com.nornenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nornenix.R;
import com.nornenix.model.BankItem;

import java.util.ArrayList;

/** The agent's bank accounts in a spinner, shown by name. */
public class BankSpinnerAdapter extends ArrayAdapter<BankItem> {
    public BankSpinnerAdapter(Context context, int layout, ArrayList<BankItem> banks) {
        super(context, layout, R.id.desc, banks);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return named(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return named(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * BankItem does not override toString, so ArrayAdapter would otherwise show Object's default
     * string; this writes getName into the row that the superclass inflated or reused.
     */
    private View named(View row, int position) {
        ((TextView) row.findViewById(R.id.desc)).setText(getItem(position).getName());
        return row;
    }
}
