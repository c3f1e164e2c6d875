/*
 * Runs an agent fingerprint authentication flow. It reads the Aadhaar number, mobile number and
 * method code from the launching intent, lets the user pick a fingerprint device package, and then
 * asks that package first for device info (an INFO intent) and then for a capture (a CAPTURE
 * intent). Both replies come back through onActivityResult, told apart by request code. The
 * captured PID data is shown for confirmation, then wrapped with session fields into JSON,
 * Base64-encoded and posted by sendAuthRequest. A success under a method other than "11" resends
 * the same capture as method "11", and a success under "11" opens the page named by the intent.
 * The fields method, selectedPackage and pidData are written by earlier steps and read by later
 * ones, so the steps must run in that order.
 */
package com.nornenix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.nornenix.adapter.ServiceTypeAdapter;
import com.nornenix.model.AppSession;
import com.nornenix.callback.JsonResponseCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import kotlin.text.StringsKt;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MainActivity, which supplies showMessage, callWebService and getResultMessage. The
 * progress-dialog pair is overridden so that the dialog is held in NPpleaseWaitDialog.
 */
public final class NPAepsFAAuthentication extends MainActivity {
    /**
     * Starts null and is set only through showProgressDialog, so dismissProgressDialog must not
     * run before a show.
     */
    public ProgressDialog NPpleaseWaitDialog;
    private Spinner serviceSpinner;
    /**
     * Package of the chosen fingerprint device app. Both the INFO and the CAPTURE intent are
     * limited to it, and it stays empty until the spinner listener fires for a position above 0.
     */
    private String selectedPackage = "";
    /**
     * Request codes that let onActivityResult tell the device-info reply (7006) from the capture
     * reply (7000).
     */
    private final int infoRequestCode = 7006;
    private final int captureRequestCode = 7000;
    /**
     * Captured PID data. handlePidData stores it HTML-encoded, and the method-11 resend reuses it
     * unchanged.
     */
    private String pidData = "";
    private String aadhaarNo = "";
    private String mobileNo = "";
    /**
     * Method code sent to the server. It is set from the intent and switched to "11" by
     * openNextPageOrRetry, which changes both the next request and the branch taken on the next
     * success.
     */
    private String method = "";
    private ArrayList<String> serviceTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.np_aepsfaauthentication);
        ColorDrawable actionBarColor = new ColorDrawable(Color.parseColor(AppSession.getThemeColor()));
        getSupportActionBar().setBackgroundDrawable(actionBarColor);
        TextView NPet_mobile = findViewById(R.id.npet_mobile);
        TextView NPet_uid = findViewById(R.id.npet_uid);
        Button buttonConfirm = findViewById(R.id.buttonConfirm);
        serviceSpinner = findViewById(R.id.npserviceOption);
        Intent launchIntent = getIntent();
        // String.valueOf turns a missing extra into the four-letter text "null", so the isEmpty
        // checks on these fields only catch an extra that is present and empty.
        aadhaarNo = String.valueOf(launchIntent.getStringExtra("AANO"));
        mobileNo = String.valueOf(launchIntent.getStringExtra("Mob"));
        method = String.valueOf(launchIntent.getStringExtra("Method"));
        // Codes "10" and "11" only add a notice here; any other value still runs the same flow.
        if (method.equals("10")) {
            showMessage(NPAepsFAAuthentication.this, "Agent 2FA Registration is pending", R.drawable.ic_dialog_info);
        }
        if (method.equals("11")) {
            showMessage(NPAepsFAAuthentication.this, "Agent 2FA Authentication is pending", R.drawable.ic_dialog_info);
        }
        NPet_uid.setText(aadhaarNo);
        NPet_mobile.setText(mobileNo);
        // Maps each service name to the package at the same index. The two string arrays must be
        // aligned, and the package array must be at least as long as the service array. A repeated
        // name keeps the last package put.
        HashMap<String, String> packageByType = new HashMap<>();
        String[] serviceStringArray = getResources().getStringArray(R.array.NPRDserviceType);
        String[] packageStringArray = getResources().getStringArray(R.array.NPRDservicePackage);
        serviceTypes = new ArrayList<>(Arrays.asList(serviceStringArray));
        for (int i = 0; i < serviceStringArray.length; i++) {
            packageByType.put(serviceStringArray[i], packageStringArray[i]);
        }
        ServiceTypeAdapter serviceAdapter = new ServiceTypeAdapter(this, R.layout.np_listview_raw, R.id.desc, serviceTypes);
        serviceSpinner.setAdapter(serviceAdapter);
        // Index i in the package array is also the spinner position, because serviceTypes is built
        // from the service array in the same order. If the saved value matches no package, the
        // spinner keeps its default position.
        for (int i = 0; i < packageStringArray.length; i++) {
            // restore the device package saved by the selection listener below
            if (packageStringArray[i].equals(getPreferences(MODE_PRIVATE).getString(getString(R.string.np_selectedservies), ""))) {
                serviceSpinner.setSelection(i);
            }
        }
        // Fills selectedPackage from the chosen name and saves it for the next launch. Position 0
        // counts as no choice, so it leaves both the field and the saved value as they were.
        // setSelection above only moves the spinner; this listener is what sets the field.
        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                if (position > 0) {
                    setSelectedPackage(packageByType.get(serviceSpinner.getSelectedItem().toString()));
                    SharedPreferences settings = getPreferences(MODE_PRIVATE);
                    if (settings == null) {
                        return;
                    }
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(getString(R.string.np_selectedservies), selectedPackage);
                    // apply saves in the background; only the restore loop in a later onCreate
                    // reads the value back.
                    editor.apply();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Checks run in order and only the first failing one is reported: Aadhaar number, then
        // device choice, then mobile length. For example, a 9-digit mobile with a device chosen
        // shows the mobile message.
        buttonConfirm.setOnClickListener(view -> {
            if (aadhaarNo.isEmpty()) {
                showMessage(NPAepsFAAuthentication.this, getResources().getString(R.string.plsenteraaharno), R.drawable.nperror);
                ((EditText) findViewById(R.id.npet_uid)).requestFocus();
            } else if (serviceSpinner.getSelectedItemPosition() == 0) {
                showMessage(NPAepsFAAuthentication.this, "Please Select Device Type", R.drawable.nperror);
                serviceSpinner.requestFocus();
            } else if (mobileNo.isEmpty() || mobileNo.length() != 10) {
                showMessage(NPAepsFAAuthentication.this, getResources().getString(R.string.plsentermobileno), R.drawable.nperror);
                findViewById(R.id.npet_mobile).requestFocus();
            } else {
                try {
                    // First device step: asks the chosen app for its service info, and the reply
                    // arrives in onActivityResult under infoRequestCode.
                    Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                    intent.setPackage(selectedPackage);
                    startActivityForResult(Intent.createChooser(intent, "Select app for fingerprint capture"), infoRequestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts one authentication request and shows the progress dialog until a reply or an error
     * arrives. query is appended to the URL after "?" and encodedRequest goes in the CData body
     * field. The listener below decides what happens next and may call this method again.
     */
    private void sendAuthRequest(String query, String encodedRequest) {
        this.showProgressDialog(this);
        ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://api.payments.example/NPWAPIWH/AEPS1Service.ashx?" + query);
        request.setPriority(Priority.MEDIUM);
        request.addBodyParameter("CData", encodedRequest);
        request.setContentType("application/text");
        request.build().getAsString(new StringRequestListener() {
            // after a successful response: method 11 moves on to the next page, otherwise the request is repeated as method 11
            private void openNextPageOrRetry() {
                if (method.equals("11")) {
                    Intent Nextpage;
                    // The nextpagenm extra picks the target page. A value that matches neither the
                    // AEPS string nor the Aadhaar Pay string returns here and leaves the user on
                    // this screen.
                    if (getIntent().getStringExtra("nextpagenm").equals(getResources().getString(R.string.aeps))) {
                        Nextpage = new Intent(NPAepsFAAuthentication.this, NPAeps.class);
                    } else {
                        if (!getIntent().getStringExtra("nextpagenm").equals(getResources().getString(R.string.aadharpay))) {
                            return;
                        }
                        Nextpage = new Intent(NPAepsFAAuthentication.this, NPAdharpay.class);
                    }
                    Nextpage.putExtra("pagenm", "Home");
                    startActivity(Nextpage);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    // finish removes this screen, so going back from the next page does not return
                    // to the authentication step.
                    finish();
                    setLoading(true);
                } else {
                    // Switching to "11" before building the request means the resent request
                    // carries Method 11 both in the JSON and in the URL. Its success then takes
                    // the branch above, so a success chain holds at most one resend.
                    setMethod("11");
                    JSONObject requestObject = new JSONObject();
                    try {
                        requestObject.put("SSNID", AppSession.getSessionId());
                        requestObject.put("ASKEY", AppSession.getAuthKey());
                        requestObject.put("Method", getMethod());
                        requestObject.put("UID", getAadhaarNo());
                        requestObject.put("CNO", getMobileNo());
                        requestObject.put("BIN", 0);
                        requestObject.put("BNM", "");
                        requestObject.put("AMT", 0);
                        requestObject.put("TMD", "31");
                        requestObject.put("LAT", AppSession.getLatitude());
                        requestObject.put("LNG", AppSession.getLongitude());
                        // Reuses pidData from the earlier capture, already HTML-encoded; no new
                        // fingerprint is taken for this request.
                        requestObject.put("RDCI", StringsKt.trim(getPidData()).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String requestJson = requestObject.toString();
                    String CData = base64Encode(requestJson);
                    String urlRequestParameters = "&Method=" + getMethod();
                    sendAuthRequest(urlRequestParameters, CData);
                }
            }

            @Override
            public void onError(ANError error) {
                // Network and HTTP failures end here: the progress dialog closes and the library's
                // error detail is shown.
                dismissProgressDialog();
                showMessage(NPAepsFAAuthentication.this, "Anerror" + error.getErrorDetail(), R.drawable.nperror);
            }

            @Override
            public void onResponse(String response) {
                try {
                    AwesomeInfoDialog dialog;
                    // A reply starting with "{" is parsed as JSON; anything else is shown as plain
                    // text in the else branch below.
                    if (response.startsWith("{")) {
                        dismissProgressDialog();
                        JSONObject NPRD_Json_OBJ = new JSONObject(response);
                        // Success is checked before Error. A Success value of the text "null"
                        // means failure, and then Error is shown only if it holds real text.
                        if (NPRD_Json_OBJ.has("Success")) {
                            if (!NPRD_Json_OBJ.getString("Success").equals("null")) {
                                dialog = new AwesomeInfoDialog(NPAepsFAAuthentication.this)
                                        .setTitle(AppSession.getDialogTitle())
                                        .setMessage(NPRD_Json_OBJ.getString("Success"))
                                        .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                        .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                        .setCancelable(true);
                                dialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
                                dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                                dialog.setPositiveButtonTextColor(R.color.white);
                                // Only a tap on this OK button moves the flow forward, through
                                // openNextPageOrRetry.
                                dialog.setPositiveButtonClick(() -> openNextPageOrRetry());
                            } else {
                                // This return skips the dialog.show() call below, so nothing is
                                // shown.
                                if (!NPRD_Json_OBJ.has("Error") || NPRD_Json_OBJ.getString("Error").equals("null")) {
                                    return;
                                }
                                dialog = new AwesomeInfoDialog(NPAepsFAAuthentication.this)
                                        .setTitle(AppSession.getDialogTitle())
                                        .setMessage(NPRD_Json_OBJ.getString("Error"))
                                        .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                        .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                        .setCancelable(true);
                                dialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
                                dialog.setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
                                dialog.setPositiveButtonTextColor(R.color.white);
                                dialog.setPositiveButtonClick(() -> setLoading(true));
                            }
                            dialog.show();
                            return;
                        }
                        // With no Success key, a real Error text is shown, while an Error of
                        // "null" shows nothing. The progress dialog is already closed in both
                        // cases.
                        if (NPRD_Json_OBJ.has("Error")) {
                            if (NPRD_Json_OBJ.getString("Error").equals("null")) {
                                return;
                            }
                            dialog = new AwesomeInfoDialog(NPAepsFAAuthentication.this)
                                    .setTitle(AppSession.getDialogTitle())
                                    .setMessage(NPRD_Json_OBJ.getString("Error"))
                                    .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                    .setCancelable(true);
                            dialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
                            dialog.setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
                            dialog.setPositiveButtonTextColor(R.color.white);
                            dialog.setPositiveButtonClick(() -> setLoading(true));
                            dialog.show();
                            return;
                        }
                        // JSON with neither key is shown with its braces stripped; for example
                        // {"Msg":"ok"} is shown as "Msg":"ok".
                        String message = response.replace("{", "").replace("}", "");
                        dialog = new AwesomeInfoDialog(NPAepsFAAuthentication.this)
                                .setTitle(AppSession.getDialogTitle())
                                .setMessage(message)
                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                .setCancelable(true);
                        dialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
                        dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                        dialog.setPositiveButtonTextColor(R.color.white);
                        dialog.setPositiveButtonClick(() -> setLoading(true));
                    } else {
                        dismissProgressDialog();
                        dialog = new AwesomeInfoDialog(NPAepsFAAuthentication.this)
                                .setTitle(AppSession.getDialogTitle())
                                .setMessage(response)
                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                .setCancelable(true);
                        dialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
                        dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                        dialog.setPositiveButtonTextColor(R.color.white);
                        dialog.setPositiveButtonClick(() -> setLoading(true));
                    }
                    dialog.show();
                } catch (JSONException e) {
                    // A reply that starts with "{" but does not parse is shown as it stands.
                    showMessage(NPAepsFAAuthentication.this, response, R.drawable.nperror);
                } catch (Throwable thrown) {
                    // This rethrows other checked exceptions without declaring them. The error is
                    // not turned into a dialog.
                    throw sneakyThrow(thrown);
                }
            }

            // The cast to T is erased, so it never fails at runtime and the original Throwable is
            // thrown unchanged.
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // On RESULT_OK a null intent is dropped without a message. Any other result code gives an
        // error message chosen by request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == captureRequestCode) {
                if (intent != null) {
                    handlePidData(intent);
                }
            } else if (requestCode == infoRequestCode && intent != null) {
                handleServiceInfoResult(intent);
            }
        } else {
            String ErrorMsg;
            if (requestCode == captureRequestCode) {
                ErrorMsg = "Fingerprint capture failed! , please try again";
            } else if (requestCode == infoRequestCode) {
                ErrorMsg = "Service Discovery Failed! , please try again";
            } else {
                ErrorMsg = "Something went wrong! , please try again";
            }
            showMessage(this, ErrorMsg, R.drawable.nperror);
        }
    }

    /**
     * Handles the device-info reply. A NOTREADY status or an empty info string gives an error
     * message; otherwise it starts the capture step with PID options that carry the device's
     * additional info.
     */
    private void handleServiceInfoResult(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            String NPRDServiceInfo = extras.getString("RD_SERVICE_INFO", "");
            if (NPRDServiceInfo != null) {
                int statusMessage;
                // contains matches NOTREADY anywhere in the info text, and this test runs before
                // the non-empty test.
                if (NPRDServiceInfo.contains("NOTREADY")) {
                    statusMessage = R.string.nprdservicestatus;
                } else {
                    String serviceInfo = extras.getString("RD_SERVICE_INFO", "");
                    // getString with a default returns "" when the key is absent, so an absent key
                    // ends on the generic status message below.
                    if (serviceInfo != null && !serviceInfo.equals("") && serviceInfo.length() != 0) {
                        try {
                            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage(selectedPackage);
                            String NPRDCIData = "";
                            try {
                                // pass the device's additional_info block on as custom options
                                String NPRDCI = extras.getString("DEVICE_INFO", "");
                                // The offset 17 is the length of "<additional_info>", so the text
                                // starts just after the opening tag; for example
                                // "<a><additional_info>X1</additional_info>" gives "X1". Any
                                // exception here is only logged, and the capture still starts.
                                if (NPRDCI.contains("<additional_info>")) {
                                    NPRDCIData = NPRDCI.substring(NPRDCI.indexOf("<additional_info>") + 17);
                                    NPRDCIData = NPRDCIData.substring(0, NPRDCIData.indexOf("</additional_info>"));
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            // NPRDCIData goes into CustOpts as it stands. When DEVICE_INFO has no
                            // additional_info block, CustOpts stays empty.
                            intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>" + NPRDCIData + "</CustOpts></PidOptions>");
                            // The capture reply returns to onActivityResult under
                            // captureRequestCode and goes on to handlePidData.
                            startActivityForResult(Intent.createChooser(intent, "Select app for fingerprint capture"), captureRequestCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning here skips the status message, which is meant only for the
                        // NOTREADY and empty-info cases.
                        return;
                    }
                    statusMessage = R.string.nprdservicestatusother;
                }
                showMessage(NPAepsFAAuthentication.this, getString(statusMessage), R.drawable.nperror);
            }
        } else {
            Toast.makeText(NPAepsFAAuthentication.this, "b null ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the capture reply: keeps the PID data, asks the user to confirm the Aadhaar and
     * mobile numbers, and on OK sends the first request with the method from the intent. Null
     * extras are ignored without a message.
     */
    private void handlePidData(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            String display = "";
            pidData = extras.getString("PID_DATA", "");
            // The length test repeats the equals check; both pass only non-empty data.
            if (!pidData.equals("") && pidData.length() != 0) {
                try {
                    display = "Please Confirm Authentication \n                "
                            + "AadhaarNo : " + aadhaarNo + "\n                "
                            + "MobileNo : " + mobileNo + "\n                 ";
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    showMessage(NPAepsFAAuthentication.this, getResources().getString(R.string.nperror_occured), R.drawable.nperror);
                }

                // htmlEncode replaces < > & and quote characters with entities, so the captured
                // XML travels as escaped text inside RDCI. This encoded value is also what the
                // method-11 resend uses.
                pidData = TextUtils.htmlEncode(pidData);
                AwesomeInfoDialog dialog = new AwesomeInfoDialog(NPAepsFAAuthentication.this)
                        .setTitle(AppSession.getDialogTitle())
                        .setMessage(display)
                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        .setCancelable(true);
                dialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
                dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                dialog.setPositiveButtonTextColor(R.color.white);
                dialog.setPositiveButtonClick(() -> {
                    JSONObject requestObject = new JSONObject();
                    try {
                        requestObject.put("SSNID", AppSession.getSessionId());
                        requestObject.put("ASKEY", AppSession.getAuthKey());
                        // Uses the method from the intent, so a "10" launch sends 10 first and its
                        // success then triggers the 11 resend.
                        requestObject.put("Method", method);
                        requestObject.put("UID", aadhaarNo);
                        requestObject.put("CNO", mobileNo);
                        requestObject.put("BIN", 0);
                        requestObject.put("BNM", "");
                        requestObject.put("AMT", 0);
                        requestObject.put("TMD", "31");
                        requestObject.put("LAT", AppSession.getLatitude());
                        requestObject.put("LNG", AppSession.getLongitude());
                        requestObject.put("RDCI", StringsKt.trim(pidData).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String requestJson = requestObject.toString();
                    // base64Encode uses Base64.DEFAULT, so CData contains line breaks.
                    String CData = base64Encode(requestJson);
                    String urlRequestParameters = "&Method=" + method;
                    sendAuthRequest(urlRequestParameters, CData);
                });
                dialog.show();
            } else {
                showMessage(NPAepsFAAuthentication.this, "Empty data capture , please try again", R.drawable.nperror);
            }
        }
    }

    @Override
    public void showProgressDialog(Context context) {
        try {
            setProgressDialog(new ProgressDialog(context));
            getNPpleaseWaitDialog().show();
            if (getNPpleaseWaitDialog().getWindow() != null) {
                Window window = getNPpleaseWaitDialog().getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // The custom layout is set after show(), because this AlertDialog-based dialog
            // installs its own content when first shown and would replace a layout set earlier.
            getNPpleaseWaitDialog().setContentView(R.layout.npprogress_dialog);
            getNPpleaseWaitDialog().setIndeterminate(true);
            // Neither back nor an outside touch can cancel it, so only dismissProgressDialog
            // closes it.
            getNPpleaseWaitDialog().setCancelable(false);
            getNPpleaseWaitDialog().setCanceledOnTouchOutside(false);
        } catch (ClassCastException e) {
            e.printStackTrace();
            showMessage(context, context.getResources().getString(R.string.nperror_occured), R.drawable.nperror);
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Needs showProgressDialog to have run first, since the field starts null; sendAuthRequest
        // shows the dialog before any reply path reaches here.
        if (getNPpleaseWaitDialog().isShowing()) {
            getNPpleaseWaitDialog().dismiss();
        }
    }

    /**
     * Encodes the UTF-8 bytes with Base64.DEFAULT, which adds a newline after every 76 output
     * characters and at the end. For example, "{}" gives "e30=" followed by a newline.
     */
    public final String base64Encode(String encodeMe) {
        byte[] base = encodeMe.getBytes(StandardCharsets.UTF_8);
        return Base64.encodeToString(base, Base64.DEFAULT);
    }

    /**
     * Hands msg and Sertype back to the caller with RESULT_OK and then closes this screen;
     * getResultMessage comes from MainActivity.
     */
    private void returnResultAndFinish() {
        Intent result = new Intent();
        result.putExtra("msg", getResultMessage());
        result.putExtra("Sertype", AppSession.getServiceType());
        setResult(RESULT_OK, result);
        finish();
        // Here super refers to MainActivity's onBackPressed, not to the override in this class.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // An external launch with a service type closes the session and then returns the result
        // to the caller. Otherwise the home page is opened.
        if (AppSession.isExternalLaunch() && !AppSession.getServiceType().equals("")) {
            callWebService("<REQTYPE>NPWASC</REQTYPE>", "NPWA_SessionClose", "AppService.asmx", this,
                    new JsonResponseCallback() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // Runs the interface's default handling first, so the result is
                            // returned only after the session-close reply has arrived.
                            JsonResponseCallback.DefaultImpls.onResponse(this, jsonObject);
                            returnResultAndFinish();
                        }
                    });
        } else {
            super.onBackPressed();
            // The home page opens after the base back handling, with a transition that slides in
            // from the left.
            Intent intent = new Intent(NPAepsFAAuthentication.this, NPHomePage.class);
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }

    public final void setLoading(boolean loading) {}

    /**
     * openNextPageOrRetry calls this to switch the flow to method 11.
     */
    public final void setMethod(String method) {
        this.method = method;
    }

    /**
     * Called by the spinner listener with the package mapped to the chosen name.
     */
    public final void setSelectedPackage(String selectedPackage) {
        this.selectedPackage = selectedPackage;
    }

    public final void setProgressDialog(ProgressDialog NPpleaseWaitDialog) {
        this.NPpleaseWaitDialog = NPpleaseWaitDialog;
    }

    public final String getAadhaarNo() {
        return aadhaarNo;
    }

    public final String getMobileNo() {
        return mobileNo;
    }

    public final String getMethod() {
        return method;
    }

    public final String getPidData() {
        return pidData;
    }

    public final String getSelectedPackage() {
        return selectedPackage;
    }

    public final ProgressDialog getNPpleaseWaitDialog() {
        return NPpleaseWaitDialog;
    }

    public final Spinner getServiceSpinner() {
        return serviceSpinner;
    }
}
