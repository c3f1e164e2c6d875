/*
 * Enquiry screen: reads name, mobile and message, refuses to send unless all three are filled,
 * then posts them as an ENQ packet and shows the service's reply message.
 */
package com.DORVAZA;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.allmodulelib.BasePage;
import com.allmodulelib.RequestBuilder;
import com.allmodulelib.WebService;
import com.allmodulelib.data.MessageUtil;

/** The second tab: a short enquiry sent to the login service. */
public class Enquiry extends AppCompatActivity {
    EditText nameField, mobileField, messageField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry);
        nameField = (EditText) findViewById(R.id.enq_name);
        mobileField = (EditText) findViewById(R.id.enq_mobile);
        messageField = (EditText) findViewById(R.id.enq_message);
        findViewById(R.id.enq_submit).setOnClickListener(v -> {
            String name = nameField.getText().toString().trim();
            String mobile = mobileField.getText().toString().trim();
            String message = messageField.getText().toString().trim();
            // Each field is trimmed first, so input of only spaces counts as empty.
            if (name.isEmpty() || mobile.isEmpty() || message.isEmpty()) {
                BasePage.showMessage(this, getString(R.string.fill_all), R.drawable.error);
                return;
            }
            // The outer request carries blank credentials, while RequestBuilder.packet still signs
            // the inner packet with whatever user WebService holds, blank when nobody is signed
            // in.
            new WebService(this).sendRequest("124", "Enquiry", "", "",
                    RequestBuilder.packet("ENQ", "NAME", name, "MOBILE", mobile, "MESSAGE", message), result -> {
                        // The text is whatever MessageUtil took from this reply, or the common
                        // error text when the call failed.
                        BasePage.showMessage(this, MessageUtil.getStatusMessage(),
                                result.equals("0") ? R.drawable.ic_success : R.drawable.error);
                    });
        });
    }
}
