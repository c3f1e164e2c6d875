/*
 * Base activity for the money-transfer screens. Its two methods show an error or a success dialog
 * titled with AppConfig's dialog title, and the static postDmr sends a SOAP request to the DMR
 * service. postDmr opens the shared progress dialog and leaves closing it to the listener. Each
 * listener shown calls BasePage.closeProgress before it shows a result.
 */
package com.solritra.ntdmoneytransfer;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.allmodulelib.BasePage;
import com.allmodulelib.data.AppConfig;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;

public class NTDBasePage extends AppCompatActivity {

    /**
     * Takes the context as an argument rather than using this, so callers that are not a shown
     * activity, such as the beneficiary adapter, can pass their own context.
     */
    public void showError(Context context, String message) {
        AwesomeErrorDialog dialog = new AwesomeErrorDialog(context);
        dialog.setTitle(AppConfig.getDialogTitle());
        dialog.setMessage(message);
        dialog.setColoredCircle(R.color.dialogErrorBackgroundColor);
        dialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white);
        dialog.setCancelable(true);
        dialog.setButtonText(context.getString(R.string.dialog_ok_button));
        dialog.setButtonBackgroundColor(R.color.dialogErrorBackgroundColor);
        dialog.show();
    }

    public void showSuccess(Context context, String message) {
        AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(context);
        dialog.setTitle(AppConfig.getDialogTitle());
        dialog.setMessage(message);
        dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
        dialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
        dialog.setCancelable(true);
        // The success dialog uses its positive button and white button text, where the error
        // dialog uses a single plain button.
        dialog.setPositiveButtonText(context.getString(R.string.dialog_ok_button));
        dialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
        dialog.setPositiveButtonTextColor(R.color.white);
        dialog.show();
    }

    /** Posts the packet to DMRService.asmx as a SOAP call of the method, with the progress shown. */
    public static void postDmr(Context context, String method, String packet, StringRequestListener listener) {
        // Shown before the request is built; the listener's onError or onResponse must close it.
        BasePage.showProgress(context);
        // The method name travels only inside the SOAP envelope; the URL is always the base URL
        // plus DMRService.asmx.
        ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
        anRequest.setContentType("application/soap+xml");
        // getBytes with no argument uses the platform default charset, which is UTF-8 on Android.
        anRequest.addByteBody(new BasePage().buildSoapRequest(packet, method).getBytes());
        // Tagging by method name lets AndroidNetworking cancel requests by that tag.
        anRequest.setTag(method);
        anRequest.setPriority(Priority.HIGH);
        // Asynchronous: the listener gets the raw response text or an ANError.
        anRequest.build().getAsString(listener);
    }
}
