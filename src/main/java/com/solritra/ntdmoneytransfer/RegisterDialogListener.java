package com.solritra.ntdmoneytransfer;

import c.c.a.a.j.a_2;

import com.dx.dxloadingbutton.lib.LoadingButton;

class RegisterDialogListener implements a_2 {
 final RegisterResponseListener responseListener;

 RegisterDialogListener(RegisterResponseListener responseListener) {
  this.responseListener = responseListener;
 }

 @Override
 public void a() {
  NTDMTSend send = responseListener.clickListener.activity;
  LoadingButton loadingButton = send.submitButton;
  loadingButton.R();
  send.senderMobile.setText(responseListener.mobile);
  send.requestCustomerLogin(responseListener.mobile);
 }
}
