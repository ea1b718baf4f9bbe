/*
 * Hosts six presenters, attaching itself to each in onCreate and detaching in onDestroy. onCreate
 * starts the first loads, and the buttons start the rest. Results come back through the show
 * methods, which mostly append a line to the log view; the coin count goes to its own text view.
 * Some results start a follow-up load: a random bubble reloads the Wi-Fi data, a collect reloads
 * the wallet, and a daily sign reloads welfare. The last Wi-Fi data and the last random bubble are
 * kept in fields, because the bubble and double buttons build their requests from them.
 */
package app.wifi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.haoyunapp.wanplus_api.bean.WalletIndexBean;
import com.haoyunapp.wanplus_api.bean.main.DailySignBean;
import com.haoyunapp.wanplus_api.bean.task.WelfareBean;
import com.haoyunapp.wanplus_api.bean.wifi.GetPoolBubbleBean;
import com.haoyunapp.wanplus_api.bean.wifi.GetRandomBubbleBean;
import com.haoyunapp.wanplus_api.bean.wifi.GetWifiAdPositionBean;
import com.haoyunapp.wanplus_api.bean.wifi.GetX2BubbleBean;
import com.haoyunapp.wanplus_api.bean.wifi.LoadWifiBean;
import com.haoyunapp.wanplus_api.bean.wifi.TrafficBean;

import app.lib.base.core.IBasePresenter;
import app.wifi.R;
import app.wifi.contract.TrafficContract;
import app.wifi.contract.WelfareSignContract;
import app.wifi.contract.WifiAdPositionContract;
import app.wifi.contract.WifiBubbleContract;
import app.wifi.contract.WifiTestContract;
import app.wifi.contract.X2BubbleContract;
import app.wifi.presenter.TrafficPresenter;
import app.wifi.presenter.WelfareSignPresenter;
import app.wifi.presenter.WifiAdPositionPresenter;
import app.wifi.presenter.WifiBubblePresenter;
import app.wifi.presenter.WifiSpeedTestPresenter;
import app.wifi.presenter.X2BubblePresenter;

import java.util.Calendar;
import java.util.List;

/**
 * The Wi-Fi screen: the view of the module's six presenters.
 */
public class WifiActivity extends Activity implements WifiBubbleContract.View, X2BubbleContract.View,
        WelfareSignContract.View, WifiAdPositionContract.View, WifiTestContract.View, TrafficContract.View {
    /**
     * Each presenter lives exactly as long as the activity, so every attach in onCreate is matched
     * by one detach in onDestroy.
     */
    private final WifiBubblePresenter bubblePresenter = new WifiBubblePresenter();
    private final X2BubblePresenter x2BubblePresenter = new X2BubblePresenter();
    private final WelfareSignPresenter welfareSignPresenter = new WelfareSignPresenter();
    private final WifiAdPositionPresenter adPositionPresenter = new WifiAdPositionPresenter();
    private final WifiSpeedTestPresenter speedTestPresenter = new WifiSpeedTestPresenter();
    private final TrafficPresenter trafficPresenter = new TrafficPresenter();
    /**
     * Held as the raw interface so that one loop can pass this activity to every presenter; that
     * raw call is why onCreate suppresses unchecked warnings.
     */
    private final IBasePresenter[] presenters = {bubblePresenter, x2BubblePresenter, welfareSignPresenter,
            adPositionPresenter, speedTestPresenter, trafficPresenter};
    private TextView coinView;
    private TextView logView;
    /**
     * The last loadWifi reply; it stays null until the first one arrives, and until then the
     * bubble button does nothing.
     */
    private LoadWifiBean wifi;
    /**
     * Set together with randomBubble in showRandomBubble and never cleared, so pressing double
     * twice sends the same index and ticket again.
     */
    private String randomIndex;
    private GetRandomBubbleBean randomBubble;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        coinView = findViewById(R.id.coin);
        logView = findViewById(R.id.log);
        // All presenters are attached before any of the loads below start.
        for (IBasePresenter presenter : presenters) {
            presenter.attachView(this);
        }
        findViewById(R.id.collect).setOnClickListener(v -> bubblePresenter.loadPoolBubble());
        findViewById(R.id.bubble).setOnClickListener(v -> {
            // Guards both against a press before the first reply and against a reply that offers
            // no bubbles.
            if (wifi != null && !wifi.bubbles.isEmpty()) {
                // Type 0 is the bubble's position in wifi.bubbles; showRandomBubble uses that
                // position to look the index up again.
                bubblePresenter.loadRandomBubble(0, wifi.bubbles.get(0).index, wifi.bubbles.get(0).coin);
            }
        });
        findViewById(R.id.x2).setOnClickListener(v -> {
            // There is nothing to double until a random bubble has succeeded.
            if (randomBubble != null) {
                x2BubblePresenter.loadX2Bubble(randomIndex, randomBubble.coin, randomBubble.ticket);
            }
        });
        findViewById(R.id.sign).setOnClickListener(v -> welfareSignPresenter.loadDailySign());
        findViewById(R.id.speed).setOnClickListener(v -> {
            speedTestPresenter.startSpeedTest(3000);
            // A speed test press also requests the ad positions again, so after one press they
            // appear twice in the log.
            speedTestPresenter.getWifiAdPosition();
        });
        // These loads run at the same time, so their log lines may appear in any order.
        bubblePresenter.loadWifi();
        bubblePresenter.loadWalletIndex();
        bubblePresenter.checkWifiConnected(this);
        welfareSignPresenter.loadWelfare();
        adPositionPresenter.getWifiAdPosition();
        // Today's local midnight, e.g. at 14:30:12.345 the start becomes 00:00:00.000 of the same
        // day, so traffic covers today up to now.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        trafficPresenter.loadTraffic(this, midnight.getTimeInMillis(), System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy clears each presenter's work, so no late reply or timer
        // reaches a destroyed screen.
        for (IBasePresenter presenter : presenters) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    /** Adds a line to the log; the ping result arrives on a background thread. */
    private void log(String line) {
        // Activity.runOnUiThread runs at once when already on the main thread and posts otherwise,
        // so lines from the main thread keep their call order.
        runOnUiThread(() -> logView.append(line + "\n"));
    }

    @Override
    public void showWifi(LoadWifiBean loadWifiBean) {
        wifi = loadWifiBean;
        StringBuilder bubbles = new StringBuilder();
        // E.g. bubbles ("1", 30) and ("2", 50) build " 1:30 2:50", giving the line "wifi: maxCoin
        // 2400, bubbles 1:30 2:50".
        for (LoadWifiBean.Bubble bubble : loadWifiBean.bubbles) {
            bubbles.append(' ').append(bubble.index).append(':').append(bubble.coin);
        }
        log("wifi: maxCoin " + loadWifiBean.wifiPool.maxCoin + ", bubbles" + bubbles);
    }

    @Override
    public void showWifiError(Throwable e) {
        log("wifi error: " + e.getMessage());
    }

    @Override
    public void showWalletIndex(WalletIndexBean walletIndexBean) {
        log("wallet: " + walletIndexBean.coin);
    }

    @Override
    public void showWalletError(Throwable e) {
        log("wallet error: " + e.getMessage());
    }

    @Override
    public void showRandomBubble(int type, GetRandomBubbleBean getRandomBubbleBean) {
        // The index is read from the current wifi data at position type, before the reload below
        // replaces wifi.
        randomIndex = wifi.bubbles.get(type).index;
        randomBubble = getRandomBubbleBean;
        log("bubble " + type + ": +" + getRandomBubbleBean.coin + ", ticket " + getRandomBubbleBean.ticket);
        // The reply to this reload replaces wifi, so later bubble presses use the bubbles the
        // server offers then.
        bubblePresenter.loadWifi();
    }

    @Override
    public void showRandomBubbleError(int type, Throwable e) {
        log("bubble " + type + " error: " + e.getMessage());
    }

    @Override
    public void showGeneratedCoin(int maxCoin, int coin) {
        // Shown as generated over cap, e.g. "3 / 5".
        coinView.setText(coin + " / " + maxCoin);
    }

    @Override
    public void showPoolBubble(GetPoolBubbleBean getPoolBubbleBean) {
        log("collect: +" + getPoolBubbleBean.coin);
        // The wallet is reloaded so that the credited coins show up, e.g. "collect: +4" followed
        // by "wallet: 4".
        bubblePresenter.loadWalletIndex();
    }

    @Override
    public void showPoolBubbleError(Throwable e) {
        log("collect error: " + e.getMessage());
    }

    @Override
    public void showWifiConnected(boolean connected) {
        log("wifi connected: " + connected);
    }

    @Override
    public void showX2Bubble(GetX2BubbleBean getX2BubbleBean) {
        log("double: +" + getX2BubbleBean.coin);
    }

    @Override
    public void showX2BubbleError(Throwable e) {
        log("double error: " + e.getMessage());
    }

    @Override
    public void showWelfare(WelfareBean welfareBean) {
        log("welfare: coin " + welfareBean.coin + ", signDays " + welfareBean.signDays);
    }

    @Override
    public void showWelfareError(Throwable e) {
        log("welfare error: " + e.getMessage());
    }

    @Override
    public void showDailySign(DailySignBean dailySignBean) {
        log("sign: day " + dailySignBean.days + ", +" + dailySignBean.coin);
        // Welfare is reloaded so that its coin and signDays reflect the new sign.
        welfareSignPresenter.loadWelfare();
    }

    @Override
    public void showDailySignError(Throwable e) {
        log("sign error: " + e.getMessage());
    }

    @Override
    public void showWifiAdPosition(GetWifiAdPositionBean getWifiAdPositionBean) {
        // List.toString gives the bracketed form, e.g. "[wifi_banner, speed_test_native]".
        log("ad positions: " + getWifiAdPositionBean.positions);
    }

    @Override
    public void showAdPositionError(Throwable e) {
        log("ad positions error: " + e.getMessage());
    }

    @Override
    public void showSpeedProgress(boolean finish, float speed) {
        // Each progress report is logged; only the last, with finish true, gets the suffix, e.g.
        // "speed: 42.5 (finished)".
        log("speed: " + speed + (finish ? " (finished)" : ""));
    }

    @Override
    public void showPingResult(String ping, String jitter) {
        log("ping: " + ping + " ms, jitter " + jitter + " ms");
    }

    @Override
    public void showPingError(Throwable e) {
        log("ping error: " + e.getMessage());
    }

    @Override
    public void showTraffic(List<TrafficBean> trafficBeans) {
        // One summary line with the count, then one line per app, in the list's order.
        log("traffic: " + trafficBeans.size() + " apps");
        for (TrafficBean bean : trafficBeans) {
            log("traffic: " + bean.appName + " rx " + bean.rxBytes + " tx " + bean.txBytes);
        }
    }
}
