// Stands in for AwesomeSuccessDialog, the success dialog: one button (text, colour, text colour, action).
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {
    public AwesomeSuccessDialog(Context context) {
        super(context);
    }

    /**
     * Returns nothing here, unlike the library's setters, which return the dialog for chaining.
     */
    public void setPositiveButtonText(String text) {
        texts[0] = text;
    }

    public void setPositiveButtonbackgroundColor(int color) {
        colors[0] = color;
    }

    public void setPositiveButtonTextColor(int textColor) {
        textColors[0] = textColor;
    }

    public void setPositiveButtonClick(Closure action) {
        actions[0] = action;
    }
}
