/*
 * Click handler for the registration sheet's register button. It reads every field from the
 * activity, stops at the first failing check with an error and focus moved to that field, and
 * otherwise sends an NCENR enrollment carrying the name of the state at the spinner position. The
 * reply goes to RegisterResponseListener together with the typed mobile.
 */
package com.solritra.ntdmoneytransfer;

import android.view.View;

import com.allmodulelib.BasePage;
import com.allmodulelib.RequestBuilder;
import com.allmodulelib.data.AppConfig;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

class RegisterClickListener implements View.OnClickListener {
 final NTDMTSend activity;

 RegisterClickListener(NTDMTSend activity) {
  this.activity = activity;
 }

 @Override
 public void onClick(View view) {
  String mobile = activity.regMobile.getText().toString();
  String firstName = activity.regFirstName.getText().toString();
  String lastName = activity.regLastName.getText().toString();
  String address1 = activity.regAddress1.getText().toString();
  String address2 = activity.regAddress2.getText().toString();
  String address3 = activity.regAddress3.getText().toString();
  String pincode = activity.regPincode.getText().toString();
  String city = activity.regCity.getText().toString();
  if (mobile.isEmpty()) {
   activity.ntdPage.showError(activity, "Kindly Provide Sender Mobile No.");
   activity.regMobile.requestFocus();
   return;
  }
  // Only the character count is checked, so any 10 characters pass and a 9-character number is
  // refused.
  if (mobile.length() != 10) {
   activity.ntdPage.showError(activity, "Kindly Provide 10 Digit Sender Mobile No.");
   activity.regMobile.requestFocus();
   return;
  }
  if (firstName.isEmpty()) {
   activity.ntdPage.showError(activity, "Kindly Provide Sender Name");
   activity.regFirstName.requestFocus();
   return;
  }
  if (lastName.isEmpty()) {
   activity.ntdPage.showError(activity, "Kindly Provide Sender Name");
   activity.regLastName.requestFocus();
   return;
  }
  if (address1.isEmpty()) {
   activity.ntdPage.showError(activity, "Kindly Provide Sender Address");
   activity.regAddress1.requestFocus();
   return;
  }
  if (address2.isEmpty()) {
   activity.ntdPage.showError(activity, "Kindly Provide Sender Address");
   activity.regAddress2.requestFocus();
   return;
  }
  if (address3.isEmpty()) {
   activity.ntdPage.showError(activity, "Kindly Provide Sender Address");
   activity.regAddress3.requestFocus();
   return;
  }
  if (pincode.isEmpty()) {
   activity.ntdPage.showError(activity, "Kindly Provide Sender Pincode");
   activity.regPincode.requestFocus();
   return;
  }
  if (city.isEmpty()) {
   activity.ntdPage.showError(activity, "Kindly Provide Sender City");
   activity.regCity.requestFocus();
   return;
  }
  // getSelectedItemPosition returns -1 when the spinner has no selection, e.g. when stateList is
  // empty.
  if (activity.regStateSpinner.getSelectedItemPosition() < 0) {
   activity.ntdPage.showError(activity, "Kindly Select Sender State");
   activity.regStateSpinner.requestFocus();
   return;
  }
  // The state name is read from stateList at the spinner position, which lines up because the
  // spinner adapter was built from that same list in onCreate.
  String rawRequest = RequestBuilder.enrollRequest("NCENR", mobile, firstName, lastName,
          address1, address2, address3, pincode, city,
          activity.stateList.get(activity.regStateSpinner.getSelectedItemPosition()).getName());
  String soapBody = activity.basePage.buildSoapRequest(rawRequest, "NTD_CustomerEnroll");
  // Progress is shown here and RegisterResponseListener closes it in each of its callback paths.
  BasePage.showProgress(activity);
  ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
  requestBuilder.setContentType("application/soap+xml");
  requestBuilder.addByteBody(soapBody.getBytes());
  requestBuilder.setTag("NTD_CustomerEnroll");
  requestBuilder.setPriority(Priority.HIGH);
  // The mobile travels with the listener because the response handler clears the regMobile field
  // but still needs the number for the follow-up login.
  requestBuilder.build().getAsString(new RegisterResponseListener(this, mobile));
 }
}
