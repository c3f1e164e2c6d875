// Stand-in for kotlin-stdlib's collection functions as the shrunk code calls them (g.h.g_2):
// d = listOf, handed on to kotlin.collections.CollectionsKt.
package g.h;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class g_2 {
    @SafeVarargs
    public static <T> List<T> d(T... elements) { return CollectionsKt.listOf(elements); }
}
