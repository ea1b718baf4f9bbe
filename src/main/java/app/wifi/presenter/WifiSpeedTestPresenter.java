/*
 * Measures connection speed and latency. startSpeedTest builds downloadTask from a fixed URL and
 * the app cache directory and passes downloadTask.m an e_2 callback. The callback's d method shows
 * progress speeds, and its a method shows the final speed, starts the ping and deletes the task's
 * file. The ping runs a system ping command on a background thread, parses the avg and mdev
 * figures from its summary line and passes them to showPingResult. Either the delayed pingRunnable
 * or a can trigger the ping, and testRunning lets only the first trigger after each startSpeedTest
 * proceed. The ad-position request is independent of both.
 */
package app.wifi.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.haoyunapp.wanplus_api.net.ApiHelper;

import app.lib.base.core.BaseApp;
import app.lib.base.core.BasePresenter;
import app.lib.common.util.LogUtil;
import app.lib.common.util.ThreadUtil;
import app.wifi.contract.WifiTestContract;
import d.g.a.g_2;
import d.g.a.i_2;
import d.g.a.n.d.c_2;
import d.g.a.n.l.e_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class WifiSpeedTestPresenter extends BasePresenter<WifiTestContract.View> implements WifiTestContract.Presenter {
    /**
     * Cleared by startSpeedTest and claimed by the first runPingTest that passes its check; it is
     * not cleared when the ping finishes.
     */
    private final AtomicBoolean testRunning = new AtomicBoolean(false);

    /**
     * Kept as one field instance so that startSpeedTest posts and runPingTest removes the same
     * Runnable.
     */
    Runnable pingRunnable = () -> runPingTest();

    private void runPingTest() {
        if (testRunning.compareAndSet(false, true)) {
            // Asks ThreadUtil to remove any pending pingRunnable post when a triggers the ping
            // first; the flag alone already keeps a second trigger from pinging.
            ThreadUtil.removeCallbacks(pingRunnable);
            ThreadUtil.runOnBackground(() -> {
                try {
                    // Sends ten probes 0.2 s apart to a fixed host. Output is read line by line
                    // until the stream ends, so this background thread blocks for the whole ping.
                    Process process = Runtime.getRuntime().exec("ping -i 0.2 -c 10 www.baidu.com");

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    boolean shown = false;
                    while ((line = bufferedReader.readLine()) != null) {
                        LogUtil.log("延迟：" + line);
                        if (line.contains("packet loss")) {
                            int i = line.indexOf("received");
                            int j = line.indexOf("%");
                            // Skips the 10 characters of "received, " and keeps text up to the
                            // percent sign. For example, "10 packets transmitted, 10 received, 0%
                            // packet loss" gives "0%". The value is only logged.
                            String packetLoss = line.substring(i + 10, j + 1);
                            LogUtil.log("延迟：丢包率:" + packetLoss);
                        }
                        if (line.contains("avg")) {
                            // Searching from index 20 skips the slashes in the min/avg/max/mdev
                            // label. In "rtt min/avg/max/mdev = 12.345/23.456/34.567/5.678 ms",
                            // the first slash found follows 12.345, and the text up to the next
                            // dot gives ping "23".
                            int i = line.indexOf("/", 20);
                            int j = line.indexOf(".", i);
                            String ping = line.substring(i + 1, j);
                            LogUtil.log("延迟：延迟:" + ping);

                            // The last slash precedes mdev, so jitter is "5" in the example above.
                            i = line.lastIndexOf("/");
                            j = line.indexOf(".", i);
                            String jitter = line.substring(i + 1, j);
                            LogUtil.log("延迟：抖动:" + jitter);
                            if (view != null) {
                                view.showPingResult(ping, jitter);
                            }
                            // Records that at least one avg line was parsed; without one, the
                            // check below throws so the view gets showPingError.
                            shown = true;
                        }
                    }
                    process.destroy();
                    if (!shown) {
                        throw new Exception("No ping result");
                    }
                } catch (Exception e) {
                    // Any process or parse failure, or no result line, is shown as a ping error.
                    e.printStackTrace();
                    if (view != null) {
                        view.showPingError(e);
                    }
                }
            });

        }
    }

    @Override
    public void getWifiAdPosition() {
        addDisposable(ApiHelper.toSubscribe(ApiHelper.getRequest().getWifiAdPosition(), getWifiAdPositionBean -> {
            if (view != null) {
                view.showWifiAdPosition(getWifiAdPositionBean);
            }
        }, throwable -> {
            if (view != null) {
                view.showAdPositionError(throwable);
            }
        }));
    }

    @Override
    public void startSpeedTest(long delay) {
        // Clears the flag first so this run's ping can start even if an earlier test already
        // pinged.
        testRunning.set(false);
        // A delay of 0 or more schedules pingRunnable; whichever of it and a comes first runs the
        // ping.
        if (delay >= 0) {
            ThreadUtil.postDelayed(pingRunnable, delay);
        }
        // A new downloadTask is built on every call, from the same fixed URL and the app cache
        // directory.
        g_2 downloadTask = new g_2.a_2("https://download.example/data/app/android/releases/speedtest.apk",
                BaseApp.getInstance().getCacheDir())
                .e("network_test")
                .l(Integer.MAX_VALUE)
                .i(42)
                .d(2)
                .j(false)
                .b();
        downloadTask.m(new e_2() {
            // Captured when the callback object is created, just before downloadTask.m, so every
            // speed is an average since then, not an instantaneous rate. With zero elapsed
            // milliseconds, float division gives Infinity, or NaN for zero bytes.
            private final long startTime = System.currentTimeMillis();

            // Megabits per second since the download began: 2,500,000 bytes in 1,000 ms give 20.0.
            private float toMbps(long bytes) {
                // bits per ms / 1000 = Mbit/s
                return bytes * 8 * 1.0f / 1000 / (System.currentTimeMillis() - startTime);
            }

            @Override
            public void taskStart(@NonNull g_2 task) {

            }

            @Override
            public void connectStart(@NonNull g_2 task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectEnd(@NonNull g_2 task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void f(@NonNull g_2 task, @NonNull c_2 info, boolean fromBreakpoint, @NonNull d.g.a.n.l.g.c_2.b_2 model) {

            }

            @Override
            public void c(@NonNull g_2 task, int blockIndex, d.g.a.n.d.a_2 block, @NonNull i_2 info) {

            }

            @Override
            public void h(@NonNull g_2 task, int blockIndex, long currentOffset, @NonNull i_2 info) {

            }

            @Override
            public void a(@NonNull g_2 task, @NonNull d.g.a.n.e.a_2 cause, @Nullable Exception realCause, @NonNull i_2 info) {
                // The final reading uses the currentOffset byte count; totalOffset, url and
                // filename only feed the log.
                long currentOffset = info.f();
                long totalOffset = info.g();
                String url = info.j();
                String filename = info.a();
                if (view != null) {
                    // The mean speed over the whole download.
                    view.showSpeedProgress(true, toMbps(currentOffset));
                }
                LogUtil.log(" 测速 taskEnd ===== "
                        + currentOffset + "  "
                        + totalOffset + "   "
                        + toMbps(currentOffset) + "  "
                        + toMbps(totalOffset) + "  "
                        + url + "  "
                        + filename);
                // Starts the ping unless pingRunnable already did, so a test started with a
                // negative delay still gets its ping here.
                runPingTest();
                // Deletes the File that task.q() returns once the speed has been shown and the
                // ping triggered; a null result skips the delete.
                File file = task.q();
                if (file != null) {
                    file.delete();
                }
            }

            @Override
            public void d(@NonNull g_2 task, long offset, @NonNull i_2 info) {
                long currentOffset = info.f();
                long totalOffset = info.g();
                String url = info.j();
                String filename = info.a();

                LogUtil.log(" 测速 progress ===== "
                        + currentOffset + "  "
                        + totalOffset + "   "
                        + toMbps(currentOffset) + "  "
                        + toMbps(totalOffset) + "  "
                        + url + "  "
                        + filename);
                if (view != null) {
                    // Progress readings pass finish as false, each a mean over currentOffset bytes
                    // since startTime.
                    view.showSpeedProgress(false, toMbps(currentOffset));
                }
            }
        });
    }
}
