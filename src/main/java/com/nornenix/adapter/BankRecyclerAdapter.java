/*
 * Lists saved bank account names in a RecyclerView, one np_listview_raw row each, showing only the
 * name in R.id.desc. The constructor copies the caller's items into its own list and leaves out id
 * 0, so positions and counts refer to that filtered copy.
 */
package com.nornenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.R;
import com.nornenix.model.BankItem;

import java.util.ArrayList;

/** Lists the agent's saved bank accounts; the "Select" row (id 0) is not an account. */
public class BankRecyclerAdapter extends RecyclerView.Adapter<BankRecyclerAdapter.Holder> {
    private final Context context;
    /**
     * A separate list, so later changes to the caller's list are not shown here.
     */
    private final ArrayList<BankItem> banks = new ArrayList<>();

    public BankRecyclerAdapter(Context context, ArrayList<BankItem> items) {
        this.context = context;
        for (BankItem item : items) {
            // For example, items with ids [0, 12, 15] give two rows, at positions 0 and 1.
            if (item.getId() != 0) {
                banks.add(item);
            }
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.np_listview_raw, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(banks.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return banks.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View row) {
            super(row);
            name = row.findViewById(R.id.desc);
        }
    }
}
