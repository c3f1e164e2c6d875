/*
 * Dialog fragment shown after login that reports the reply and leads on to the home screen.
 */
package com.DORVAZA;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;

import com.allmodulelib.data.AppConfig;

/** Shows the login reply's message, handed in its arguments; OK opens HomePage. */
public class WaitDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must be set before the dialog is created; OK starts HomePage on top of the
        // hosting activity, which stays in the back stack.
        return new AlertDialog.Builder(getActivity())
                .setTitle(AppConfig.getDialogTitle())
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(R.string.dialog_ok_button,
                        (dialog, which) -> startActivity(new Intent(getActivity(), HomePage.class)))
                .create();
    }
}
