// Stands in for c.c.a.a.b_2, the error dialog: one button (q text, p colour, r action).
package c.c.a.a;

import android.content.Context;

public class b_2 extends Alert<b_2> {
    public b_2(Context context) {
        super(context);
    }

    public void q(String text) {
        texts[0] = text;
    }

    public void p(int color) {
        colors[0] = color;
    }

    public void r(c.c.a.a.j.a_2 action) {
        actions[0] = action;
    }
}
