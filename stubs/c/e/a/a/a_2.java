// Stands in for c.e.a.a.a_2, a dialog along the bottom of the screen (an android.app.Dialog: title,
// content text, a custom view taken from any earlier parent), and its builder c.e.a.a.a_2.c_2.
package c.e.a.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class a_2 extends Dialog {
    a_2(c_2 builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * builder.context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(builder.context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(builder.context);
        title.setText(builder.title);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        box.addView(title);
        TextView content = new TextView(builder.context);
        content.setText(builder.content);
        box.addView(content);
        if (builder.view != null) {
            if (builder.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.view.getParent()).removeView(builder.view);
            }
            box.addView(builder.view);
        }
        setContentView(box);
        setCancelable(builder.cancelable);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void c() {
        show();
    }

    public void a() {
        dismiss();
    }

    public static class c_2 {
        final Context context;
        String title, content;
        boolean cancelable = true;
        View view;

        public c_2(Context context) {
            this.context = context;
        }

        public c_2 e(String title) {
            this.title = title;
            return this;
        }

        public c_2 d(String content) {
            this.content = content;
            return this;
        }

        public c_2 b(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public c_2 c(View view) {
            this.view = view;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
