/*
 * Runs a settlement in two round trips to one service. onCreate requests the agent's bank list,
 * which populateBankList puts into the bank spinner. It also maps each payment-mode label to its
 * id. A valid submit sends Method "8" through postSettlementWithConfirm. A charge in the reply
 * opens a Yes/No dialog, and Yes switches transactionMethod to "9" and sends the same fields
 * through submitSettlement and postSettlement. A successful settlement resets the form. The fields
 * below carry the selection and amount from the submit click to the dialog's Yes listener, which
 * reads them later.
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.nornenix.adapter.BankSpinnerAdapter;
import com.nornenix.adapter.ServiceTypeAdapter;
import com.nornenix.callback.JsonResponseCallback;
import com.nornenix.model.AppSession;
import com.nornenix.model.BankItem;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.text.StringsKt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function    :   AEPS Settlement Screen
 * */
public final class NPAepsFundsettlemnt extends MainActivity {
    /**
     * Stays 0 until a bank is picked, and is 0 again when the "Select" placeholder is picked, so
     * onSubmitClick treats 0 as no bank.
     */
    private int bankId;
    /**
     * Set by the bank spinner listener and shown only in the confirmation dialog text.
     */
    private String bankName = "";
    /**
     * Copied from the amount field on each submit click, before validation runs, and read again by
     * YesListener when the user confirms.
     */
    private String settlementAmount;
    /**
     * The payment-mode spinner's selected text, used as the key into paymentIdMap.
     */
    private String paymentMode;
    /**
     * Null when paymentMode is not a key of paymentIdMap, which would make YesListener's
     * requireNonNull throw.
     */
    private String paymentId;
    // "8" asks the server for the charge, "9" performs the settlement
    private String transactionMethod = "8";
    /**
     * Replaced with a new list on each bank-list reply whose STCODE is 0.
     */
    private ArrayList<BankItem> bankList;
    /**
     * Null until the bank list arrives, and the spinner listener reads its items by position.
     */
    private BankSpinnerAdapter bankAdapter;
    /**
     * Built in onCreate by pairing the np_paymentmode and np_paymentid arrays index by index, so a
     * repeated label keeps the id of its last occurrence.
     */
    private HashMap<String, String> paymentIdMap;
    /**
     * Backs findCachedViewById, so each view id is looked up in the layout at most once after it
     * is found.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Captures amount, mode and payment id before checking anything. The checks then run in a
     * fixed order: bank, amount, account number, payment mode. Only the first one that fails is
     * reported, and focus moves to that field. A request is built only when all four pass.
     */
    private static final void onSubmitClick(NPAepsFundsettlemnt activity, View view) {
        // Each submit asks for the charge first, whatever became of an earlier settlement
        activity.transactionMethod = "8";
        activity.settlementAmount = ((EditText) activity.findCachedViewById(R.id.edt_npsettamt)).getText().toString();
        Spinner spinner = (Spinner) activity.findCachedViewById(R.id.sp_nppaymentmode);
        activity.paymentMode = spinner.getSelectedItem().toString();
        // HashMap.get gives null for a label that has no id.
        activity.paymentId = activity.paymentIdMap.get(activity.paymentMode);
        try {
            // A bankId of 0 covers both no selection yet and the "Select" placeholder at position
            // 0.
            if (activity.bankId == 0) {
                activity.showMessage(activity, "Please Select Bank", R.drawable.nperror);
                ((AutoCompleteTextView) activity.findCachedViewById(R.id.bankList)).requestFocus();
            } else if (Objects.equals(((EditText) activity.findCachedViewById(R.id.edt_npsettamt)).getText().toString(), "")) {
                activity.showMessage(activity, "Please Enter Settlement Amount", R.drawable.nperror);
                ((EditText) activity.findCachedViewById(R.id.edt_npsettamt)).requestFocus();
            } else if (Objects.equals(((EditText) activity.findCachedViewById(R.id.edt_npaccountno)).getText().toString(), "")) {
                activity.showMessage(activity, "Please Enter Account No", R.drawable.nperror);
                ((EditText) activity.findCachedViewById(R.id.edt_npaccountno)).requestFocus();
            } else if (((Spinner) activity.findCachedViewById(R.id.sp_nppaymentmode)).getSelectedItemPosition() == 0) {
                activity.showMessage(activity, "Please Select Payment Mode", R.drawable.nperror);
                ((Spinner) activity.findCachedViewById(R.id.sp_nppaymentmode)).requestFocus();
            } else {
                // If put throws, the catch only logs it, and the request still goes out with the
                // keys added so far.
                JSONObject jsonRequestDataObj = new JSONObject();
                try {
                    jsonRequestDataObj.put("SSNID", AppSession.getSessionId());
                    jsonRequestDataObj.put("ASKEY", AppSession.getAuthKey());
                    jsonRequestDataObj.put("Method", activity.transactionMethod);
                    jsonRequestDataObj.put("BKID", activity.bankId);
                    jsonRequestDataObj.put("SAMT", activity.settlementAmount);
                    jsonRequestDataObj.put("TRMD", activity.paymentId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String requestJson = jsonRequestDataObj.toString();
                // The same Base64 text is sent twice, in the query as CData and as the request
                // body. For example, JSON of 30 bytes becomes 40 Base64 characters plus the
                // newline added by the DEFAULT flag.
                String encodedData = activity.encodeBase64(requestJson);
                // The query starts with "&", so the URL ends in "?&Method=8&CData=...". Using the
                // confirm variant means a charge reply opens the dialog instead of settling.
                activity.postSettlementWithConfirm("&Method=" + activity.transactionMethod + "&CData=" + encodedData, encodedData);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Builds the same JSON as onSubmitClick, but with the amount and mode passed in, and posts
     * through postSettlement. That path shows no dialog and, once transactionMethod is "9", clears
     * the form on success.
     */
    private final void submitSettlement(String amount, String transferMode, int selectedBankId) {
        JSONObject jsonRequestDataObj = new JSONObject();
        try {
            jsonRequestDataObj.put("SSNID", AppSession.getSessionId());
            jsonRequestDataObj.put("ASKEY", AppSession.getAuthKey());
            jsonRequestDataObj.put("Method", this.transactionMethod);
            jsonRequestDataObj.put("BKID", this.bankId);
            jsonRequestDataObj.put("SAMT", amount);
            jsonRequestDataObj.put("TRMD", transferMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String requestJson = jsonRequestDataObj.toString();
        String encodedData = encodeBase64(requestJson);
        postSettlement("&Method=" + this.transactionMethod + "&CData=" + encodedData, encodedData);
    }

    /**
     * Static entry point used by the Yes listener.
     */
    public static final void submitSettlementFor(NPAepsFundsettlemnt activity, String amount, String transferMode, int selectedBankId) {
        activity.submitSettlement(amount, transferMode, selectedBankId);
    }

    /**
     * Lets the anonymous bank-list callback in onCreate reach the private populateBankList.
     */
    public static final void populateBankListFor(NPAepsFundsettlemnt activity, JSONObject object) {
        activity.populateBankList(object);
    }

    /**
     * Shows a progress dialog, then posts the query to the service with the encoded data as body.
     * The listener dismisses the dialog on every reply that starts with "{" and on non-JSON
     * replies. On success it shows no message and only clears the form.
     */
    private final void postSettlement(String query, String body) {
        showProgressDialog(this);

        ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://api.fundservice.example/NPWAPI/AEPS1Service.ashx" + "?" + query);

        request.setPriority(Priority.MEDIUM);
        request.setContentType("application/text");
        request.addStringBody(body);

        // getAsString delivers onResponse or onError later, so this method returns before any
        // reply arrives.
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // The detail is appended straight after "Anerror" with no space between them.
                dismissProgressDialog();
                showMessage(NPAepsFundsettlemnt.this, "Anerror" + anError.getErrorDetail(), R.drawable.nperror);
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Replies that do not start with "{", or do not parse, are shown as they stand.
                    if (response.startsWith("{")) {
                        dismissProgressDialog();
                        // Parsing happens after the dialog is dismissed, so a parse failure caught
                        // below needs no further dismiss.
                        JSONObject reply = new JSONObject(response);

                        // A reply without a "Success" key shows nothing at all.
                        if (reply.has("Success")) {
                            // "null" is compared as text, so a server that writes the word null
                            // means no result. If the reply lacks "Error", getString throws, and
                            // the JSONException handler shows the raw reply.
                            if (getTransactionMethod().equals("9") && !Objects.equals(reply.getString("Success"), "null")) {
                                // Going back to "8" makes the next submit start at the charge step
                                // again.
                                setTransactionMethod("8");
                                ((EditText) findCachedViewById(R.id.edt_npsettamt)).setText("");
                                ((EditText) findCachedViewById(R.id.edt_npaccountno)).setText("");
                                ((Spinner) findCachedViewById(R.id.sp_nppaymentmode)).setSelection(0);
                            } else if (!Objects.equals(reply.getString("Error"), "null")) {
                                showMessage(NPAepsFundsettlemnt.this, reply.getString("Error"), R.drawable.nperror);
                            }
                        }
                    } else {
                        dismissProgressDialog();
                        showMessage(NPAepsFundsettlemnt.this, response, R.drawable.nperror);
                    }
                } catch (JSONException e) {
                    showMessage(NPAepsFundsettlemnt.this, response, R.drawable.nperror);
                } catch (Throwable thrown) {
                    // Any other Throwable, such as a NullPointerException from a null response, is
                    // rethrown as it is, without wrapping.
                    throw rethrow(thrown);
                }
            }

            // Passes checked exceptions on unchanged
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    /**
     * Same transport and reply checks as postSettlement. Here a usable "Success" while
     * transactionMethod is "8" is taken as the charge and shown in a confirmation dialog. Nothing
     * is sent again unless the user taps Yes.
     */
    private final void postSettlementWithConfirm(String query, String body) {
        showProgressDialog(this);

        ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://api.fundservice.example/NPWAPI/AEPS1Service.ashx" + "?" + query);

        request.setPriority(Priority.MEDIUM);
        request.setContentType("application/text");
        request.addStringBody(body);

        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                dismissProgressDialog();
                showMessage(NPAepsFundsettlemnt.this, "Anerror" + anError.getErrorDetail(), R.drawable.nperror);
            }

            @Override
            public void onResponse(String response) {
                try {
                    if (response.startsWith("{")) {
                        dismissProgressDialog();
                        JSONObject reply = new JSONObject(response);

                        if (reply.has("Success")) {
                            if (getTransactionMethod().equals("8") && !Objects.equals(reply.getString("Success"), "null")) {
                                // The values are joined in before trimIndent runs. trimIndent
                                // drops the blank first and last lines and the smallest common
                                // indent, so lines indented further than the rest keep their extra
                                // leading spaces. A value that holds a newline adds its own lines
                                // to the message.
                                String confirmMessage = StringsKt.trimIndent("\n             Transaction Confirmation\n            Transaction Mode : "
                                        + getPaymentMode() + "\n            Bank Name : "
                                        + getBankName() + "\n             Amount : "
                                        + getSettlementAmount() + "\n              Charge : "
                                        + reply.getString("Success") + "\n            ");

                                AwesomeInfoDialog dialog = new AwesomeInfoDialog(NPAepsFundsettlemnt.this);
                                dialog.setTitle(R.string.app_name);
                                dialog.setMessage(confirmMessage);
                                dialog.setColoredCircle(R.color.dialogInfoBackgroundColor);
                                dialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
                                dialog.setCancelable(true);
                                dialog.setPositiveButtonText(getString(R.string.dialog_yes_button));
                                dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                                dialog.setPositiveButtonTextColor(R.color.white);
                                dialog.setNegativeButtonText(getString(R.string.dialog_no_button));
                                dialog.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                                dialog.setNegativeButtonTextColor(R.color.white);
                                // Yes reads the activity's fields when it is tapped, not when the
                                // dialog is built, so it uses the amount and mode captured by the
                                // last submit.
                                dialog.setPositiveButtonClick(new YesListener(NPAepsFundsettlemnt.this));
                                dialog.setNegativeButtonClick(new NoListener());
                                dialog.show();

                            } else if (!Objects.equals(reply.getString("Error"), "null")) {
                                showMessage(NPAepsFundsettlemnt.this, reply.getString("Error"), R.drawable.nperror);
                            }
                        }
                    } else {
                        dismissProgressDialog();
                        showMessage(NPAepsFundsettlemnt.this, response, R.drawable.nperror);
                    }

                } catch (JSONException e) {
                    showMessage(NPAepsFundsettlemnt.this, response, R.drawable.nperror);
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Passes checked exceptions on unchanged
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }


    /**
     * STCODE 0 means STMSG holds the banks. Any other code shows STMSG as an error text. For an
     * array, the placeholder "Select" with id 0 goes in first, so a reply of two banks gives three
     * items. A single object adds just that bank, with no placeholder, so it sits at position 0
     * with its real id. An empty array makes getJSONObject(0) throw; the catch logs it and the
     * spinner gets no adapter.
     */
    private final void populateBankList(JSONObject reply) {
        try {
            if (reply.getInt("STCODE") == 0) {
                bankList = new ArrayList<>();
                Object banks = reply.get("STMSG");
                if (banks instanceof JSONArray) {
                    JSONArray jsonArray = reply.getJSONArray("STMSG");
                    int i = 0;
                    do {
                        if (i == 0) {
                            BankItem placeholder = new BankItem();
                            placeholder.setId(0);
                            placeholder.setName("Select");
                            bankList.add(placeholder);
                        }
                        JSONObject detail = jsonArray.getJSONObject(i);
                        BankItem bankItem = new BankItem();
                        bankItem.setId(detail.getInt("BKID"));
                        bankItem.setName(detail.getString("BKNM"));
                        bankList.add(bankItem);
                        i++;
                    } while (i < jsonArray.length());
                } else if (banks instanceof JSONObject) {
                    JSONObject detail = reply.getJSONObject("STMSG");
                    BankItem bankItem = new BankItem();
                    bankItem.setId(detail.getInt("BKID"));
                    bankItem.setName(detail.getString("BKNM"));
                    bankList.add(bankItem);
                }
                if (bankList != null) {
                    // Setting the adapter makes the spinner select position 0, which fires the
                    // item listener set in onCreate.
                    this.bankAdapter = new BankSpinnerAdapter(this, R.layout.np_listview_raw, bankList);
                    ((Spinner) findCachedViewById(R.id.sp_npbanklist)).setAdapter(bankAdapter);
                }
            } else {
                showMessage(this, reply.getString("STMSG"), R.drawable.nperror);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null result is not stored, so an id missing from the layout is looked up again on each
     * call.
     */
    public View findCachedViewById(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            if (view != null) {
                viewCache.put(viewId, view);
            }
        }
        return view;
    }

    public final int getBankId() {
        return this.bankId;
    }

    public final void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public final String getBankName() {
        return this.bankName;
    }

    public final void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public final String getTransactionMethod() {
        return this.transactionMethod;
    }

    public final void setTransactionMethod(String transactionMethod) {
        this.transactionMethod = transactionMethod;
    }

    /**
     * For example, "ab" encodes to "YWI=" followed by a newline.
     */
    public final String encodeBase64(String encodeMe) {
        // Encodes the text as UTF-8, then to Base64 with flag DEFAULT,
        // which wraps lines with newlines.
        byte[] bytes = encodeMe.getBytes(StandardCharsets.UTF_8);
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then opens the home page with a left-slide
        // animation.
        super.onBackPressed();
        startActivity(new Intent(this, NPHomePage.class));
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_npaepssettlement);
        // Color.parseColor throws IllegalArgumentException if the session theme color is not a
        // valid color string.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppSession.getThemeColor())));
        paymentIdMap = new HashMap<>();
        String[] paymentModes = getResources().getStringArray(R.array.np_paymentmode);
        String[] paymentIds = getResources().getStringArray(R.array.np_paymentid);


        // Load the agent's bank list
        try {
            // The bank list is requested before the payment spinner is set up, and its reply
            // arrives later through the callback.
            String packet = "<REQTYPE>NPWAGABL</REQTYPE>";
            String requestType = "NPWA_GetAgentBankList";
            String endPoint = "AppService.asmx";
            callWebService(packet, requestType, endPoint, this, new JsonResponseCallback() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    JsonResponseCallback.DefaultImpls.onResponse(this, jsonObject);
                    // Calls the interface's default handling first, then fills the bank spinner.
                    populateBankListFor(NPAepsFundsettlemnt.this, jsonObject);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        ArrayList<String> paymentModeList = new ArrayList<>(Arrays.asList(paymentModes));
        for (int i = 0; i < paymentModes.length; i++) {
            // Requires np_paymentid to have at least as many entries as np_paymentmode, or
            // indexing throws ArrayIndexOutOfBoundsException.
            paymentIdMap.put(paymentModes[i], paymentIds[i]);
        }

        ServiceTypeAdapter paymentModeAdapter = new ServiceTypeAdapter(this, R.layout.np_listview_raw, R.id.desc, paymentModeList);
        Spinner spinner = (Spinner) findCachedViewById(R.id.sp_nppaymentmode);
        spinner.setAdapter(paymentModeAdapter);
        ((Spinner) findCachedViewById(R.id.sp_npbanklist)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the "Select" placeholder when the list came as an array, so
                // picking it sets bankId back to 0 and bankName to "Select".
                BankItem bankItem = NPAepsFundsettlemnt.this.getBankAdapter().getItem(position);
                NPAepsFundsettlemnt.this.setBankName(bankItem.getName());
                NPAepsFundsettlemnt.this.setBankId(bankItem.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        ((Button) findCachedViewById(R.id.btn_fundnpsettsumbit)).setOnClickListener(view -> onSubmitClick(this, view));
    }

    public final BankSpinnerAdapter getBankAdapter() {
        return this.bankAdapter;
    }

    public final String getSettlementAmount() {
        return this.settlementAmount;
    }

    public final String getPaymentId() {
        return this.paymentId;
    }

    public final String getPaymentMode() {
        return this.paymentMode;
    }

    /**
     * Holds the activity so that, on Yes, it can read the values captured at submit and send the
     * actual settlement.
     */
    public static final class YesListener implements Closure {
        final NPAepsFundsettlemnt settlement;

        YesListener(NPAepsFundsettlemnt fundsettlemnt) {
            this.settlement = fundsettlemnt;
        }

        @Override
        public void exec() {
            // Must be set before submitting: the request's Method and postSettlement's success
            // check both read "9".
            this.settlement.setTransactionMethod("9");
            String amount = this.settlement.getSettlementAmount();
            // Throws NullPointerException instead of sending when no amount or payment id was
            // captured.
            Objects.requireNonNull(amount);
            String paymentId = this.settlement.getPaymentId();
            Objects.requireNonNull(paymentId);
            NPAepsFundsettlemnt.submitSettlementFor(this.settlement, amount, paymentId, this.settlement.getBankId());
        }
    }

    /** The "No" of the settlement confirmation: the dialog closes and nothing is sent. */
    public static final class NoListener implements Closure {
        @Override
        public void exec() {}
    }
}
