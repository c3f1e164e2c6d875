/*
 * Handles the enrollment reply. On status 0 the registration sheet closes; when OTPREQ is 1 the
 * shared OTP sheet opens in registration mode so its submit sends the customer verification, and
 * otherwise a non-cancelable success dialog leads through RegisterDialogListener to a fresh login.
 * A non-zero status shows STMSG and leaves the registration sheet open for corrections.
 */
package com.solritra.ntdmoneytransfer;

import android.util.Log;

import com.allmodulelib.BasePage;
import com.allmodulelib.data.AppConfig;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import org.json.JSONObject;

class RegisterResponseListener implements StringRequestListener {
 final RegisterClickListener clickListener;
 /**
  * Mobile as typed at submit time; the regMobile field is cleared on success, so this copy feeds
  * the later login.
  */
 final String mobile;

 RegisterResponseListener(RegisterClickListener clickListener, String mobile) {
  this.clickListener = clickListener;
  this.mobile = mobile;
 }

 @Override
 public void onError(ANError anError) {
  BasePage.closeProgress();
  if (anError.getErrorCode() != 0) {
   Log.d(clickListener.activity.tag, "onError errorCode : " + anError.getErrorCode());
   Log.d(clickListener.activity.tag, "onError errorBody : " + anError.getErrorBody());
  }
  Log.d(clickListener.activity.tag, "onError errorDetail : " + anError.getErrorDetail());
  clickListener.activity.ntdPage.showError(clickListener.activity, clickListener.activity.getResources().getString(R.string.common_error));
 }

 @Override
 public void onResponse(String response) {
  Log.d(clickListener.activity.tag, response);
  if (!response.isEmpty()) {
   try {
    // JSON is cut out from the first '{' to the last '}' of the reply; with no braces substring
    // throws and the catch shows the generic error.
    JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
    Log.d(clickListener.activity.tag, "" + obj);
    JSONObject childJSONObject = obj.getJSONObject("MRRESP");
    int statusCode = childJSONObject.getInt("STCODE");
    BasePage.closeProgress();
    if (statusCode == 0) {
     // Read before any screen change, so a reply missing OTPREQ throws into the catch and the
     // registration sheet stays open.
     int otpRequired = childJSONObject.getInt("OTPREQ");
     clickListener.activity.otpPurpose = NTDMTSend.OTP_PURPOSE_REGISTER;
     clickListener.activity.regMobile.setText("");
     clickListener.activity.registerDialog.dismiss();
     if (otpRequired == 1) {
      clickListener.activity.otpPurpose = NTDMTSend.OTP_PURPOSE_REGISTER;
      BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(clickListener.activity);
      dialogBuilder.setTitle("Add Customer OTP");
      dialogBuilder.setContent(AppConfig.getDialogContent());
      dialogBuilder.setCancelable(false);
      // Same OTP sheet layout as the beneficiary-delete step; otpPurpose set to registration is
      // what makes its submit send NVC instead of the delete OTP.
      dialogBuilder.setCustomView(clickListener.activity.dbOtpView);
      clickListener.activity.dbOtpDialog = dialogBuilder.build();
      clickListener.activity.dbOtpDialog.show();
     } else {
      // No OTP step, so the shared sheet's mode is returned to none before the success dialog.
      clickListener.activity.otpPurpose = NTDMTSend.OTP_PURPOSE_NONE;
      AwesomeSuccessDialog builder = new AwesomeSuccessDialog(clickListener.activity);
      builder.setTitle(AppConfig.getDialogTitle());
      builder.setMessage(childJSONObject.getString("STMSG"));
      builder.setColoredCircle(R.color.dialogSuccessBackgroundColor);
      builder.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
      // Not cancelable, so the follow-up login runs only when OK is pressed.
      builder.setCancelable(false);
      builder.setPositiveButtonText(clickListener.activity.getString(R.string.dialog_ok_button));
      builder.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
      builder.setPositiveButtonTextColor(R.color.white);
      builder.setPositiveButtonClick(new RegisterDialogListener(this));
      builder.show();
     }
    } else {
     clickListener.activity.ntdPage.showError(clickListener.activity, childJSONObject.getString("STMSG"));
    }
   } catch (Exception e) {
    BasePage.closeProgress();
    clickListener.activity.ntdPage.showError(clickListener.activity, clickListener.activity.getResources().getString(R.string.common_error));
    e.printStackTrace();
   }
  } else {
   BasePage.closeProgress();
   clickListener.activity.ntdPage.showError(clickListener.activity, clickListener.activity.getResources().getString(R.string.common_error));
  }
 }
}
