// Stand-in for the networking library's request priority (shrunk name c.b.c.e_2).
package c.b.c;

public enum e_2 { MEDIUM, HIGH }
