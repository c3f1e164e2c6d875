package com.nornenix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** Rows of plain texts (device types, transaction types, payment modes) in the given layout. */
public class ServiceTypeAdapter extends ArrayAdapter<String> {
    public ServiceTypeAdapter(Context context, int layout, int textViewId, ArrayList<String> items) {
        super(context, layout, textViewId, items);
    }
}
