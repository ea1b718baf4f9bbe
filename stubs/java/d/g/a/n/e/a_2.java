/* Stand-in for the download library's end cause (outside code). */
package d.g.a.n.e;

public enum a_2 {
    COMPLETED, ERROR
}
