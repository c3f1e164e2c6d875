package com.solritra.ntdmoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.dx.dxloadingbutton.lib.LoadingButton;

class RegisterDialogListener implements Closure {
 final RegisterResponseListener responseListener;

 RegisterDialogListener(RegisterResponseListener responseListener) {
  this.responseListener = responseListener;
 }

 @Override
 public void exec() {
  NTDMTSend send = responseListener.clickListener.activity;
  LoadingButton loadingButton = send.submitButton;
  loadingButton.startLoading();
  send.senderMobile.setText(responseListener.mobile);
  send.requestCustomerLogin(responseListener.mobile);
 }
}
