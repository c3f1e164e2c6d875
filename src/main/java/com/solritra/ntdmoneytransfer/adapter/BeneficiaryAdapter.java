/*
 * RecyclerView adapter that shows beneficiaries five per page and lets the hosting activity react
 * to taps and deletions through BeneficiaryCallbacks. The host must call activate before taps or
 * deletes do anything, because the callbacks come from the context passed in, cast at that point.
 * setPage chooses which slice of the accumulated list is bound, and offset turns the page number
 * into a starting index. A delete posts NTD_DeleteBeneficiary and, on STCODE 0, passes the OTP
 * flag, the OTP and the recipient list from the reply to the host. The adapter does not change its
 * own items after a delete.
 */
package com.solritra.ntdmoneytransfer.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allmodulelib.BasePage;
import com.allmodulelib.RequestBuilder;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.ntdmoneytransfer.NTDBasePage;
import com.solritra.ntdmoneytransfer.R;
import com.solritra.ntdmoneytransfer.TransferPrefs;
import com.solritra.ntdmoneytransfer.callbacks.BeneficiaryCallbacks;
import com.solritra.ntdmoneytransfer.model.Beneficiary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.Holder> {
    /**
     * Rows per page; both the page arithmetic and the row count depend on it.
     */
    private static final int PAGE_SIZE = 5;
    private final Context context;
    private final ArrayList<Beneficiary> items = new ArrayList<>();
    /**
     * Null until activate, and every click handler checks for that first.
     */
    private BeneficiaryCallbacks callbacks;
    private int page;

    public BeneficiaryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends rather than replaces, so a full reload needs clearItems first.
     */
    public void setItems(ArrayList<Beneficiary> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Resets to the first page without notifying; the next notify call or setPage shows the
     * change.
     */
    public void initialize() {
        page = 0;
    }

    public void activate() {
        // Throws ClassCastException if the context given to the constructor does not implement
        // BeneficiaryCallbacks.
        callbacks = (BeneficiaryCallbacks) context;
        notifyDataSetChanged();
    }

    // Pages count from 0; past the last one they start again from the first.
    public void setPage(int page) {
        this.page = page;
        notifyDataSetChanged();
    }

    private int offset() {
        // Rounds up: 12 items make 3 pages and 10 items make 2; an empty list makes 0, and offset
        // is then 0.
        int pages = (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        // Wraps past the last page: with 12 items, page 4 gives 4 % 3 = 1, so the offset is 5.
        return pages == 0 ? 0 : page % pages * PAGE_SIZE;
    }

    @Override
    public int getItemCount() {
        // The last page can be partial: with 12 items and an offset of 10, the count is min(5, 2)
        // = 2. An empty list gives 0.
        return Math.min(PAGE_SIZE, items.size() - offset());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.ntd_beneficiary_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The absolute index into the full list, not the page position. For example, position 1 on
        // page 1 is index 6, and that index goes to onBeneficiarySelected.
        final int index = offset() + position;
        final Beneficiary beneficiary = items.get(index);
        holder.name.setText(beneficiary.getName() + " - " + beneficiary.getMobile());
        holder.account.setText(beneficiary.getBankName() + " - " + beneficiary.getAccountNo() + " - " + beneficiary.getIfsc());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callbacks != null) {
                    callbacks.onBeneficiarySelected(index);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callbacks != null) {
                    // The delete request starts only after activate, so the reply handler can call
                    // the callbacks.
                    deleteBeneficiary(beneficiary.getRecipientId());
                }
            }
        });
    }

    private void deleteBeneficiary(final String recipientId) {
        // A plain instance used only to show its dialogs against the adapter's context.
        final NTDBasePage ntdPage = new NTDBasePage();
        // Sends the saved sender number, or "" if none, with the recipient id under the NDB
        // request code.
        String packet = RequestBuilder.recipientRequest("NDB", new TransferPrefs(context).getString(TransferPrefs.USER_ID, ""), recipientId);
        NTDBasePage.postDmr(context, "NTD_DeleteBeneficiary", packet, new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                Log.d("BeneficiaryAdapter", "onError errorDetail : " + anError.getErrorDetail());
                BasePage.closeProgress();
                ntdPage.showError(context, context.getResources().getString(R.string.common_error));
            }

            @Override
            public void onResponse(String response) {
                BasePage.closeProgress();
                try {
                    // Takes the JSON between the first "{" and the last "}". Text with no brace
                    // makes substring throw, and the catch shows the common error.
                    JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    JSONObject childJSONObject = obj.getJSONObject("MRRESP");
                    if (childJSONObject.getInt("STCODE") != 0) {
                        ntdPage.showError(context, childJSONObject.getString("STMSG"));
                        return;
                    }
                    ArrayList<Beneficiary> recipients = new ArrayList<>();
                    // A missing RECP array yields an empty list instead of an exception.
                    JSONArray childArray = childJSONObject.optJSONArray("RECP");
                    for (int m = 0; childArray != null && m < childArray.length(); m++) {
                        JSONObject childContent = childArray.getJSONObject(m);
                        Beneficiary beneficiary = new Beneficiary();
                        beneficiary.setRecipientNo(childContent.getString("RNO"));
                        beneficiary.setRecipientId(childContent.getString("RID"));
                        beneficiary.setName(childContent.getString("RNM"));
                        beneficiary.setMobile(childContent.getString("RMNO"));
                        beneficiary.setBankName(childContent.getString("RBNM"));
                        beneficiary.setIfsc(childContent.getString("RIFSC"));
                        beneficiary.setAccountNo(childContent.getString("RACNO"));
                        // ASTATUS is read as a number; a missing key or a non-numeric value
                        // throws, and no result reaches the host.
                        beneficiary.setStatus(childContent.getInt("ASTATUS"));
                        recipients.add(beneficiary);
                    }
                    // OTPREQ is required, while a missing OTP becomes "". The host receives the
                    // deleted id with the reply's list and decides what to do with them.
                    callbacks.onBeneficiaryDeleteResult(recipientId, childJSONObject.getInt("OTPREQ"), childJSONObject.optString("OTP"), recipients);
                } catch (Exception e) {
                    e.printStackTrace();
                    ntdPage.showError(context, context.getResources().getString(R.string.common_error));
                }
            }
        });
    }

    /**
     * Looks up the three views once per inflated row so that binding does not search the layout
     * again.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView account;
        final Button delete;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.ben_name);
            account = (TextView) view.findViewById(R.id.ben_account);
            delete = (Button) view.findViewById(R.id.ben_delete);
        }
    }
}
