/* Stand-in for the download library's breakpoint info (outside code); the code reads none of it. */
package d.g.a.n.d;

public final class c_2 {
}
