package com.allmodulelib;

import android.content.Context;

import com.allmodulelib.data.AppConfig;
import com.allmodulelib.data.MessageUtil;
import com.allmodulelib.listener.ResponseListener;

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
        String request = RequestBuilder.packetFor(code, userId, password, "PACKET", packet);
        if (showProgress) {
            BasePage.showProgress(context);
        }
        c.b.c.a_2.j builder = c.b.a_2.b(AppConfig.getBaseUrl() + "service.asmx");
        builder.w("application/soap+xml");
        builder.u(new BasePage().buildSoapRequest(request, method).getBytes());
        builder.z(method);
        builder.y(c.b.c.e_2.HIGH);
        builder.v().p(new c.b.g.p() {
            @Override
            public void a(c.b.e.a_2 error) {
                BasePage.closeProgress();
                MessageUtil.setStatusMessage(context.getString(R.string.common_error));
                listener.onResponse("-1");
            }

            @Override
            public void b(String response) {
                BasePage.closeProgress();
                String code;
                try {
                    JSONObject resp = new JSONObject(response.substring(response.indexOf('{'), response.lastIndexOf('}') + 1))
                            .getJSONObject("MRRESP");
                    MessageUtil.fill(resp);
                    code = resp.getString("STCODE");
                } catch (Exception e) {
                    MessageUtil.setStatusMessage(context.getString(R.string.common_error));
                    code = "-1";
                }
                if (code.equals("0") && method.equals("DoLogin")) {
                    WebService.userId = userId;
                    WebService.password = password;
                }
                listener.onResponse(code);
            }
        });
    }
}
