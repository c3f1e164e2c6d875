/*
 * Base activity of the module's screens: shows messages and a progress dialog and calls the
 * module's SOAP 1.1 service. callWebService adds the session id and key from AppSession and
 * escapes the request into the envelope; on reply it cuts out the Result element, unescapes it and
 * parses it as JSON for the callback, keeping its STMSG in resultMessage.
 */
package com.nornenix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.nornenix.callback.JsonResponseCallback;
import com.nornenix.model.AppSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every screen of the AEPS module: messages, the progress dialog, and the SOAP calls to
 * the module's service, whose result is the JSON reply (STCODE, STMSG).
 */
public class MainActivity extends AppCompatActivity {
    private static final String SERVICE_URL = "https://api.payportal.example/NPWAPI/";
    /**
     * One dialog per activity; dismissing does not clear the reference.
     */
    private ProgressDialog progressDialog;
    private String resultMessage = "";

    public void showMessage(Context context, String message, int icon) {
        new AlertDialog.Builder(context)
                .setTitle(AppSession.getDialogTitle())
                .setIcon(icon)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok_button, null)
                .show();
    }

    public void showProgressDialog(Context context) {
        // Indeterminate and not cancellable, with no title or message.
        progressDialog = ProgressDialog.show(context, null, null, true, false);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** The STMSG text of the last service reply, handed back to a host app when the module ends. */
    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * Sends the packet with the session's id and key as method requestType of endPoint; the JSON
     * in the reply's Result element goes to callback.onResponse.
     */
    public void callWebService(String packet, String requestType, String endPoint, Context context, JsonResponseCallback callback) {
        // The packet holds only the inner elements; this appends SSNID and ASKEY and wraps
        // everything in MRREQ.
        String request = "<MRREQ>" + packet + "<SSNID>" + AppSession.getSessionId() + "</SSNID><ASKEY>"
                + AppSession.getAuthKey() + "</ASKEY></MRREQ>";
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + requestType + " xmlns=\"http://tempuri.org/\"><sRequest>" + escape(request)
                + "</sRequest></" + requestType + "></soap:Body></soap:Envelope>";
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(SERVICE_URL + endPoint);
        builder.setPriority(Priority.HIGH);
        builder.setContentType("text/xml; charset=utf-8");
        builder.addStringBody(envelope);
        builder.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String reply) {
                // tag is the element name plus '>', e.g. "GetBalResult>" for requestType "GetBal";
                // with the reply "<GetBalResult>{...}</GetBalResult>", start is 0 and the JSON
                // begins at 0 + 13 + 1 = 14, the 1 being the '<'.
                String tag = requestType + "Result>";
                int start = reply.indexOf("<" + tag);
                int end = reply.indexOf("</" + tag);
                try {
                    // A missing element, or an end before the start, becomes a JSONException, so
                    // the raw reply is shown and the callback is not called.
                    if (start < 0 || end < start) {
                        throw new JSONException(reply);
                    }
                    JSONObject json = new JSONObject(unescape(reply.substring(start + tag.length() + 1, end)));
                    // Stored before the callback runs, so the callback can already read it.
                    resultMessage = json.optString("STMSG");
                    callback.onResponse(json);
                } catch (JSONException e) {
                    showMessage(context, reply, R.drawable.nperror);
                }
            }

            @Override
            public void onError(ANError error) {
                // Network errors also only show a message; the callback is not called.
                showMessage(context, String.valueOf(error.getErrorDetail()), R.drawable.nperror);
            }
        });
    }

    private static String escape(String text) {
        // & is replaced first, so the '&' of each new entity is not escaped again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String text) {
        // &amp; is undone last, so "&amp;lt;" becomes the text "&lt;" and not '<'.
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
