// Stand-in for kotlin-stdlib's string functions as the shrunk code calls them (g.m.e_2): the
// `$default` forms, where a set mask bit means "use that parameter's default"; they hand on to
// kotlin.text.StringsKt.
package g.m;

import kotlin.text.StringsKt;

public final class e_2 {
    public static boolean m(String s, String prefix, boolean ignoreCase, int mask, Object unused) {
        return StringsKt.startsWith(s, prefix, (mask & 2) == 0 && ignoreCase);
    }

    public static boolean g(String s, String other, boolean ignoreCase, int mask, Object unused) {
        return StringsKt.equals(s, other, (mask & 2) == 0 && ignoreCase);
    }

    public static String k(String s, String oldValue, String newValue, boolean ignoreCase, int mask, Object unused) {
        return StringsKt.replace(s, oldValue, newValue, (mask & 4) == 0 && ignoreCase);
    }

    public static boolean p(CharSequence s, CharSequence other, boolean ignoreCase, int mask, Object unused) {
        return StringsKt.contains(s, other, (mask & 2) == 0 && ignoreCase);
    }

    public static int w(CharSequence s, String string, int startIndex, boolean ignoreCase, int mask, Object unused) {
        return StringsKt.indexOf(s, string, (mask & 2) == 0 ? startIndex : 0, (mask & 4) == 0 && ignoreCase);
    }

    public static String e(String s) { return StringsKt.trimIndent(s); }

    public static CharSequence K(CharSequence s) { return StringsKt.trim(s); }
}
