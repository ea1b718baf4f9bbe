/* Stand-in for the download library's listener (outside code); called on the main thread. */
package d.g.a.n.l;

import d.g.a.g_2;
import d.g.a.i_2;

import java.util.List;
import java.util.Map;

public interface e_2 {
    void taskStart(g_2 task);

    void connectStart(g_2 task, int blockIndex, Map<String, List<String>> requestHeaderFields);

    void connectEnd(g_2 task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields);

    /** Info ready. */
    void f(g_2 task, d.g.a.n.d.c_2 info, boolean fromBreakpoint, d.g.a.n.l.g.c_2.b_2 model);

    /** Block end. */
    void c(g_2 task, int blockIndex, d.g.a.n.d.a_2 block, i_2 info);

    /** Block progress. */
    void h(g_2 task, int blockIndex, long currentOffset, i_2 info);

    /** Task end. */
    void a(g_2 task, d.g.a.n.e.a_2 cause, Exception realCause, i_2 info);

    /** Progress, at most once per the builder's interval. */
    void d(g_2 task, long offset, i_2 info);
}
