package com.solritra.ntdmoneytransfer;

import android.util.Log;

import c.b.e.a_2;
import c.b.g.p;
import c.c.a.a.c_2;

import com.allmodulelib.BasePage;
import com.allmodulelib.data.AppConfig;

import org.json.JSONObject;

class ChargeListener implements p {
 final int mode;
 final NTDMTSend activity;
 final String amount;

 ChargeListener(NTDMTSend activity, int mode, String amount) {
  this.activity = activity;
  this.mode = mode;
  this.amount = amount;
 }

 @Override
 public void a(a_2 anError) {
  if (anError.b() != 0) {
   Log.d(activity.tag, "onError errorCode : " + anError.b());
   Log.d(activity.tag, "onError errorBody : " + anError.a());
  }
  Log.d(activity.tag, "onError errorDetail : " + anError.c());
  BasePage.closeProgress();
  activity.ntdPage.showError(activity, activity.getResources().getString(R.string.common_error));
 }

 @Override
 public void b(String response) {
  if (!response.isEmpty()) {
   try {
    JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
    Log.d(activity.tag, "" + obj);
    JSONObject childJSONObject = obj.getJSONObject("MRRESP");
    int statusCode = childJSONObject.getInt("STCODE");
    BasePage.closeProgress();
    if (statusCode == 0) {
     String transMode = mode == 1 ? "IMPS" : "NEFT";
     activity.transactionCharge = childJSONObject.getString("STMSG");
     String message = "Recpient Name : " + activity.selectedBeneficiary.getName() +
             "\nBank Name : " + activity.selectedBeneficiary.getBankName() +
             "\nA/c no : " + activity.selectedBeneficiary.getAccountNo() +
             "\nMobile No : " + activity.selectedBeneficiary.getMobile() +
             "\nAmount : " + amount +
             "\nTrnMode : " + transMode +
             "\nCharge : " + activity.transactionCharge;
     c_2 dialog = new c_2(activity);
     dialog.m(AppConfig.getDialogTitle());
     dialog.k(message);
     dialog.h(R.color.dialogInfoBackgroundColor);
     dialog.j(R.drawable.ic_dialog_info, R.color.white);
     dialog.g(true);
     dialog.u(activity.getString(R.string.dialog_yes_button));
     dialog.w(R.color.dialogInfoBackgroundColor);
     dialog.v(R.color.white);
     dialog.q(activity.getString(R.string.dialog_no_button));
     dialog.s(R.color.dialogInfoBackgroundColor);
     dialog.r(R.color.white);
     dialog.t(new ChargeConfirmListener(this));
     dialog.p(new c.c.a.a.j.a_2() {
      @Override
      public void a() {
       // no-op
      }
     });
     dialog.n();
    } else {
     activity.ntdPage.showError(activity, childJSONObject.getString("STMSG"));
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
