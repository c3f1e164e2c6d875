// Stands in for c.c.a.a.j.a_2, the coloured dialogs' button action.
package c.c.a.a.j;

public interface a_2 {
    void a();
}
