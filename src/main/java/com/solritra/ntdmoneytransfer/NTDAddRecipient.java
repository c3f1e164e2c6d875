/*
 * Screen that enrols a money-transfer recipient. The Add button trims the four fields, uppercases
 * the IFSC and checks them in order, and the first failing check shows an error. Once all pass,
 * addRecipient builds an NRENR packet with the sender number saved in TransferPrefs and posts it
 * to NTD_RecipientEnroll. A reply with STCODE 0 shows its message, returns RESULT_OK and closes
 * the screen; any other reply or failure shows an error dialog.
 */
package com.solritra.ntdmoneytransfer;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.allmodulelib.BasePage;
import com.allmodulelib.RequestBuilder;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import org.json.JSONObject;

public class NTDAddRecipient extends NTDBasePage {
    /**
     * Looked up once in onCreate and read on every click.
     */
    private EditText recipientName, recipientMobile, recipientIfsc, recipientAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ntd_add_recipient);
        recipientName = (EditText) findViewById(R.id.recName);
        recipientMobile = (EditText) findViewById(R.id.recMobile);
        recipientIfsc = (EditText) findViewById(R.id.recIfsc);
        recipientAccount = (EditText) findViewById(R.id.recAcno);
        Button addButton = (Button) findViewById(R.id.btnAddRecipient);
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String name = recipientName.getText().toString().trim();
                String mobile = recipientMobile.getText().toString().trim();
                // Uppercasing here means the length check and the request both use the uppercase
                // code.
                String ifsc = recipientIfsc.getText().toString().trim().toUpperCase();
                String account = recipientAccount.getText().toString().trim();
                if (name.isEmpty()) {
                    showError(NTDAddRecipient.this, "Kindly Provide Recipient Name");
                } else if (mobile.length() != 10) {
                    showError(NTDAddRecipient.this, "Kindly Provide 10 Digit Recipient Mobile No.");
                } else if (ifsc.length() != 11) {
                    showError(NTDAddRecipient.this, "Kindly Provide 11 Character IFSC");
                } else if (account.isEmpty()) {
                    showError(NTDAddRecipient.this, "Kindly Provide Account No.");
                } else {
                    addRecipient(name, mobile, ifsc, account);
                }
            }
        });
    }

    private void addRecipient(String name, String mobile, String ifsc, String account) {
        // The sender number is the USER_ID string written by TransferPrefs.saveSender; before any
        // sender is saved, "" is sent.
        String packet = RequestBuilder.packet("NRENR", "CNO", new TransferPrefs(this).getString(TransferPrefs.USER_ID, ""),
                "RNAME", name, "RMOBILE", mobile, "IFSC", ifsc, "ACNO", account);
        NTDBasePage.postDmr(this, "NTD_RecipientEnroll", packet, new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // postDmr opened the progress dialog, so each reply path must close it before
                // showing anything.
                Log.d("NTDAddRecipient", "onError errorDetail : " + anError.getErrorDetail());
                BasePage.closeProgress();
                showError(NTDAddRecipient.this, getString(R.string.common_error));
            }

            @Override
            public void onResponse(String response) {
                BasePage.closeProgress();
                try {
                    // Takes the text from the first "{" to the last "}", for example the JSON
                    // inside an XML wrapper. If there is no brace, substring throws, and the catch
                    // below shows the common error.
                    JSONObject childJSONObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                    if (childJSONObject.getInt("STCODE") == 0) {
                        Toast.makeText(NTDAddRecipient.this, childJSONObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                        // Tells the screen that started this one that a recipient was added.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showError(NTDAddRecipient.this, childJSONObject.getString("STMSG"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showError(NTDAddRecipient.this, getString(R.string.common_error));
                }
            }
        });
    }
}
