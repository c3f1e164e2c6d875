// Shared part of the stand-ins for the coloured dialogs AwesomeErrorDialog, AwesomeInfoDialog and
// AwesomeSuccessDialog (com.awesomedialog.blennersilva.awesomedialoglibrary): shows an
// android.app.AlertDialog with a header in the dialog colour (tinted icon and title), the message and
// up to two coloured buttons; a button runs its action, then the dialog closes. Colours are resource ids.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.TextView;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {
    final Context context;
    private CharSequence title, message;
    private int color, icon, tint;
    private boolean cancelable = true;
    final String[] texts = new String[2];
    final int[] colors = new int[2], textColors = new int[2];
    final Closure[] actions = new Closure[2];

    AwesomeDialogBuilder(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTitle(String title) {
        this.title = title;
        return self();
    }

    public T setMessage(String message) {
        this.message = message;
        return self();
    }

    public T setColoredCircle(int color) {
        this.color = color;
        return self();
    }

    public T setDialogIconAndColor(int icon, int tint) {
        this.icon = icon;
        this.tint = tint;
        return self();
    }

    public T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return self();
    }

    public void show() {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        TextView head = new TextView(context);
        head.setText(title);
        head.setTextSize(18);
        head.setPadding(pad, pad, pad, pad);
        head.setCompoundDrawablePadding(pad / 2);
        // The colour here fills the whole header strip behind the title, where the library colours
        // a round badge behind the icon.
        if (color != 0) {
            head.setBackgroundColor(context.getColor(color));
        }
        if (tint != 0) {
            head.setTextColor(context.getColor(tint));
        }
        if (icon != 0) {
            Drawable drawable = context.getDrawable(icon).mutate();
            if (tint != 0) {
                drawable.setTint(context.getColor(tint));
            }
            head.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }
        // The dialog is a platform AlertDialog with the header as its custom title, not the
        // library's own inflated layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCustomTitle(head).setMessage(message).setCancelable(cancelable);
        if (texts[0] != null) {
            builder.setPositiveButton(texts[0], action(0));
        }
        if (texts[1] != null) {
            builder.setNegativeButton(texts[1], action(1));
        }
        AlertDialog dialog = builder.show();
        paint(dialog.getButton(DialogInterface.BUTTON_POSITIVE), 0);
        paint(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), 1);
    }

    private DialogInterface.OnClickListener action(int which) {
        return (dialog, button) -> {
            if (actions[which] != null) {
                actions[which].exec();
            }
        };
    }

    private void paint(Button button, int which) {
        if (button != null && colors[which] != 0) {
            button.setBackgroundColor(context.getColor(colors[which]));
        }
        if (button != null && textColors[which] != 0) {
            button.setTextColor(context.getColor(textColors[which]));
        }
    }
}
