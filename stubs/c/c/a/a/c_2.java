// Stands in for c.c.a.a.c_2, the info dialog: a positive (u/w/v/t) and a negative (q/s/r/p) button.
package c.c.a.a;

import android.content.Context;

public class c_2 extends Alert<c_2> {
    public c_2(Context context) {
        super(context);
    }

    public void l(int title) {
        m(context.getString(title));
    }

    public void u(String text) {
        texts[0] = text;
    }

    public void w(int color) {
        colors[0] = color;
    }

    public void v(int textColor) {
        textColors[0] = textColor;
    }

    public void t(c.c.a.a.j.a_2 action) {
        actions[0] = action;
    }

    public void q(String text) {
        texts[1] = text;
    }

    public void s(int color) {
        colors[1] = color;
    }

    public void r(int textColor) {
        textColors[1] = textColor;
    }

    public void p(c.c.a.a.j.a_2 action) {
        actions[1] = action;
    }
}
