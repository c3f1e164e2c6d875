// Stand-in for kotlin-stdlib's kotlin.text.Charsets as the shrunk code names it (g.m.c_2): a = UTF-8.
package g.m;

import java.nio.charset.Charset;

public final class c_2 {
    public static final Charset a = kotlin.text.Charsets.UTF_8;
}
