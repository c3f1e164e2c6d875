// Stands in for AwesomeInfoDialog, the info dialog: a positive and a negative button.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {
    public AwesomeInfoDialog(Context context) {
        super(context);
    }

    public void setTitle(int title) {
        setTitle(context.getString(title));
    }

    /**
     * These setters return nothing here, so calls can't chain past them, while the library's
     * setters return the dialog.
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

    public void setNegativeButtonText(String text) {
        texts[1] = text;
    }

    public void setNegativeButtonbackgroundColor(int color) {
        colors[1] = color;
    }

    public void setNegativeButtonTextColor(int textColor) {
        textColors[1] = textColor;
    }

    public void setNegativeButtonClick(Closure action) {
        actions[1] = action;
    }
}
