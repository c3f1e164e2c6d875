/*
 * Handles the reply to the charge-quote request that fetchTransactionCharge sends. On status 0 it
 * stores the quoted charge on the activity and shows a yes/no dialog listing the selected
 * beneficiary, amount, mode and charge. Yes hands this listener to ChargeConfirmListener, which
 * submits the transfer with the same amount and mode. A network failure, an unreadable reply or a
 * non-zero status each ends with the progress indicator closed and an error shown.
 */
package com.solritra.ntdmoneytransfer;

import android.util.Log;

import com.allmodulelib.BasePage;
import com.allmodulelib.data.AppConfig;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import org.json.JSONObject;

class ChargeListener implements StringRequestListener {
 /**
  * Transfer mode exactly as sent with the quote (the activity passes 1 or 2);
  * ChargeConfirmListener reuses it, so the submitted transfer matches the mode the user confirmed.
  */
 final int mode;
 final NTDMTSend activity;
 /**
  * Amount text as typed, kept for the summary and reused unchanged for the transaction request.
  */
 final String amount;

 ChargeListener(NTDMTSend activity, int mode, String amount) {
  this.activity = activity;
  this.mode = mode;
  this.amount = amount;
 }

 @Override
 public void onError(ANError anError) {
  if (anError.getErrorCode() != 0) {
   Log.d(activity.tag, "onError errorCode : " + anError.getErrorCode());
   Log.d(activity.tag, "onError errorBody : " + anError.getErrorBody());
  }
  Log.d(activity.tag, "onError errorDetail : " + anError.getErrorDetail());
  BasePage.closeProgress();
  activity.ntdPage.showError(activity, activity.getResources().getString(R.string.common_error));
 }

 @Override
 public void onResponse(String response) {
  if (!response.isEmpty()) {
   try {
    // Keeps only the text from the first '{' to the last '}', so JSON wrapped in a SOAP envelope
    // can be parsed; a reply with no braces makes substring throw and ends in the catch below.
    JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
    Log.d(activity.tag, "" + obj);
    JSONObject childJSONObject = obj.getJSONObject("MRRESP");
    int statusCode = childJSONObject.getInt("STCODE");
    // Closed before the status branch, so neither outcome leaves a spinner running under the
    // dialog or error.
    BasePage.closeProgress();
    if (statusCode == 0) {
     // Example: mode 2 shows "NEFT" in the summary, and any mode other than 1 does the same.
     String transMode = mode == 1 ? "IMPS" : "NEFT";
     activity.transactionCharge = childJSONObject.getString("STMSG");
     String message = "Recpient Name : " + activity.selectedBeneficiary.getName() +
             "\nBank Name : " + activity.selectedBeneficiary.getBankName() +
             "\nA/c no : " + activity.selectedBeneficiary.getAccountNo() +
             "\nMobile No : " + activity.selectedBeneficiary.getMobile() +
             "\nAmount : " + amount +
             "\nTrnMode : " + transMode +
             "\nCharge : " + activity.transactionCharge;
     AwesomeInfoDialog dialog = new AwesomeInfoDialog(activity);
     dialog.setTitle(AppConfig.getDialogTitle());
     dialog.setMessage(message);
     dialog.setColoredCircle(R.color.dialogInfoBackgroundColor);
     dialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
     dialog.setCancelable(true);
     dialog.setPositiveButtonText(activity.getString(R.string.dialog_yes_button));
     dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
     dialog.setPositiveButtonTextColor(R.color.white);
     dialog.setNegativeButtonText(activity.getString(R.string.dialog_no_button));
     dialog.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
     dialog.setNegativeButtonTextColor(R.color.white);
     dialog.setPositiveButtonClick(new ChargeConfirmListener(this));
     // The no button changes nothing; the send sheet and its inputs stay as they were, so the user
     // can change the amount or mode and ask for a new quote.
     dialog.setNegativeButtonClick(new Closure() {
      @Override
      public void exec() {
       // no-op
      }
     });
     dialog.show();
    } else {
     activity.ntdPage.showError(activity, childJSONObject.getString("STMSG"));
     // A rejected quote clears the stored charge so no earlier quote remains attached to this
     // attempt.
     activity.transactionCharge = "";
    }
   } catch (Exception e) {
    e.printStackTrace();
    BasePage.closeProgress();
    activity.ntdPage.showError(activity, activity.getResources().getString(R.string.common_error));
   }
  } else {
   BasePage.closeProgress();
   activity.ntdPage.showError(activity, activity.getResources().getString(R.string.common_error));
  }
 }
}
