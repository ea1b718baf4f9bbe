/* Stand-in for the download library's listener model (outside code); the code reads none of it. */
package d.g.a.n.l.g;

public final class c_2 {
    public static final class b_2 {
    }
}
