package com.solritra.ntdmoneytransfer;

import android.util.Log;

import c.b.e.a_2;
import c.b.g.p;

import com.allmodulelib.BasePage;
import com.allmodulelib.data.AppConfig;

import org.json.JSONObject;

class RegisterResponseListener implements p {
 final RegisterClickListener clickListener;
 final String mobile;

 RegisterResponseListener(RegisterClickListener clickListener, String mobile) {
  this.clickListener = clickListener;
  this.mobile = mobile;
 }

 @Override
 public void a(a_2 anError) {
  BasePage.closeProgress();
  if (anError.b() != 0) {
   Log.d(clickListener.activity.tag, "onError errorCode : " + anError.b());
   Log.d(clickListener.activity.tag, "onError errorBody : " + anError.a());
  }
  Log.d(clickListener.activity.tag, "onError errorDetail : " + anError.c());
  clickListener.activity.ntdPage.showError(clickListener.activity, clickListener.activity.getResources().getString(R.string.common_error));
 }

 @Override
 public void b(String response) {
  Log.d(clickListener.activity.tag, response);
  if (!response.isEmpty()) {
   try {
    JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
    Log.d(clickListener.activity.tag, "" + obj);
    JSONObject childJSONObject = obj.getJSONObject("MRRESP");
    int statusCode = childJSONObject.getInt("STCODE");
    BasePage.closeProgress();
    if (statusCode == 0) {
     int otpRequired = childJSONObject.getInt("OTPREQ");
     clickListener.activity.otpPurpose = NTDMTSend.OTP_PURPOSE_REGISTER;
     clickListener.activity.regMobile.setText("");
     clickListener.activity.registerDialog.a();
     if (otpRequired == 1) {
      clickListener.activity.otpPurpose = NTDMTSend.OTP_PURPOSE_REGISTER;
      c.e.a.a.a_2.c_2 dialogBuilder = new c.e.a.a.a_2.c_2(clickListener.activity);
      dialogBuilder.e("Add Customer OTP");
      dialogBuilder.d(AppConfig.getDialogContent());
      dialogBuilder.b(false);
      dialogBuilder.c(clickListener.activity.dbOtpView);
      clickListener.activity.dbOtpDialog = dialogBuilder.a();
      clickListener.activity.dbOtpDialog.c();
     } else {
      clickListener.activity.otpPurpose = NTDMTSend.OTP_PURPOSE_NONE;
      c.c.a.a.d_2 builder = new c.c.a.a.d_2(clickListener.activity);
      builder.m(AppConfig.getDialogTitle());
      builder.k(childJSONObject.getString("STMSG"));
      builder.h(R.color.dialogSuccessBackgroundColor);
      builder.j(R.drawable.ic_success, R.color.white);
      builder.g(false);
      builder.s(clickListener.activity.getString(R.string.dialog_ok_button));
      builder.u(R.color.dialogSuccessBackgroundColor);
      builder.t(R.color.white);
      builder.r(new RegisterDialogListener(this));
      builder.n();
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
