/*
 * Forgot-password screen: takes a user id, sends it with an FPW packet and shows the reply; Back
 * returns to the login tabs.
 */
package com.DORVAZA;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.allmodulelib.BasePage;
import com.allmodulelib.RequestBuilder;
import com.allmodulelib.WebService;
import com.allmodulelib.data.MessageUtil;

/** Asks for the user id and sends a forgot-password request. */
public class ForgetPwd extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpwd);
        final EditText userIdField = (EditText) findViewById(R.id.fp_userid);
        findViewById(R.id.fp_submit).setOnClickListener(v -> {
            String userId = userIdField.getText().toString().trim();
            if (userId.isEmpty()) {
                BasePage.showMessage(this, getString(R.string.plsenteruseid), R.drawable.error);
                return;
            }
            // The typed id goes in the outer request with an empty password, since nobody is
            // signed in; the icon follows the status code, "0" for success.
            new WebService(this).sendRequest("123", "ForgotPassword", userId, "", RequestBuilder.packet("FPW"),
                    result -> BasePage.showMessage(this, MessageUtil.getStatusMessage(),
                            result.equals("0") ? R.drawable.ic_success : R.drawable.error));
        });
    }

    @Override
    public void onBackPressed() {
        // Finishing and starting a new LoginEnquiryTab replaces the default Back handling, so the
        // login tabs open even when they are not below this screen in the stack.
        finish();
        startActivity(new Intent(this, LoginEnquiryTab.class));
    }
}
