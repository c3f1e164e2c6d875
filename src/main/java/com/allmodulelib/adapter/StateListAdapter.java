package com.allmodulelib.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.allmodulelib.data.StateModel;

import java.util.List;

/** States by name; the layout is a TextView. */
public class StateListAdapter extends ArrayAdapter<StateModel> {
    public StateListAdapter(Context context, int layout, List<StateModel> states) {
        super(context, layout, states);
    }
}
