// Stand-in for the loading-button widget (com.dx.dxloadingbutton.lib.LoadingButton): a Button whose
// text and enabled state show it: loading ("…", disabled), success ("✔", disabled until reset),
// failed and reset (its own label, enabled again).
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {
    private CharSequence label;

    public LoadingButton(Context context, AttributeSet attrs) { super(context, attrs); }

    public void startLoading() {
        if (label == null) label = getText();
        setEnabled(false);
        setText("\u2026");
    }

    public void loadingSuccessful() { setText("\u2714"); }

    public void loadingFailed() { reset(); }

    public void reset() {
        if (label != null) setText(label);
        label = null;
        setEnabled(true);
    }
}
