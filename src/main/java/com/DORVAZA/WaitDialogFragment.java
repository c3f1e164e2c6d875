package com.DORVAZA;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;

import com.allmodulelib.data.AppConfig;
import com.allmodulelib.data.MessageUtil;

/** Shows the login reply's message; OK opens HomePage. */
public class WaitDialogFragment extends DialogFragment {
    private final String message = MessageUtil.getStatusMessage();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(AppConfig.getDialogTitle())
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok_button,
                        (dialog, which) -> startActivity(new Intent(getActivity(), HomePage.class)))
                .create();
    }
}
