package com.solritra.ntdmoneytransfer;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.allmodulelib.data.AppConfig;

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
}
