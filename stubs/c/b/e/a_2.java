// Stand-in for the networking library's request error (shrunk name c.b.e.a_2): the error body,
// the HTTP code (0 when no reply came) and a detail.
package c.b.e;

public class a_2 {
    private final String body;
    private final int code;
    private final String detail;

    public a_2(String body, int code, String detail) {
        this.body = body;
        this.code = code;
        this.detail = detail;
    }

    public String a() { return body; }

    public int b() { return code; }

    public String c() { return detail; }

    @Override
    public String toString() {
        return "a_2{code=" + code + ", detail=" + detail + ", body=" + body + "}";
    }
}
