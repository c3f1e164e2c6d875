// Stand-in for the loading-button widget (com.dx.dxloadingbutton.lib.LoadingButton): a Button whose
// text and enabled state show it: R loading ("…", disabled), F success ("✔", disabled until M),
// E failed and M reset (its own label, enabled again).
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {
    private CharSequence label;

    public LoadingButton(Context context, AttributeSet attrs) { super(context, attrs); }

    public void R() {
        if (label == null) label = getText();
        setEnabled(false);
        setText("\u2026");
    }

    public void F() { setText("\u2714"); }

    public void E() { M(); }

    public void M() {
        if (label != null) setText(label);
        label = null;
        setEnabled(true);
    }
}
