/* Stand-in for the download library's block info (outside code); the code reads none of it. */
package d.g.a.n.d;

public final class a_2 {
}
