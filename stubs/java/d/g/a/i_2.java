/* Stand-in for the download library's progress info (outside code). */
package d.g.a;

public final class i_2 {
    private final String url;
    private final String filename;
    volatile long offset;
    volatile long total = -1;

    i_2(String url, String filename) {
        this.url = url;
        this.filename = filename;
    }

    /** Bytes downloaded so far. */
    public long f() {
        return offset;
    }

    /** Total bytes, -1 while unknown. */
    public long g() {
        return total;
    }

    /** The url. */
    public String j() {
        return url;
    }

    /** The file name. */
    public String a() {
        return filename;
    }
}
