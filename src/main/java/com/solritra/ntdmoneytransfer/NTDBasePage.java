package com.solritra.ntdmoneytransfer;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.allmodulelib.BasePage;
import com.allmodulelib.data.AppConfig;

import c.b.g.p;

public class NTDBasePage extends AppCompatActivity {

    public void showError(Context context, String message) {
        c.c.a.a.b_2 dialog = new c.c.a.a.b_2(context);
        dialog.m(AppConfig.getDialogTitle());
        dialog.k(message);
        dialog.h(R.color.dialogErrorBackgroundColor);
        dialog.j(R.drawable.ic_dialog_error, R.color.white);
        dialog.g(true);
        dialog.q(context.getString(R.string.dialog_ok_button));
        dialog.p(R.color.dialogErrorBackgroundColor);
        dialog.n();
    }

    public void showSuccess(Context context, String message) {
        c.c.a.a.d_2 dialog = new c.c.a.a.d_2(context);
        dialog.m(AppConfig.getDialogTitle());
        dialog.k(message);
        dialog.h(R.color.dialogSuccessBackgroundColor);
        dialog.j(R.drawable.ic_success, R.color.white);
        dialog.g(true);
        dialog.s(context.getString(R.string.dialog_ok_button));
        dialog.u(R.color.dialogSuccessBackgroundColor);
        dialog.t(R.color.white);
        dialog.n();
    }

    /** Posts the packet to DMRService.asmx as a SOAP call of the method, with the progress shown. */
    public static void postDmr(Context context, String method, String packet, p listener) {
        BasePage.showProgress(context);
        c.b.c.a_2.j anRequest = c.b.a_2.b(AppConfig.getBaseUrl() + "DMRService.asmx");
        anRequest.w("application/soap+xml");
        anRequest.u(new BasePage().buildSoapRequest(packet, method).getBytes());
        anRequest.z(method);
        anRequest.y(c.b.c.e_2.HIGH);
        anRequest.v().p(listener);
    }
}
