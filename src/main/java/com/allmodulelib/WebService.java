/*
 * Each call wraps the caller's packet inside an outer packet holding the service code and
 * credentials, posts it as SOAP to service.asmx under AppConfig's base URL, and parses the JSON
 * reply. The reply's fields go into MessageUtil before the listener runs, and a successful DoLogin
 * stores the credentials it used.
 */
package com.allmodulelib;

import android.content.Context;

import com.allmodulelib.data.AppConfig;
import com.allmodulelib.data.MessageUtil;
import com.allmodulelib.listener.ResponseListener;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import org.json.JSONObject;

/** Sends a packet to the login service and hands its listener the reply's status code ("0" = success). */
public class WebService {
    /** The signed-in user: set by a successful DoLogin, cleared by signing out. */
    public static String userId = "", password = "";

    private final Context context;
    boolean showProgress = true;

    public WebService(Context context) {
        this.context = context;
    }

    public void sendRequest(String code, final String method, final String userId, final String password,
                            String packet, final ResponseListener listener) {
        // The inner packet is escaped here as text and the whole request again in the envelope:
        // "<MRREQ>" becomes "&lt;MRREQ&gt;" and then "&amp;lt;MRREQ&amp;gt;".
        String request = RequestBuilder.packetFor(code, userId, password, "PACKET", packet);
        if (showProgress) {
            BasePage.showProgress(context);
        }
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(AppConfig.getBaseUrl() + "service.asmx");
        builder.setContentType("application/soap+xml");
        builder.addByteBody(new BasePage().buildSoapRequest(request, method).getBytes());
        builder.setTag(method);
        builder.setPriority(Priority.HIGH);
        builder.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                BasePage.closeProgress();
                MessageUtil.setStatusMessage(context.getString(R.string.common_error));
                // A network failure reaches the listener as "-1", with the common error text in
                // MessageUtil.
                listener.onResponse("-1");
            }

            @Override
            public void onResponse(String response) {
                BasePage.closeProgress();
                String code;
                try {
                    // Takes the text from the first '{' to the last '}', so the JSON may sit
                    // inside the SOAP reply; with no brace the substring throws and the catch
                    // below gives "-1".
                    JSONObject resp = new JSONObject(response.substring(response.indexOf('{'), response.lastIndexOf('}') + 1))
                            .getJSONObject("MRRESP");
                    MessageUtil.fill(resp);
                    code = resp.getString("STCODE");
                } catch (Exception e) {
                    MessageUtil.setStatusMessage(context.getString(R.string.common_error));
                    code = "-1";
                }
                // Only here are the static credentials set, so later packets are signed by this
                // user.
                if (code.equals("0") && method.equals("DoLogin")) {
                    WebService.userId = userId;
                    WebService.password = password;
                }
                listener.onResponse(code);
            }
        });
    }
}
