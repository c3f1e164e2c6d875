/*
 * OK action after an enrollment that needed no OTP: it puts the enrolled mobile into the sender
 * field, starts the submit button's loading state and looks the sender up again.
 */
package com.solritra.ntdmoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class RegisterDialogListener implements Closure {
 final RegisterResponseListener responseListener;

 RegisterDialogListener(RegisterResponseListener responseListener) {
  this.responseListener = responseListener;
 }

 @Override
 public void exec() {
  NTDMTSend send = responseListener.clickListener.activity;
  send.submitButton.startLoading();
  send.senderMobile.setText(responseListener.mobile);
  send.requestCustomerLogin(responseListener.mobile);
 }
}
