/*
 * Shared base for the signed-in screens: it prompts for a mobile number and reports its recharge
 * status, signs the user out, and fetches the last recharges before opening their list. Both
 * service calls go through WebService, whose reply fills MessageUtil (and ReportData) before the
 * listener here reads the status code and message.
 */
package com.DORVAZA;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.allmodulelib.BasePage;
import com.allmodulelib.RequestBuilder;
import com.allmodulelib.WebService;
import com.allmodulelib.data.MessageUtil;

public class BaseActivity extends AppCompatActivity {
    public static String programType = "1", programCode = "DORVAZA";
    public static boolean loginFlag, sessionFlag;
    public static String footerUrl = "https://www.recharge-service.example/";

    DrawerLayout drawerLayout;

    /**
     * True only for the mounted read-write state; a read-only or absent card returns false.
     */
    public boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Asks for a mobile number and shows the login service's status of its last recharge. */
    public void showRechargeStatus(final Context context) {
        final EditText numberField = new EditText(context);
        numberField.setInputType(InputType.TYPE_CLASS_PHONE);
        numberField.setHint(R.string.mobile_no);
        new AlertDialog.Builder(context)
                .setTitle(R.string.recharge_status)
                .setView(numberField)
                .setNegativeButton(R.string.dialog_no_button, null)
                .setPositiveButton(R.string.submit, (dialog, which) -> {
                    // The prompt closes whenever a button is pressed, so on an empty number the
                    // error is shown and the user must open the prompt again.
                    String number = numberField.getText().toString().trim();
                    if (number.isEmpty()) {
                        BasePage.showMessage(context, getString(R.string.plsentermobile), R.drawable.error);
                        return;
                    }
                    // Credentials come from WebService's static fields, so this works only after a
                    // successful login; "0" gives the success icon and anything else, including
                    // the "-1" of a failed call, the error icon.
                    new WebService(context).sendRequest("125", "RechargeStatus", WebService.userId, WebService.password,
                            RequestBuilder.packet("RST", "MOBILENO", number),
                            result -> BasePage.showMessage(context, MessageUtil.getStatusMessage(),
                                    result.equals("0") ? R.drawable.ic_success : R.drawable.error));
                })
                .show();
    }

    /** Forgets the signed-in user and goes back to the login tabs. */
    public void signOut(Context context) {
        // Emptying the static credentials makes every later packet carry a blank user and password
        // until the next login.
        WebService.userId = "";
        WebService.password = "";
        Intent intent = new Intent(context, LoginEnquiryTab.class);
        // CLEAR_TASK with NEW_TASK drops the whole back stack, so Back cannot return to a
        // signed-in screen; NEW_TASK also lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** Loads the signed-in user's recharges into ReportData and lists them in LastRecharge. */
    void openLastRecharge(final String returnPage) {
        new WebService(this).sendRequest("126", "LastRecharge", WebService.userId, WebService.password,
                RequestBuilder.packet("LRC"), result -> {
                    if (result.equals("0")) {
                        // By now MessageUtil.fill has replaced ReportData.transactionList if the
                        // reply held a TRNLIST; returnPage tells LastRecharge which screen called,
                        // "home" or "report".
                        startActivity(new Intent(this, LastRecharge.class).putExtra("returnPage", returnPage));
                    } else {
                        BasePage.showMessage(this, MessageUtil.getStatusMessage(), R.drawable.error);
                    }
                });
    }

}
