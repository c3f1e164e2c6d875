// Stands in for c.c.a.a.d_2, the success dialog: one button (s text, u colour, t text colour, r action).
package c.c.a.a;

import android.content.Context;

public class d_2 extends Alert<d_2> {
    public d_2(Context context) {
        super(context);
    }

    public void s(String text) {
        texts[0] = text;
    }

    public void u(int color) {
        colors[0] = color;
    }

    public void t(int textColor) {
        textColors[0] = textColor;
    }

    public void r(c.c.a.a.j.a_2 action) {
        actions[0] = action;
    }
}
