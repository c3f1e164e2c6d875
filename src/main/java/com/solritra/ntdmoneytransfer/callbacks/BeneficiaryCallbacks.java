/*
 * Lets a beneficiary list report three events to its listener: a row picked by position, a
 * deletion's result with its OTP details and the remaining recipients, and a newly added list.
 */
package com.solritra.ntdmoneytransfer.callbacks;

import com.solritra.ntdmoneytransfer.model.Beneficiary;

import java.util.ArrayList;

public interface BeneficiaryCallbacks {
    void onBeneficiarySelected(int position);

    void onBeneficiaryDeleteResult(String recipientId, int otpRequired, String otp, ArrayList<Beneficiary> recipients);

    void onBeneficiaryAdded(ArrayList<Beneficiary> beneficiaryArrayList);
}
