// Stand-in for the HTTP client (shrunk name h.x) that c.b.c.a_2 sends with: holds its connect,
// read and write timeouts (10 s each unless set through the builder h.x.b_2).
package h;

import java.util.concurrent.TimeUnit;

public class x {
    public final long connectMillis, readMillis, writeMillis;

    public x() { this(new b_2()); }

    x(b_2 builder) {
        connectMillis = builder.connect;
        readMillis = builder.read;
        writeMillis = builder.write;
    }

    public b_2 s() {
        b_2 builder = new b_2();
        builder.connect = connectMillis;
        builder.read = readMillis;
        builder.write = writeMillis;
        return builder;
    }

    public static final class b_2 {
        long connect = 10_000, read = 10_000, write = 10_000;

        public b_2 d(long timeout, TimeUnit unit) { connect = unit.toMillis(timeout); return this; }

        public b_2 e(long timeout, TimeUnit unit) { read = unit.toMillis(timeout); return this; }

        public b_2 f(long timeout, TimeUnit unit) { write = unit.toMillis(timeout); return this; }

        public x b() { return new x(this); }
    }
}
