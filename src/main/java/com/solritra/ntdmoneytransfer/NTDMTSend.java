/*
 * Activity that runs a money-transfer session for one sender: looking the sender up by mobile,
 * registering and OTP-verifying new senders, listing and deleting beneficiaries, quoting a charge
 * and submitting a transfer. Each request is a SOAP body posted to DMRService.asmx, and each reply
 * embeds JSON whose MRRESP object carries STCODE and STMSG. otpStage decides what the submit
 * button sends, otpPurpose decides which requests the shared OTP sheet sends, and
 * selectedBeneficiary links the send sheet, the charge quote and the transaction. Three sheet
 * layouts are inflated once in onCreate and wrapped in a new bottom dialog each time they open.
 */
package com.solritra.ntdmoneytransfer;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.akhgupta.easylocation.EasyLocationActivity;
import com.akhgupta.easylocation.EasyLocationRequest;
import com.akhgupta.easylocation.EasyLocationRequestBuilder;
import com.allmodulelib.BasePage;
import com.allmodulelib.HelperLib;
import com.allmodulelib.RequestBuilder;
import com.allmodulelib.ThemeConfig;
import com.allmodulelib.adapter.StateListAdapter;
import com.allmodulelib.data.AppConfig;
import com.allmodulelib.data.MessageUtil;
import com.allmodulelib.data.StateModel;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.gms.location.LocationRequest;
import com.solritra.ntdmoneytransfer.adapter.BeneficiaryAdapter;
import com.solritra.ntdmoneytransfer.callbacks.BeneficiaryCallbacks;
import com.solritra.ntdmoneytransfer.model.Beneficiary;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class NTDMTSend extends EasyLocationActivity implements BeneficiaryCallbacks {
    /**
     * Built once in onCreate and reused each time location updates are requested again.
     */
    private EasyLocationRequest easyLocationRequest;
    /**
     * Filled from the local state table in onCreate; the registration spinner is built on this
     * list, so a spinner position indexes it directly, which RegisterClickListener relies on.
     */
    ArrayList<StateModel> stateList;
    NTDBasePage ntdPage;
    /**
     * The list handed to the beneficiary adapter; login parsing appends to it, so every reload of
     * an existing sender clears it first.
     */
    private ArrayList<Beneficiary> beneficiaryList;
    /**
     * Set when a beneficiary is tapped and cleared by the send sheet's cancel;
     * fetchTransactionCharge, submitTransaction and ChargeListener all read it.
     */
    Beneficiary selectedBeneficiary;
    private View registrationView;
    /**
     * Rebuilt around registrationView each time the registration sheet opens; dismissed by its
     * cancel button and by RegisterResponseListener after a successful enrollment.
     */
    BottomDialog registerDialog;
    private View sendDetailView;
    private BottomDialog sendDialog;
    Spinner regStateSpinner;
    private BeneficiaryAdapter beneficiaryAdapter;
    LoadingButton submitButton;
    /**
     * One OTP sheet layout serves both beneficiary deletion and sender registration; otpPurpose
     * tells its buttons which request to build.
     */
    View dbOtpView;
    BottomDialog dbOtpDialog;
    private EditText benOtp;
    EditText regMobile, regFirstName, regLastName, regAddress1, regAddress2, regAddress3, regPincode, regCity;
    private EditText sendAmount;
    private EditText smsPin;
    /**
     * True until a login succeeds, so the add-beneficiary menu stays hidden while no sender is
     * loaded.
     */
    private boolean hideMenuItems;
    private TextView summaryNameText;
    private TextView summaryAccountText;
    private RadioButton impsRadio;
    private RadioButton neftRadio;
    /**
     * Empty until the first location fix arrives; submitTransaction refuses to send when the
     * sender's location flag is 1 and all three are still empty.
     */
    private String longitude = "", latitude = "", accuracy = "";
    private TextView resendOtpText;
    private EditText senderOtp;
    private TextView resendDbOtpText;
    /**
     * OTP_STAGE_NONE makes submit send a customer login and OTP_STAGE_VERIFY makes it send the
     * typed OTP; OTP_STAGE_LOGIN is set after a successful login and is not one of the two values
     * the submit handler acts on.
     */
    private int otpStage;
    private LinearLayout senderInputLayout;
    private LinearLayout senderDetailLayout;
    private TextView senderNameText;
    private TextView senderMobileText;
    private TextView senderLimitText;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Page number handed to the adapter on pull-to-refresh; it cycles through 1 to 5.
     */
    private int pageIndex;
    private TextView noBeneficiaryText;
    /**
     * Recipient id from the last delete result; the delete OTP submit and its resend request both
     * send it.
     */
    private String pendingBeneficiaryId;
    EditText senderMobile;
    /**
     * Charge text from the last successful quote, set by ChargeListener and cleared when a quote
     * is rejected.
     */
    String transactionCharge;

    BasePage basePage;
    private TransferPrefs settings;
    String tag = NTDMTSend.class.getSimpleName();
    private static final int OTP_STAGE_NONE = 0;
    private static final int OTP_STAGE_LOGIN = 1;
    private static final int OTP_STAGE_VERIFY = 2;
    /**
     * Package-visible so RegisterResponseListener can switch the shared OTP sheet into
     * registration mode; any value other than OTP_PURPOSE_REGISTER makes the sheet's submit,
     * resend and reply handling follow the beneficiary-delete path.
     */
    int otpPurpose;
    static final int OTP_PURPOSE_NONE = 0;
    static final int OTP_PURPOSE_REGISTER = 1;
    private static final int OTP_PURPOSE_DELETE = 2;

    public NTDMTSend() {
        this.transactionCharge = "";
        this.otpStage = OTP_STAGE_NONE;
        this.pageIndex = 0;
        this.hideMenuItems = true;
        this.longitude = "";
        this.latitude = "";
        this.accuracy = "";
        this.otpPurpose = OTP_PURPOSE_NONE;
    }

    /**
     * Stores each fix as text through string concatenation, e.g. a latitude of 12.97 becomes
     * "12.97"; every update overwrites the last, so a transfer sends the most recent fix.
     */
    @Override
    public void onLocationReceived(Location myLocation) {
        latitude = myLocation.getLatitude() + "";
        longitude = myLocation.getLongitude() + "";
        accuracy = myLocation.getAccuracy() + "";
    }

    @Override
    public void onLocationProviderEnabled() {
        Toast.makeText(this, "Provider Enabled", Toast.LENGTH_LONG).show();
    }

    /**
     * Requests updates again only when the loaded sender's saved location flag is 1, the same flag
     * that makes submitTransaction demand a fix.
     */
    @Override
    public void onLocationProviderDisabled() {
        Toast.makeText(this, "Provider Disabled", Toast.LENGTH_LONG).show();
        if (this.settings.getInt(TransferPrefs.LOCATION_ENABLED, 0) == 1) {
            requestLocationUpdates(this.easyLocationRequest);
        }
    }

    /**
     * Refills the shared beneficiaryList in place and resets the adapter's items from it; a null
     * or empty result instead shows the no-beneficiary text and hides the list.
     */
    @Override
    public void onBeneficiaryAdded(ArrayList<Beneficiary> beneficiaryArrayList) {
        ntdPage.showSuccess(this, "Beneficiary Added Successfully");

        if (beneficiaryArrayList != null && beneficiaryArrayList.size() > 0) {
            beneficiaryList.clear();
            beneficiaryList.addAll(beneficiaryArrayList);
            beneficiaryAdapter.clearItems();
            beneficiaryAdapter.setItems(beneficiaryList);
        } else {
            noBeneficiaryText.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the outcome of a delete request. When otpRequired is 1 the delete is not finished:
     * the shared OTP sheet opens in delete mode and the list is refreshed later from that sheet's
     * submit reply. Otherwise the returned recipients replace the list the same way
     * onBeneficiaryAdded does.
     */
    @Override
    public void onBeneficiaryDeleteResult(String recipientId, int otpRequired, String otp, ArrayList<Beneficiary> recipients) {
        try {
            // Stored before the branch so both the OTP submit and the resend link can send this
            // recipient id.
            this.pendingBeneficiaryId = recipientId;
            if (otpRequired == 1) {
                this.otpPurpose = OTP_PURPOSE_DELETE;
                // Clears any OTP left in the shared sheet from an earlier registration or delete.
                this.benOtp.setText("");
                BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(this);
                dialogBuilder.setTitle("Delete Beneficiary OTP");
                dialogBuilder.setContent(AppConfig.getDialogContent());
                dialogBuilder.setCancelable(false);
                dialogBuilder.setCustomView(this.dbOtpView);
                this.dbOtpDialog = dialogBuilder.build();
                this.dbOtpDialog.show();
                return;
            }
            // No OTP step is needed, so the shared sheet's mode is returned to none.
            this.otpPurpose = OTP_PURPOSE_NONE;
            ntdPage.showSuccess(this, "Beneficiary Deleted Successfully");
            if (recipients != null && recipients.size() > 0) {
                beneficiaryList.clear();
                beneficiaryList.addAll(recipients);
                beneficiaryAdapter.clearItems();
                beneficiaryAdapter.setItems(beneficiaryList);
            } else {
                noBeneficiaryText.setVisibility(View.VISIBLE);
                swipeRefresh.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Same retry rule as when the location provider is disabled.
     */
    @Override
    public void onLocationPermissionDenied() {
        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
        if (this.settings.getInt(TransferPrefs.LOCATION_ENABLED, 0) == 1) {
            requestLocationUpdates(this.easyLocationRequest);
        }
    }

    @Override
    public void onLocationPermissionGranted() {
    }

    /**
     * When NTDAddRecipient returns RESULT_OK the sender is looked up again, and the login reply
     * brings the updated recipient list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == ThemeConfig.ADD_RECIPIENT_REQUEST && resultCode == RESULT_OK) {
            // Login parsing appends recipients, so the list is emptied first; otherwise every
            // existing beneficiary would be listed twice.
            beneficiaryList.clear();
            requestCustomerLogin(senderMobile.getText().toString());
        }
    }

    /**
     * Binds the main views, loads states, builds the location request and inflates the send,
     * registration and OTP sheet layouts with their button handlers. Each layout block has its own
     * try, so an exception in one does not stop the others from being set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ntd_mt_sendmoney);
        this.submitButton = (LoadingButton) findViewById(R.id.btnSubmit);
        this.senderMobile = (EditText) findViewById(R.id.senderMob);
        this.senderInputLayout = (LinearLayout) findViewById(R.id.senderInputLayout);
        this.senderDetailLayout = (LinearLayout) findViewById(R.id.senderDetailLayout);
        this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        this.senderNameText = (TextView) findViewById(R.id.sender_name);
        this.senderMobileText = (TextView) findViewById(R.id.sender_mobile);
        this.senderLimitText = (TextView) findViewById(R.id.sender_limit);
        this.noBeneficiaryText = (TextView) findViewById(R.id.nofound);
        this.senderOtp = (EditText) findViewById(R.id.senderOTP);
        this.resendOtpText = (TextView) findViewById(R.id.resendOTPTxt);
        this.basePage = new BasePage();
        this.settings = new TransferPrefs(this);
        this.beneficiaryList = new ArrayList<>();
        this.ntdPage = new NTDBasePage();
        this.stateList = new ArrayList<>();
        // Replaces the empty list with the rows of the state table; the spinner adapter built
        // later uses this same list, keeping positions and indices aligned.
        this.stateList = basePage.getStateList(this, HelperLib.DatabaseHelper.STATE_TABLE);
        // High-accuracy updates every 6000 ms, with the builder told to fall back to the last
        // known location after 3000 ms; updates only start after a login whose sender has the
        // location flag set, or on a retry from the provider and permission callbacks.
        LocationRequest request = new LocationRequest();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(6000);
        EasyLocationRequestBuilder builder = new EasyLocationRequestBuilder();
        builder.setLocationRequest(request);
        builder.setFallBackToLastLocationTime(3000);
        builder.setLocationPermissionDialogTitle(getString(R.string.location_permission_dialog_title));
        builder.setLocationPermissionDialogMessage("For The Transaction This Permission Needed");
        builder.setLocationPermissionDialogNegativeButtonText("Cancel");
        builder.setLocationPermissionDialogPositiveButtonText("Go");
        builder.setLocationSettingsDialogMessage(getString(R.string.location_services_off));
        builder.setLocationSettingsDialogPositiveButtonText(getString(R.string.open_location_settings));
        this.easyLocationRequest = builder.build();
        // The submit button drives the sender lookup: with no OTP stage it sends a customer login,
        // and after a login reply that asked for verification it sends the typed OTP instead.
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String mobile = NTDMTSend.this.senderMobile.getText().toString();
                if (mobile.isEmpty() || mobile.equals("")) {
                    ntdPage.showError(NTDMTSend.this, "Kindly Provide Sender Mobile No.");
                    return;
                }
                // Loading starts before the stage check; the empty-OTP exit and the request
                // callbacks below end it with loadingFailed or loadingSuccessful.
                submitButton.startLoading();
                if (otpStage == OTP_STAGE_NONE) {
                    requestCustomerLogin(mobile);
                } else if (otpStage == OTP_STAGE_VERIFY) {
                    if (senderOtp.getText().toString().length() == 0) {
                        ntdPage.showError(NTDMTSend.this, "Kindly Provide OTP");
                        submitButton.loadingFailed();
                        return;
                    }
                    // NVC verification request carrying the sender mobile and the typed OTP, sent
                    // as NTD_VerifyCustomer.
                    String addSenderReq = RequestBuilder.mobileOtpRequest("NVC", senderMobile.getText().toString(), senderOtp.getText().toString());
                    String addSenderSoapReq = basePage.buildSoapRequest(addSenderReq, "NTD_VerifyCustomer");
                    ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                    anRequest.setContentType("application/soap+xml");
                    anRequest.addByteBody(addSenderSoapReq.getBytes());
                    anRequest.setTag("NTD_VerifyCustomer");
                    anRequest.setPriority(Priority.HIGH);
                    anRequest.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(NTDMTSend.this.tag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(NTDMTSend.this.tag, "onError errorBody : " + anError.getErrorBody());
                                Log.d(NTDMTSend.this.tag, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(NTDMTSend.this.tag, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgress();
                            // The button shows failure and otpStage stays on verify, so the next
                            // press sends the OTP again.
                            submitButton.loadingFailed();
                            ntdPage.showError(NTDMTSend.this, NTDMTSend.this.getResources().getString(R.string.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(NTDMTSend.this.tag, response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgress();
                                    // The success animation plays, then the button returns to its
                                    // normal state two seconds later so it can be pressed again.
                                    submitButton.loadingSuccessful();
                                    submitButton.postDelayed(new Runnable() {
                                        public void run() {
                                            submitButton.reset();
                                        }
                                    }, 2000);
                                    // Keeps only the text from the first '{' to the last '}' so
                                    // the JSON inside the SOAP reply can be parsed; with no braces
                                    // substring throws and the catch shows the generic error.
                                    JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject childJSONObject = obj.getJSONObject("MRRESP");
                                    // On a verified OTP the sender is looked up again, and that
                                    // login reply decides the next stage and loads the sender
                                    // details.
                                    if (childJSONObject.getInt("STCODE") == 0) {
                                        ntdPage.showSuccess(NTDMTSend.this, childJSONObject.getString("STMSG"));
                                        // The OTP input and its resend link are hidden again once
                                        // verification succeeds.
                                        senderOtp.setVisibility(View.GONE);
                                        resendOtpText.setVisibility(View.GONE);
                                        requestCustomerLogin(senderMobile.getText().toString());
                                    } else {
                                        ntdPage.showError(NTDMTSend.this, childJSONObject.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ntdPage.showError(NTDMTSend.this, NTDMTSend.this.getResources().getString(R.string.common_error));
                                    BasePage.closeProgress();
                                }
                            }
                        }
                    });
                }
            }
        });
        // Resend for the sender OTP posts NRCOTP as NTD_ResendCOTP through requestOtp, which
        // clears the OTP input and shows the server message.
        this.resendOtpText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String resendReq = basePage.buildSoapRequest(RequestBuilder.mobileRequest("NRCOTP", senderMobile.getText().toString()), "NTD_ResendCOTP");
                requestOtp(resendReq, "NTD_ResendCOTP");
            }
        });
        try {
            // Send sheet layout inflated once; its inputs keep their values between openings until
            // the cancel button or a successful transfer clears them.
            this.sendDetailView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ntd_send_detail_custom_view, null);
            Button sendCancelButton = (Button) this.sendDetailView.findViewById(R.id.bottomDialog_cancel);
            Button sendButton = (Button) this.sendDetailView.findViewById(R.id.bottomDialog_send);
            this.sendAmount = (EditText) this.sendDetailView.findViewById(R.id.send_amount);
            this.smsPin = (EditText) this.sendDetailView.findViewById(R.id.smsPin);
            this.neftRadio = (RadioButton) this.sendDetailView.findViewById(R.id.radioNEFT);
            this.impsRadio = (RadioButton) this.sendDetailView.findViewById(R.id.radioIMPS);
            this.summaryNameText = (TextView) this.sendDetailView.findViewById(R.id.summary_recepient_name);
            this.summaryAccountText = (TextView) this.sendDetailView.findViewById(R.id.summary_recepient_acno);
            sendButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // With both transfer modes off in the flags saved by the last login, sending
                    // is blocked here as well as in onBeneficiarySelected.
                    if (settings.getInt(TransferPrefs.NEFT_ENABLED, 0) == 0
                            && settings.getInt(TransferPrefs.IMPS_ENABLED, 0) == 0) {
                        ntdPage.showError(NTDMTSend.this, "Temporary Services Not Available");
                        return;
                    }
                    String trnAmount = NTDMTSend.this.sendAmount.getText().toString();
                    String enteredPin = NTDMTSend.this.smsPin.getText().toString();
                    // Only an empty amount is rejected on the device; any other text goes to the
                    // charge quote exactly as typed.
                    if (trnAmount.length() <= 0) {
                        ntdPage.showError(NTDMTSend.this, "Kindly Enter Amount");
                    } else if (!enteredPin.equals(MessageUtil.getSmsPin())) {
                        ntdPage.showError(NTDMTSend.this, "Kindly Check SMS Pin");
                    } else {
                        // 1 = IMPS, 2 = NEFT
                        int trnMode;
                        // Example: when only NEFT is enabled, onBeneficiarySelected hides the IMPS
                        // radio and checks NEFT, so trnMode becomes 2.
                        if (impsRadio.isChecked()) {
                            trnMode = 1;
                        } else {
                            trnMode = 2;
                        }
                        // Only a quote is requested here; the transfer itself is sent after the
                        // user accepts the charge dialog that ChargeListener shows.
                        fetchTransactionCharge(trnAmount, trnMode);
                    }
                }
            });
            // Cancel drops the chosen beneficiary, clears the form and restores IMPS as the
            // checked mode before closing the sheet.
            sendCancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectedBeneficiary = null;
                    sendAmount.setText("");
                    smsPin.setText("");
                    summaryNameText.setText("");
                    summaryAccountText.setText("");
                    impsRadio.setChecked(true);
                    sendDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ntdPage.showError(NTDMTSend.this, NTDMTSend.this.getResources().getString(R.string.common_error));
        }
        try {
            // Registration sheet layout, inflated once and prefilled from MessageUtil's state id,
            // city and pincode.
            this.registrationView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ntd_registration_custom_layout, null);
            Button registerCancelButton = (Button) this.registrationView.findViewById(R.id.bottomDialog_cancel);
            Button registerButton = (Button) this.registrationView.findViewById(R.id.bottomDialog_register);
            this.regMobile = (EditText) this.registrationView.findViewById(R.id.SenderMob);
            this.regFirstName = (EditText) this.registrationView.findViewById(R.id.SenderFName);
            this.regLastName = (EditText) this.registrationView.findViewById(R.id.SenderLName);
            this.regAddress1 = (EditText) this.registrationView.findViewById(R.id.SenderAddr1);
            this.regAddress2 = (EditText) this.registrationView.findViewById(R.id.SenderAddr2);
            this.regAddress3 = (EditText) this.registrationView.findViewById(R.id.SenderAddr3);
            this.regPincode = (EditText) this.registrationView.findViewById(R.id.SenderPincode);
            this.regCity = (EditText) this.registrationView.findViewById(R.id.SenderCity);
            this.regStateSpinner = (Spinner) this.registrationView.findViewById(R.id.senderState);
            // The spinner is built on stateList, so spinner position i is always stateList.get(i).
            ArrayAdapter<StateModel> stateAdapter = new StateListAdapter(this, R.layout.listview_raw, this.stateList);
            stateAdapter.notifyDataSetChanged();
            this.regStateSpinner.setAdapter(stateAdapter);
            // Finds the first state whose id equals MessageUtil.getStateId(), writes its name into
            // the third address field and selects it; e.g. a match at index 4 selects spinner item
            // 4, and with no match the spinner keeps its default selection.
            boolean found = false;
            for (int i = 0; i < this.stateList.size(); i++) {
                if (this.stateList.get(i).getId() == MessageUtil.getStateId()) {
                    this.regAddress3.setText(this.stateList.get(i).getName());
                    this.regStateSpinner.setSelection(i);
                    found = true;
                }
                if (found) {
                    break;
                }
            }
            // The same city value goes into the first two address lines and the city field.
            this.regAddress1.setText(MessageUtil.getCity());
            this.regAddress2.setText(MessageUtil.getCity());
            this.regCity.setText(MessageUtil.getCity());
            this.regPincode.setText(MessageUtil.getPincode());
            // Validation and the enrollment request live in RegisterClickListener.
            registerButton.setOnClickListener(new RegisterClickListener(NTDMTSend.this));
            // Cancel clears every field, the prefilled defaults included, selects state index 0
            // and returns otpPurpose to none.
            registerCancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    regMobile.setText("");
                    regFirstName.setText("");
                    regLastName.setText("");
                    regAddress1.setText("");
                    regAddress2.setText("");
                    regAddress3.setText("");
                    regPincode.setText("");
                    regCity.setText("");
                    regStateSpinner.setSelection(0);
                    registerDialog.dismiss();
                    otpPurpose = OTP_PURPOSE_NONE;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // OTP sheet layout shared by the registration OTP and the beneficiary-delete OTP;
            // otpPurpose at click time decides which request each button sends.
            this.dbOtpView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ntd_db_otp_custom_layout, null);
            Button otpCancelButton = (Button) this.dbOtpView.findViewById(R.id.bottomDialog_cancel);
            Button dbOtpSubmitButton = (Button) this.dbOtpView.findViewById(R.id.bottomDialog_submit);
            this.benOtp = (EditText) this.dbOtpView.findViewById(R.id.benOTP);
            this.resendDbOtpText = (TextView) this.dbOtpView.findViewById(R.id.resendDBOTPTxt);
            // Cancel re-enables the resend link, which requestOtp disables after a successful
            // resend.
            otpCancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    benOtp.setText("");
                    resendDbOtpText.setEnabled(true);
                    dbOtpDialog.dismiss();
                }
            });
            dbOtpSubmitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String otpText = benOtp.getText().toString();
                    if (otpText.isEmpty() || otpText.equals("")) {
                        ntdPage.showError(NTDMTSend.this, "Kindly Enter OTP");
                        return;
                    }
                    // Progress opens before the request; both callbacks close it.
                    BasePage.showProgress(NTDMTSend.this);
                    String dbOtpReq;
                    String apiRequestType;
                    // Registration mode verifies the customer with NVC using the mobile in the
                    // main sender field; any other mode submits the delete OTP with NSDBOTP,
                    // sending the saved user id, pendingBeneficiaryId and the typed OTP.
                    if (otpPurpose == OTP_PURPOSE_REGISTER) {
                        dbOtpReq = RequestBuilder.mobileOtpRequest("NVC", senderMobile.getText().toString(), otpText);
                        apiRequestType = "NTD_VerifyCustomer";
                    } else {
                        dbOtpReq = RequestBuilder.recipientOtpRequest("NSDBOTP", settings.getString(TransferPrefs.USER_ID, ""), pendingBeneficiaryId, otpText);
                        apiRequestType = "NTD_SubmitDBOTP";
                    }
                    String dbOtpSoapReq = basePage.buildSoapRequest(dbOtpReq, apiRequestType);
                    ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                    anRequest.setContentType("application/soap+xml");
                    anRequest.addByteBody(dbOtpSoapReq.getBytes());
                    anRequest.setTag(apiRequestType);
                    anRequest.setPriority(Priority.HIGH);
                    anRequest.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(NTDMTSend.this.tag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(NTDMTSend.this.tag, "onError errorBody : " + anError.getErrorBody());
                                Log.d(NTDMTSend.this.tag, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(NTDMTSend.this.tag, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgress();
                            ntdPage.showError(NTDMTSend.this, NTDMTSend.this.getResources().getString(R.string.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(NTDMTSend.this.tag, response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgress();
                                    JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(NTDMTSend.this.tag, "" + obj);
                                    JSONObject childJSONObject = obj.getJSONObject("MRRESP");
                                    if (childJSONObject.getInt("STCODE") == 0) {
                                        // The sheet closes only on status 0; a rejected OTP leaves
                                        // it open with the message shown, ready for another try.
                                        dbOtpDialog.dismiss();
                                        if (otpPurpose == OTP_PURPOSE_REGISTER) {
                                            ntdPage.showSuccess(NTDMTSend.this, childJSONObject.getString("STMSG"));
                                            // Registration confirmed, so the sender is looked up
                                            // again to load the sender panel and recipients.
                                            requestCustomerLogin(senderMobile.getText().toString());
                                        } else {
                                            JSONArray childContentArray;
                                            JSONObject childContent;
                                            Beneficiary beneficiary;
                                            // Cleared before parsing because the reply lists the
                                            // recipients left after the delete and replaces the
                                            // whole list.
                                            beneficiaryList.clear();
                                            Object recipients = childJSONObject.get("STMSG");
                                            // STMSG arrives as an array for several recipients or
                                            // a single object for one; a single object without
                                            // RNO, or any other type, leaves the list empty and
                                            // the no-beneficiary text is shown.
                                            if (recipients instanceof JSONArray) {
                                                childContentArray = childJSONObject.getJSONArray("STMSG");
                                                int m = 0;
                                                while (m < childContentArray.length()) {
                                                    childContent = childContentArray.getJSONObject(m);
                                                    beneficiary = new Beneficiary();
                                                    beneficiary.setRecipientNo(childContent.getString("RNO"));
                                                    beneficiary.setRecipientId(childContent.getString("RID"));
                                                    beneficiary.setName(childContent.getString("RNM"));
                                                    beneficiary.setMobile(childContent.getString("RMNO"));
                                                    beneficiary.setBankName(childContent.getString("RBNM"));
                                                    beneficiary.setIfsc(childContent.getString("RIFSC"));
                                                    beneficiary.setAccountNo(childContent.getString("RACNO"));
                                                    beneficiary.setStatus(childContent.getInt("ASTATUS"));
                                                    beneficiaryList.add(beneficiary);
                                                    m++;
                                                }
                                            } else if (recipients instanceof JSONObject) {
                                                childContent = childJSONObject.getJSONObject("STMSG");
                                                if (childContent.has("RNO")) {
                                                    beneficiary = new Beneficiary();
                                                    beneficiary.setRecipientNo(childContent.getString("RNO"));
                                                    beneficiary.setRecipientId(childContent.getString("RID"));
                                                    beneficiary.setName(childContent.getString("RNM"));
                                                    beneficiary.setMobile(childContent.getString("RMNO"));
                                                    beneficiary.setBankName(childContent.getString("RBNM"));
                                                    beneficiary.setIfsc(childContent.getString("RIFSC"));
                                                    beneficiary.setAccountNo(childContent.getString("RACNO"));
                                                    beneficiary.setStatus(childContent.getInt("ASTATUS"));
                                                    beneficiaryList.add(beneficiary);
                                                }
                                            }

                                            benOtp.setText("");
                                            ntdPage.showSuccess(NTDMTSend.this, "Beneficiary Deleted Successfully");
                                            if (beneficiaryList == null || beneficiaryList.size() <= 0) {
                                                noBeneficiaryText.setVisibility(View.VISIBLE);
                                                swipeRefresh.setVisibility(View.GONE);
                                            } else {
                                                beneficiaryAdapter.clearItems();
                                                beneficiaryAdapter.setItems(beneficiaryList);
                                                beneficiaryAdapter.refresh();
                                            }
                                        }
                                    } else {
                                        ntdPage.showError(NTDMTSend.this, childJSONObject.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ntdPage.showError(NTDMTSend.this, NTDMTSend.this.getResources().getString(R.string.common_error));
                                    BasePage.closeProgress();
                                }
                            }
                        }
                    });
                }
            });
            // Resend follows the same mode split: registration mode resends the customer OTP for
            // the main sender mobile, and any other mode resends the delete OTP for
            // pendingBeneficiaryId.
            this.resendDbOtpText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String resendReq;
                    String apiRequestType;
                    // This progress is closed by requestOtp's callbacks.
                    BasePage.showProgress(NTDMTSend.this);
                    if (otpPurpose == OTP_PURPOSE_REGISTER) {
                        resendReq = RequestBuilder.mobileRequest("NRCOTP", senderMobile.getText().toString());
                        apiRequestType = "NTD_ResendCOTP";
                    } else {
                        resendReq = RequestBuilder.recipientRequest("NRDBOTP", settings.getString(TransferPrefs.USER_ID, ""), pendingBeneficiaryId);
                        apiRequestType = "NTD_ResendDBOTP";
                    }
                    String soapReq = basePage.buildSoapRequest(resendReq, apiRequestType);
                    requestOtp(soapReq, apiRequestType);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgress();
            ntdPage.showError(NTDMTSend.this, NTDMTSend.this.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Looks the sender up with NCSL and branches on STCODE: 0 loads the sender details and
     * recipients, 2 offers registration, 3 starts OTP verification, and any other code shows the
     * message and keeps the mobile input visible. Recipients are appended to beneficiaryList, so
     * callers reloading an existing sender clear that list first.
     */
    final void requestCustomerLogin(final String senderMobile) {
        String loginReq = RequestBuilder.mobileRequest("NCSL", senderMobile);
        String soapReq = basePage.buildSoapRequest(loginReq, "NTD_CustomerLogin");
        ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
        anRequest.setContentType("application/soap+xml");
        anRequest.addByteBody(soapReq.getBytes());
        anRequest.setTag("NTD_CustomerLogin");
        anRequest.setPriority(Priority.HIGH);
        anRequest.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                if (anError.getErrorCode() != 0) {
                    Log.d(NTDMTSend.this.tag, "onError errorCode : " + anError.getErrorCode());
                    Log.d(NTDMTSend.this.tag, "onError errorBody : " + anError.getErrorBody());
                    Log.d(NTDMTSend.this.tag, "onError errorDetail : " + anError.getErrorDetail());
                } else {
                    Log.d(NTDMTSend.this.tag, "onError errorDetail : " + anError.getErrorDetail());
                }
                // The stage goes back to none so the next submit sends a fresh login.
                submitButton.loadingFailed();
                ntdPage.showError(NTDMTSend.this, NTDMTSend.this.getResources().getString(R.string.common_error));
                otpStage = OTP_STAGE_NONE;
            }

            @Override
            public void onResponse(String response) {
                if (!response.isEmpty()) {
                    try {
                        JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        Log.d(NTDMTSend.this.tag, "" + obj);
                        JSONObject childJSONObject = obj.getJSONObject("MRRESP");
                        JSONArray childArray;
                        int m;
                        JSONObject childContent;
                        Beneficiary beneficiary;
                        // 0: sender found, 2: sender not registered, 3: sender OTP verification pending
                        switch (childJSONObject.getInt("STCODE")) {
                            case 0:
                                submitButton.loadingSuccessful();
                                submitButton.postDelayed(new Runnable() {
                                    public void run() {
                                        submitButton.reset();
                                    }
                                }, 2000);
                                otpStage = OTP_STAGE_LOGIN;
                                // The keyboard is hidden through the focused view's window token,
                                // so nothing is done when no view has focus.
                                View view = getCurrentFocus();
                                if (view != null) {
                                    ((InputMethodManager) NTDMTSend.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }
                                JSONObject content = childJSONObject.getJSONObject("STMSG");
                                // saveSender stores the sender number, mobile, name, limit, RVC
                                // value and the IMPS, NEFT and LOCATION flags; the later flag
                                // checks in this activity read these saved values.
                                settings.saveSender(content.getInt("CNO"), content.getString("CMNO"), content.getString("CNM"), content.getString("LIMIT"), content.getString("RVC"), content.getInt("IMPS"), content.getInt("NEFT"), content.getInt("LOCATION"));
                                senderNameText.setText(content.getString("CNM"));
                                senderMobileText.setText(content.getString("CMNO"));
                                senderLimitText.setText(content.getString("LIMIT"));

                                // RECP may be an array, a single object or absent; when absent the
                                // list and its visibility stay as they were. A single object is
                                // read without checking for RNO, so a missing key throws and ends
                                // in the catch.
                                if (content.has("RECP")) {
                                    Object jsonContent = content.get("RECP");
                                    if (jsonContent instanceof JSONArray) {
                                        childArray = content.getJSONArray("RECP");
                                        m = 0;
                                        while (m < childArray.length()) {
                                            childContent = childArray.getJSONObject(m);
                                            beneficiary = new Beneficiary();
                                            beneficiary.setRecipientNo(childContent.getString("RNO"));
                                            beneficiary.setRecipientId(childContent.getString("RID"));
                                            beneficiary.setName(childContent.getString("RNM"));
                                            beneficiary.setMobile(childContent.getString("RMNO"));
                                            beneficiary.setBankName(childContent.getString("RBNM"));
                                            beneficiary.setIfsc(childContent.getString("RIFSC"));
                                            beneficiary.setAccountNo(childContent.getString("RACNO"));
                                            beneficiary.setStatus(childContent.getInt("ASTATUS"));
                                            beneficiaryList.add(beneficiary);
                                            m++;
                                        }
                                    } else if (jsonContent instanceof JSONObject) {
                                        childContent = content.getJSONObject("RECP");
                                        beneficiary = new Beneficiary();
                                        beneficiary.setRecipientNo(childContent.getString("RNO"));
                                        beneficiary.setRecipientId(childContent.getString("RID"));
                                        beneficiary.setName(childContent.getString("RNM"));
                                        beneficiary.setMobile(childContent.getString("RMNO"));
                                        beneficiary.setBankName(childContent.getString("RBNM"));
                                        beneficiary.setIfsc(childContent.getString("RIFSC"));
                                        beneficiary.setAccountNo(childContent.getString("RACNO"));
                                        beneficiary.setStatus(childContent.getInt("ASTATUS"));
                                        beneficiaryList.add(beneficiary);
                                    }

                                    // An empty result shows the no-beneficiary text; otherwise
                                    // showBeneficiaries builds a new adapter around
                                    // beneficiaryList.
                                    if (beneficiaryList == null || beneficiaryList.size() <= 0) {
                                        noBeneficiaryText.setVisibility(View.VISIBLE);
                                        swipeRefresh.setVisibility(View.GONE);
                                    } else {
                                        showBeneficiaries();
                                    }
                                }
                                // Clearing the flag and invalidating the menu makes
                                // onCreateOptionsMenu run again with the add-beneficiary item
                                // visible.
                                hideMenuItems = false;
                                invalidateOptionsMenu();
                                // The mobile input is swapped for the sender detail panel.
                                senderInputLayout.setVisibility(View.GONE);
                                senderDetailLayout.setVisibility(View.VISIBLE);
                                // Location updates start only for senders whose saved location
                                // flag is 1.
                                if (settings.getInt(TransferPrefs.LOCATION_ENABLED, 0) == 1) {
                                    requestLocationUpdates(easyLocationRequest);
                                    return;
                                }
                                return;
                            // The error dialog's OK opens the registration sheet with the
                            // looked-up mobile already filled in; otpStage is left unchanged, so a
                            // later submit sends a login again.
                            case 2:
                                submitButton.loadingFailed();
                                AwesomeErrorDialog builder = new AwesomeErrorDialog(NTDMTSend.this);
                                builder.setTitle(AppConfig.getDialogTitle());
                                builder.setMessage(childJSONObject.getString("STMSG"));
                                builder.setColoredCircle(R.color.dialogErrorBackgroundColor);
                                builder.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white);
                                builder.setCancelable(true);
                                builder.setButtonText(NTDMTSend.this.getString(R.string.dialog_ok_button));
                                builder.setButtonBackgroundColor(R.color.dialogErrorBackgroundColor);
                                builder.setButtonText(NTDMTSend.this.getString(R.string.dialog_ok_button));
                                builder.setErrorButtonClick(new Closure() {
                                    @Override
                                    public void exec() {
                                        regMobile.setText(senderMobile);
                                        BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(NTDMTSend.this);
                                        dialogBuilder.setTitle(NTDMTSend.this.getResources().getString(R.string.ntd_registration));
                                        dialogBuilder.setContent(AppConfig.getDialogContent());
                                        dialogBuilder.setCancelable(false);
                                        dialogBuilder.setCustomView(registrationView);
                                        registerDialog = dialogBuilder.build();
                                        registerDialog.show();
                                    }
                                });
                                builder.show();
                                return;
                            // The OTP input and resend link appear and otpStage becomes verify, so
                            // the next submit sends the typed OTP; a fresh OTP is requested at
                            // once through requestOtp, and loadingFailed frees the button for that
                            // second press.
                            case 3:
                                senderOtp.setVisibility(View.VISIBLE);
                                resendOtpText.setVisibility(View.VISIBLE);
                                otpStage = OTP_STAGE_VERIFY;
                                ntdPage.showError(NTDMTSend.this, childJSONObject.getString("STMSG"));
                                String resendOtpReq = basePage.buildSoapRequest(RequestBuilder.mobileRequest("NRCOTP", NTDMTSend.this.senderMobile.getText().toString()), "NTD_ResendCOTP");
                                requestOtp(resendOtpReq, "NTD_ResendCOTP");
                                submitButton.loadingFailed();
                                return;
                            // Any other status restores the mobile input and hides the sender
                            // panel, for example when a reload of a shown sender is refused.
                            default:
                                submitButton.loadingFailed();
                                ntdPage.showError(NTDMTSend.this, childJSONObject.getString("STMSG"));
                                senderInputLayout.setVisibility(View.VISIBLE);
                                senderDetailLayout.setVisibility(View.GONE);
                                return;
                        }
                    } catch (Exception e) {
                        submitButton.loadingFailed();
                        e.printStackTrace();
                        ntdPage.showError(NTDMTSend.this, NTDMTSend.this.getResources().getString(R.string.common_error));
                        otpStage = OTP_STAGE_NONE;
                    }
                }
            }
        });
    }


    /**
     * Sends the confirmed transfer; ChargeConfirmListener calls it with the amount and mode the
     * user accepted. It uses selectedBeneficiary's recipient number and the latest location
     * strings, and on success refreshes balance data and resets the send form.
     */
    final void submitTransaction(final String trnAmount, int trnMode) {
        try {
            // Blocks only when the sender's location flag is 1 and all three location strings are
            // empty; a single filled value is enough to continue.
            if (this.settings.getInt(TransferPrefs.LOCATION_ENABLED, 0) == 1 && this.longitude.isEmpty() && this.latitude.isEmpty() && this.accuracy.isEmpty()) {
                ntdPage.showError(NTDMTSend.this, "Location detail not found");
            } else {
                BasePage.showProgress(NTDMTSend.this);
                // NTR request fields in order: amount, mode, saved user id, recipient number, then
                // longitude, latitude and accuracy.
                String transactionReq = RequestBuilder.transactionRequest("NTR", trnAmount, trnMode, this.settings.getString(TransferPrefs.USER_ID, ""), this.selectedBeneficiary.getRecipientNo(), this.longitude, this.latitude, this.accuracy);
                String soapReq = basePage.buildSoapRequest(transactionReq, "NTD_TransactionRequest");
                // A dedicated client with three-minute connect, read and write timeouts is used
                // for this request only; the other requests keep the networking library's default
                // client.
                OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.MINUTES).readTimeout(3, TimeUnit.MINUTES).writeTimeout(3, TimeUnit.MINUTES).build();
                ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                anRequest.setContentType("application/soap+xml");
                anRequest.addByteBody(soapReq.getBytes());
                anRequest.setTag("NTD_TransactionRequest");
                anRequest.setPriority(Priority.HIGH);
                anRequest.setOkHttpClient(okHttpClient);
                anRequest.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d(NTDMTSend.this.tag, "onError errorCode : " + anError.getErrorCode());
                            Log.d(NTDMTSend.this.tag, "onError errorBody : " + anError.getErrorBody());
                            Log.d(NTDMTSend.this.tag, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d(NTDMTSend.this.tag, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.closeProgress();
                        ntdPage.showError(NTDMTSend.this, NTDMTSend.this.getResources().getString(R.string.common_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                Log.d(NTDMTSend.this.tag, "" + obj);
                                JSONObject childJSONObject = obj.getJSONObject("MRRESP");
                                int statusCode = childJSONObject.getInt("STCODE");
                                BasePage.closeProgress();
                                if (statusCode == 0) {
                                    // On success the send sheet closes, MessageUtil's balance,
                                    // discount and OS values and the shown sender limit come from
                                    // the reply, and the form returns to IMPS with empty amount
                                    // and pin.
                                    sendDialog.dismiss();
                                    ntdPage.showSuccess(NTDMTSend.this, childJSONObject.getString("STMSG"));
                                    MessageUtil.setBalance(childJSONObject.getString("BALANCE"));
                                    MessageUtil.setDiscount(childJSONObject.getString("DISCOUNT"));
                                    MessageUtil.setOS(childJSONObject.getString("OS"));
                                    senderLimitText.setText(childJSONObject.getString("LIMIT"));
                                    NTDMTSend.this.summaryNameText.setText("");
                                    NTDMTSend.this.summaryAccountText.setText("");
                                    NTDMTSend.this.impsRadio.setChecked(true);
                                    NTDMTSend.this.sendAmount.setText("");
                                    NTDMTSend.this.smsPin.setText("");
                                    BasePage.refreshBalance(NTDMTSend.this);
                                } else {
                                    // A non-zero status leaves the send sheet open with its inputs
                                    // intact.
                                    ntdPage.showError(NTDMTSend.this, childJSONObject.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.closeProgress();
                                ntdPage.showError(NTDMTSend.this, NTDMTSend.this.getResources().getString(R.string.common_error));
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgress();
            ntdPage.showError(NTDMTSend.this, NTDMTSend.this.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Asks for the charge with NGTC for the entered amount and mode, sending empty location
     * strings; ChargeListener gets the reply along with the amount and mode so the confirmation
     * and the later transaction use the same values.
     */
    private void fetchTransactionCharge(String trnAmount, int trnMode) {
        try {
            BasePage.showProgress(NTDMTSend.this);
            String soapReq = basePage.buildSoapRequest(RequestBuilder.transactionRequest("NGTC", trnAmount, trnMode, this.settings.getString(TransferPrefs.USER_ID, ""), this.selectedBeneficiary.getRecipientNo(), "", "", ""), "NTD_GetTransactionCharge");
            ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
            anRequest.setContentType("application/soap+xml");
            anRequest.addByteBody(soapReq.getBytes());
            anRequest.setTag("NTD_GetTransactionCharge");
            anRequest.setPriority(Priority.HIGH);
            anRequest.build().getAsString(new ChargeListener(this, trnMode, trnAmount));
        } catch (Exception e) {
            BasePage.closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * Posts an OTP resend body built by the caller under the given action name. On status 0 the
     * delete-OTP resend link is disabled until the OTP sheet is cancelled, and the sender resend
     * link is enabled. For any status the sender OTP input is cleared and STMSG is shown as a
     * toast.
     */
    private void requestOtp(String soapReq, String action) {
        try {
            ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
            anRequest.setContentType("application/soap+xml");
            anRequest.addByteBody(soapReq.getBytes());
            anRequest.setTag(action);
            anRequest.setPriority(Priority.HIGH);
            anRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(NTDMTSend.this.tag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(NTDMTSend.this.tag, "onError errorBody : " + anError.getErrorBody());
                        Log.d(NTDMTSend.this.tag, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(NTDMTSend.this.tag, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.closeProgress();
                    ntdPage.showError(NTDMTSend.this, NTDMTSend.this.getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            BasePage.closeProgress();
                            JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            JSONObject childJSONObject = obj.getJSONObject("MRRESP");
                            if (childJSONObject.getInt("STCODE") == 0) {
                                // resendDbOtpText is assigned inside a try in onCreate and stays
                                // null if that block throws before reaching it.
                                if (resendDbOtpText != null)
                                    resendDbOtpText.setEnabled(false);
                                resendOtpText.setEnabled(true);
                            }
                            senderOtp.setText("");
                            Toast.makeText(NTDMTSend.this, childJSONObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.closeProgress();
                            ntdPage.showError(NTDMTSend.this, NTDMTSend.this.getResources().getString(R.string.common_error));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgress();
            ntdPage.showError(NTDMTSend.this, NTDMTSend.this.getResources().getString(R.string.common_error));
        }
    }


    /**
     * Width in density-independent pixels, truncated: e.g. 1080 px at density 2.625 gives 411 dp.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    private void showBeneficiaries() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_recycler_view);
        // 1200 dp or wider gets three grid columns, 800 dp or wider gets two, and anything
        // narrower a single list; e.g. 411 dp gets a linear list.
        recyclerView.setLayoutManager(getScreenWidthDp() >= 1200 ? new GridLayoutManager(this, 3) : getScreenWidthDp() >= 800 ? new GridLayoutManager(this, 2) : new LinearLayoutManager(this));
        // Each call makes a new adapter around the same beneficiaryList; the other refresh paths
        // reuse whichever adapter was made last.
        beneficiaryAdapter = new BeneficiaryAdapter(this);
        recyclerView.setAdapter(beneficiaryAdapter);
        beneficiaryAdapter.setItems(beneficiaryList);
        beneficiaryAdapter.initialize();
        beneficiaryAdapter.activate();
        this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        this.noBeneficiaryText.setVisibility(View.GONE);
        this.swipeRefresh.setVisibility(View.VISIBLE);
        this.swipeRefresh.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a two-second delay the page advances: a pageIndex above 4 wraps to 0
                // before the pre-increment, so pages run 1, 2, 3, 4, 5, then 1 again.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (pageIndex > 4) {
                            pageIndex = 0;
                        }
                        beneficiaryAdapter.setPage(++pageIndex);
                        swipeRefresh.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Opens the send sheet for the tapped beneficiary, showing only the modes the saved flags
     * enable; with both modes disabled it unchecks both radios, shows an error and opens no sheet.
     */
    @Override
    public void onBeneficiarySelected(int position) {
        if (this.settings.getInt(TransferPrefs.NEFT_ENABLED, 0) == 0
                && this.settings.getInt(TransferPrefs.IMPS_ENABLED, 0) == 0) {
            this.impsRadio.setChecked(false);
            this.neftRadio.setChecked(false);
            ntdPage.showError(NTDMTSend.this, "Temporary Services Not Available");
        } else {
            if (this.settings.getInt(TransferPrefs.IMPS_ENABLED, 0) == 0) {
                this.impsRadio.setVisibility(View.GONE);
            } else {
                this.impsRadio.setVisibility(View.VISIBLE);
            }
            if (this.settings.getInt(TransferPrefs.NEFT_ENABLED, 0) == 0) {
                this.neftRadio.setVisibility(View.GONE);
            } else {
                this.neftRadio.setVisibility(View.VISIBLE);
            }
            // IMPS is preselected unless IMPS is off and NEFT is on: flags IMPS=1, NEFT=1 pick
            // IMPS, while IMPS=0, NEFT=1 pick NEFT.
            RadioButton radioButton = this.settings.getInt(TransferPrefs.NEFT_ENABLED, 0) == 0
                    || this.settings.getInt(TransferPrefs.IMPS_ENABLED, 0) != 0 ? this.impsRadio : this.neftRadio;
            radioButton.setChecked(true);
            // The tapped position is used as an index into beneficiaryList, the same list given to
            // the adapter.
            this.selectedBeneficiary = this.beneficiaryList.get(position);
            this.summaryNameText.setText(this.selectedBeneficiary.getName() + " - " + this.selectedBeneficiary.getMobile());
            this.summaryAccountText.setText(this.selectedBeneficiary.getBankName() + " - " + this.selectedBeneficiary.getAccountNo());
            BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(this);
            dialogBuilder.setTitle(getResources().getString(R.string.ntd_send_money));
            dialogBuilder.setContent(AppConfig.getDialogContent());
            dialogBuilder.setCancelable(false);
            dialogBuilder.setCustomView(this.sendDetailView);
            // A new bottom dialog wraps the same sendDetailView each time, so values left in its
            // inputs reappear.
            this.sendDialog = dialogBuilder.build();
            this.sendDialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);
        // Every item stays hidden until a login clears hideMenuItems and invalidates the menu.
        if (this.hideMenuItems) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The add screen is started for a result; onActivityResult reloads the sender when it
        // returns RESULT_OK.
        if (id == R.id.action_add_beneficiary) {
            startActivityForResult(new Intent(this, NTDAddRecipient.class), ThemeConfig.ADD_RECIPIENT_REQUEST);
        }
        return true;
    }

}
