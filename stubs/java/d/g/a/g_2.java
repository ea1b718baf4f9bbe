/*
 * Stand-in for the download library's task and builder (outside code), under the names the code
 * uses: downloads the url over HTTP(S) on a background thread into parentDir/filename, over one
 * connection, and reports start, progress and end to the listener on the main thread. The system property download.origin (e.g. http://127.0.0.1:8080), when set,
 * replaces the url's scheme and host.
 */
package d.g.a;

import android.os.Handler;
import android.os.Looper;

import d.g.a.n.l.e_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public final class g_2 {
    private final a_2 builder;
    private final File file;
    private final Handler main = new Handler(Looper.getMainLooper());

    private g_2(a_2 builder) {
        this.builder = builder;
        this.file = new File(builder.parentDir, builder.filename);
    }

    /** enqueue, on a thread of the builder's priority. */
    public void m(e_2 listener) {
        Thread thread = new Thread(() -> download(listener), "download");
        thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, builder.priority)));
        thread.start();
    }

    /** The file. */
    public File q() {
        return file;
    }

    private void download(e_2 listener) {
        i_2 info = new i_2(builder.url, file.getName());
        main.post(() -> listener.taskStart(this));
        Exception error = null;
        try {
            fetch(listener, info);
        } catch (Exception e) {
            error = e;
        }
        Exception realCause = error;
        d.g.a.n.e.a_2 cause = error == null ? d.g.a.n.e.a_2.COMPLETED : d.g.a.n.e.a_2.ERROR;
        main.post(() -> listener.a(this, cause, realCause, info));
    }

    private void fetch(e_2 listener, i_2 info) throws IOException {
        URI uri = URI.create(builder.url);
        String origin = System.getProperty("download.origin");
        String url = origin == null ? builder.url : origin + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            throw new IOException("HTTP " + code + " for " + url);
        }
        info.total = connection.getContentLengthLong();
        file.getParentFile().mkdirs();
        long lastReport = Long.MIN_VALUE / 2;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                long offset = info.offset += n;
                long now = System.currentTimeMillis();
                if (now - lastReport >= builder.minIntervalMillis) {
                    lastReport = now;
                    main.post(() -> listener.d(this, offset, info));
                }
            }
        }
    }

    /** The builder: e filename, l priority, i least ms between progress reports. */
    public static final class a_2 {
        final String url;
        final File parentDir;
        String filename;
        int priority = Thread.NORM_PRIORITY;
        int minIntervalMillis = 3000;

        public a_2(String url, File parentDir) {
            this.url = url;
            this.parentDir = parentDir;
            this.filename = new File(URI.create(url).getPath()).getName();
        }

        public a_2 e(String filename) {
            this.filename = filename;
            return this;
        }

        public a_2 l(int priority) {
            this.priority = priority;
            return this;
        }

        public a_2 i(int minIntervalMillis) {
            this.minIntervalMillis = minIntervalMillis;
            return this;
        }

        /** The connection count: this stand-in always downloads over one connection. */
        public a_2 d(int connectionCount) {
            return this;
        }

        /** Pass if already completed: this stand-in always downloads anew, as the code asks. */
        public a_2 j(boolean passIfCompleted) {
            return this;
        }

        public g_2 b() {
            return new g_2(this);
        }
    }
}
