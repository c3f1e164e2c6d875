// Stand-in for the networking library's string reply listener (shrunk name c.b.g.p).
package c.b.g;

public interface p {
    void a(c.b.e.a_2 error);

    void b(String response);
}
