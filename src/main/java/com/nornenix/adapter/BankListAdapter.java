package com.nornenix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.nornenix.R;
import com.nornenix.model.BankInfo;

import java.util.ArrayList;

/** The banks offered by a bank field; its filter matches the names (BankInfo.toString). */
public class BankListAdapter extends ArrayAdapter<BankInfo> {
    public BankListAdapter(Context context, int layout, ArrayList<BankInfo> banks) {
        super(context, layout, R.id.desc, banks);
    }
}
