// Stands in for AwesomeErrorDialog, the error dialog: one button (text, colour, action).
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeErrorDialog extends AwesomeDialogBuilder<AwesomeErrorDialog> {
    public AwesomeErrorDialog(Context context) {
        super(context);
    }

    /**
     * Returns nothing here, unlike the library, whose setters return the dialog for chaining.
     */
    public void setButtonText(String text) {
        texts[0] = text;
    }

    public void setButtonBackgroundColor(int color) {
        colors[0] = color;
    }

    public void setErrorButtonClick(Closure action) {
        actions[0] = action;
    }
}
