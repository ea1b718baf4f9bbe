/*
 * Runs the screen and its presenters under Robolectric against a local HTTP server. Before each
 * test, system properties point the API client and the downloader at that server's port. RxJava's
 * computation scheduler is replaced by a TestScheduler, so timer-driven coin growth moves only
 * when a test calls tick. Results are checked mostly by reading the log text view: await keeps
 * running the main looper until a condition holds. Some tests attach a proxy view that records the
 * last arguments of each call instead.
 */
package app.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.haoyunapp.wanplus_api.bean.main.DailySignBean;
import com.haoyunapp.wanplus_api.bean.wifi.TrafficBean;

import app.lib.common.util.SpUtil;
import app.wifi.contract.DailySignViewUtil;
import app.wifi.contract.WifiBubbleContract;
import app.wifi.presenter.TrafficPresenter;
import app.wifi.presenter.WifiBubblePresenter;
import app.wifi.ui.WifiActivity;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The module's features against the API stand-in, with Robolectric as the device. */
@RunWith(RobolectricTestRunner.class)
public class WifiModuleTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own server and
     * the fields it sets, such as maxCoin, don't carry over.
     */
    private final ApiServer server = ApiServer.start(0);
    /**
     * Time on this scheduler moves only through advanceTimeBy, which tick calls.
     */
    private final TestScheduler clock = new TestScheduler();
    private ActivityController<WifiActivity> controller;
    /** The last arguments of each method that a recording view received. */
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();

    /**
     * Exists only to declare throws Exception, because the server field's initializer may throw a
     * checked exception and Java makes every constructor declare it.
     */
    public WifiModuleTest() throws Exception {
    }

    @Before
    public void pointAtStandIn() {
        // The port is read from the running server, so the URL matches whatever port it listens
        // on.
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.port() + "/");
        // The downloader takes this origin in place of the download URL's scheme and host, so the
        // speed test fetches from this server.
        System.setProperty("download.origin", "http://127.0.0.1:" + server.port());
        // Set before the test launches anything, so any timer on the computation scheduler is
        // created on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void stop() {
        // The controller is null in tests that never launch the screen; destroying it detaches the
        // presenters before the server stops.
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
        // Restores RxJava's default schedulers so that the test clock does not leak into later
        // tests.
        RxJavaPlugins.reset();
    }

    /**
     * Polls up to 2000 times with 10 ms sleeps, about 20 seconds. Each round first runs the main
     * looper's pending tasks, because replies delivered through the main thread wait there until
     * idled. The final assert fails the test if the condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private WifiActivity launch() throws InterruptedException {
        // setup drives the activity through create, start and resume, so the presenters are
        // attached and the start-up loads sent.
        controller = Robolectric.buildActivity(WifiActivity.class).setup();
        // The wifi line means the loadWifi reply has arrived, so wifi is set and the bubble button
        // works.
        await(() -> log().contains("wifi: maxCoin"));
        return controller.get();
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    private String log() {
        return text(R.id.log);
    }

    /**
     * The clock is advanced first so timers emit, then the looper is idled so their main-thread
     * results reach the views.
     */
    private void tick(int seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static <V> V proxy(Class<V> type, InvocationHandler handler) {
        return (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    private <V> V recordingView(Class<V> type) {
        // Each call overwrites the arguments stored under its method name, so only the last call
        // per method is kept; arguments are null for a method without parameters.
        return proxy(type, (p, method, args) -> calls.put(method.getName(), args));
    }

    @Test
    public void startShowsEveryLoad() throws Exception {
        launch();
        // Each expected line ends in a newline, so e.g. "wallet: 0" cannot match "wallet: 05".
        String[] lines = {"wallet: 0\n", "welfare: coin 0, signDays 0\n", "traffic: 0 apps\n",
                "ad positions: [wifi_banner, speed_test_native]\n", "wifi connected: false\n"};
        await(() -> Arrays.stream(lines).allMatch(log()::contains));
        System.out.println("--- Wi-Fi screen ---\n" + text(R.id.coin) + "\n" + log());
        // Four bubbles with indexes 1 to 4 and any coin values, on the line right after the cap.
        assertTrue(log().matches("(?s).*wifi: maxCoin 2400, bubbles 1:\\d+ 2:\\d+ 3:\\d+ 4:\\d+\n.*"));
        // No tick has run, so nothing has been generated yet against the server's default cap of
        // 2400.
        assertEquals("0 / 2400", text(R.id.coin));
    }

    @Test
    public void coinsGrowOneASecondUpToTheCapAndResumeFromTheSavedCount() throws Exception {
        server.maxCoin = 5;
        launch();
        // Three seconds give three coins, below the cap of 5.
        tick(3);
        assertEquals("3 / 5", text(R.id.coin));
        // Ten more seconds would give 13, but the count stops at the cap of 5.
        tick(10);
        assertEquals("5 / 5", text(R.id.coin));
        // The count is saved in the default preferences file, and its type is Integer, so
        // assertEquals compares 5 with the boxed 5.
        assertEquals(5, SpUtil.get(null, "sp_last_wifi_generated_coin", 0));
        controller.destroy();
        server.maxCoin = 9;
        launch();
        // A new launch with a cap of 9 starts from the saved 5 rather than from 0, and keeps
        // growing one a second.
        assertEquals("5 / 9", text(R.id.coin));
        tick(1);
        assertEquals("6 / 9", text(R.id.coin));
    }

    @Test
    public void collectSendsTheGeneratedCoinsToTheWallet() throws Exception {
        launch();
        await(() -> log().contains("wallet: 0"));
        // Four seconds give four coins to collect from a wallet balance of 0.
        tick(4);
        controller.get().findViewById(R.id.collect).performClick();
        // The wallet reload after a collect puts its line right after the collect line.
        await(() -> log().contains("collect: +4\nwallet: 4\n"));
        tick(1);
        // One second after the collect shows 1, so the count restarts from zero.
        assertEquals("1 / 2400", text(R.id.coin));
    }

    @Test
    public void bubbleHandsBackItsTypeAndItsTicketDoublesItOnce() throws Exception {
        WifiActivity activity = launch();
        // A second presenter with a recording view, used only to see which type comes back with an
        // error.
        WifiBubblePresenter bubblePresenter = new WifiBubblePresenter();
        bubblePresenter.attachView(recordingView(WifiBubbleContract.View.class));
        // The index is one the server does not offer, so the request fails, and the error must
        // carry the caller's type 7.
        bubblePresenter.loadRandomBubble(7, "not offered", 10);
        activity.findViewById(R.id.bubble).performClick();
        // Waits for both the error and the activity's own bubble with type 0, followed later by
        // the wifi reload that bubble triggers.
        await(() -> calls.containsKey("showRandomBubbleError") && log().matches("(?s).*bubble 0: .*wifi: .*"));
        assertEquals(7, calls.get("showRandomBubbleError")[0]);
        // Pulls the credited coins out of the "bubble 0: +N," line, e.g. "bubble 0: +30, ticket
        // ..." gives "30".
        String coin = log().replaceAll("(?s).*bubble 0: \\+(\\d+),.*", "$1");
        activity.findViewById(R.id.x2).performClick();
        // The double credits the same amount as the bubble itself.
        await(() -> log().contains("double: +" + coin + "\n"));
        activity.findViewById(R.id.x2).performClick();
        // A second double with the same index and ticket is answered with status 400.
        await(() -> log().contains("double error: HTTP 400"));
    }

    @Test
    public void dailySignCreditsOncePerDayAndReloadsWelfare() throws Exception {
        WifiActivity activity = launch();
        activity.findViewById(R.id.sign).performClick();
        // The first sign is day 1 and credits 10, and the welfare reload then shows a balance of
        // 10 and signDays 1.
        await(() -> log().contains("sign: day 1, +10\n") && log().contains("welfare: coin 10, signDays 1"));
        activity.findViewById(R.id.sign).performClick();
        // A second sign on the same day is answered with status 400.
        await(() -> log().contains("sign error: HTTP 400"));
        DailySignBean bean = new DailySignBean();
        bean.days = 2;
        // The bean's coin was never set, so the line shows +0.
        DailySignViewUtil.showDailySign(activity, bean);
        DailySignViewUtil.showDailySignError(activity, new Exception("offline"));
        // Both lines end the log, so these calls log at once on the calling main thread.
        assertTrue(log().endsWith("sign: day 2, +0\nsign error: offline\n"));
    }

    @Test
    public void wifiConnectedIsShownNowAndOnEachChange() throws Exception {
        launch();
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Each callback registered with the shadow connectivity manager is fired directly, first
        // as gained and then as lost.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(manager.getActiveNetwork());
            callback.onLost(manager.getActiveNetwork());
        }
        // Drops every other log line; what remains must be the state at launch, false, followed by
        // one true and one false from the callback.
        await(() -> log().replaceAll("(?m)^(?!wifi connected).*\n", "")
                .equals("wifi connected: false\nwifi connected: true\nwifi connected: false\n"));
    }

    @Test
    public void speedTestReportsTheSpeedDeletesTheFileAndPings() throws Exception {
        launch();
        // Waiting for the first ad positions line keeps the count of that line below exact.
        await(() -> log().contains("ad positions: "));
        long start = System.currentTimeMillis();
        controller.get().findViewById(R.id.speed).performClick();
        await(() -> log().contains(" (finished)"));
        // Bytes times 8 gives bits, divided by 1000 gives kilobits, and per millisecond that
        // equals megabits per second, e.g. 5,000,000 bytes in 2000 ms gives 20. The time measured
        // spans more than the download, so the reported speed must be at least this.
        float megabits = server.fileSize * 8f / 1000 / (System.currentTimeMillis() - start);
        assertTrue(Float.parseFloat(log().replaceAll("(?s).*speed: (\\S+) \\(finished\\).*", "$1")) >= megabits);
        await(() -> log().contains("ping: "));
        // The finished speed line comes before the ping line, and ping and jitter are whole
        // numbers of milliseconds.
        assertTrue(log().matches("(?s).*speed: [\\d.]+\n.*ping: \\d+ ms, jitter \\d+ ms\n.*"));
        // Split yields three parts only if the line occurs exactly twice: once at launch and once
        // from the speed button.
        assertEquals(3, log().split("ad positions: ").length);
        // The downloaded test file must be gone from the cache after the test.
        assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "network_test").exists());
    }

    /**
     * Installs a package with the given uid and flags and also lists it as a launcher entry, so it
     * shows up among the launcher apps.
     */
    private static void install(PackageManager packageManager, String name, int uid, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags;
        shadowOf(packageManager).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = name;
        shadowOf(packageManager).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    @Test
    public void trafficListsLauncherAppsByTheirMobileBytes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        install(app.getPackageManager(), "app.small", 10001, 0);
        install(app.getPackageManager(), "app.big", 10002, 0);
        install(app.getPackageManager(), "app.system", 10003, ApplicationInfo.FLAG_SYSTEM);
        // Entries are interface, uid, set, tag, received bytes and packets, sent bytes and
        // packets, and operations. app.big's bytes are split over two sets, 300 received and 200
        // sent, for a total of 500 against app.small's 150.
        NetworkStats summary = new NetworkStats(0, 4)
                .insertEntry("rmnet0", 10001, 0, 0, 100, 1, 50, 1, 0)
                .insertEntry("rmnet0", 10002, 0, 0, 300, 1, 0, 1, 0)
                .insertEntry("rmnet0", 10002, 1, 0, 0, 1, 200, 1, 0)
                .insertEntry("rmnet0", 10003, 0, 0, 9000, 1, 0, 1, 0);
        // The proxies return the same summary for any session method and the session for any
        // service method, so every query sees these entries whatever its time range.
        INetworkStatsSession session = proxy(INetworkStatsSession.class, (p, method, args) -> summary);
        INetworkStatsService service = proxy(INetworkStatsService.class, (p, method, args) -> session);
        Context context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                // Only the network stats service is replaced, with a manager built on the proxy
                // service; every other service comes from the real application.
                return name.equals(NETWORK_STATS_SERVICE) ? new NetworkStatsManager(this, service)
                        : super.getSystemService(name);
            }
        };
        AtomicReference<List<TrafficBean>> shown = new AtomicReference<>();
        TrafficPresenter presenter = new TrafficPresenter();
        // A method reference works here because the traffic view has a single abstract method.
        presenter.attachView(shown::set);
        presenter.loadTraffic(context, 0, 1000);
        await(() -> shown.get() != null);
        TrafficBean big = shown.get().get(0);
        // The received and sent bytes of app.big's two sets are summed per app, and the largest
        // total comes first.
        assertEquals("app.big 300 200", big.appName + " " + big.rxBytes + " " + big.txBytes);
        assertEquals("app.small", shown.get().get(1).appName);
        // Exactly three apps are listed.
        assertEquals(3, shown.get().size());

        shown.set(null);
        // Usage access set to ignored, which PermissionUtil.hasUsageAccess does not count as
        // granted.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        presenter.loadTraffic(context, 0, 1000);
        await(() -> shown.get() != null);
        // Without usage access, the same call shows an empty list.
        assertTrue(shown.get().isEmpty());
    }

    @Test
    public void detachedPresenterCallsNoViewAndDisposesItsWork() throws Exception {
        WifiBubblePresenter presenter = new WifiBubblePresenter();
        WifiBubbleContract.View view = recordingView(WifiBubbleContract.View.class);
        presenter.attachView(view);
        presenter.loadWifi();
        // showWifi is checked first, so the Wi-Fi data has arrived before the clock moves.
        await(() -> calls.containsKey("showWifi"));
        tick(2);
        // The second argument of showGeneratedCoin is the coin count, two after two seconds.
        assertEquals(2, calls.get("showGeneratedCoin")[1]);
        presenter.loadWalletIndex();
        // A wallet request is still in flight when the view detaches, and collect is called only
        // after the detach.
        presenter.detachView();
        presenter.loadPoolBubble();
        calls.clear();
        // The sleep lets any network reply come back, and tick then runs the main looper and the
        // timer; neither may reach the view.
        Thread.sleep(300);
        tick(2);
        assertTrue(calls.isEmpty());
        presenter.attachView(view);
        Thread.sleep(300);
        tick(2);
        // Attaching again does not restart the disposed timer or deliver the disposed wallet
        // reply.
        assertNull(calls.get("showGeneratedCoin"));
        assertNull(calls.get("showWalletIndex"));
    }
}
