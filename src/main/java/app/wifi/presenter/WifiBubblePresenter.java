/*
 * Drives a WiFi bubble screen: it loads WiFi, wallet and bubble data through ApiHelper and keeps a
 * coin counter. The counter grows by one per second up to a server-set cap. It is restored from
 * and saved to SpUtil under one key, so its value outlives the presenter. loadWifi sets the cap
 * and starts the counter, and loadPoolBubble subtracts the amount it claimed once the server
 * accepts it. The tick and the request callbacks all read and write the shared generatedCoin
 * field.
 */
package app.wifi.presenter;

import android.content.Context;

import com.haoyunapp.wanplus_api.net.ApiHelper;

import app.lib.base.core.BasePresenter;
import app.lib.common.util.NetworkUtil;
import app.lib.common.util.SpUtil;
import app.wifi.contract.WifiBubbleContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class WifiBubblePresenter extends BasePresenter<WifiBubbleContract.View> implements WifiBubbleContract.Presenter {
    /**
     * Ticks never push this above maxCoin, and loadPoolBubble never takes it below 0.
     */
    private int generatedCoin;
    /**
     * This cap applies until the first successful loadWifi replaces it with wifiPool.maxCoin.
     */
    private int maxCoin = 2400;
    /**
     * Lets startCoinGeneration start the ticker once per presenter, however often loadWifi
     * succeeds.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    private void sendGeneratedCoin(int coin) {
        if (view != null) {
            view.showGeneratedCoin(maxCoin, coin);
            // The value is saved only while a view is attached, so ticks without a view leave the
            // stored value behind.
            SpUtil.put(null, "sp_last_wifi_generated_coin", coin);
        }
    }

    @Override
    public void loadWifi() {
        addDisposable(ApiHelper.toSubscribe(ApiHelper.getRequest().loadWifi(), loadWifiBean -> {
            // The cap is updated on every successful load, before startCoinGeneration runs. The
            // first ticker therefore already uses the server cap, and later loads change the cap
            // of the running ticker.
            maxCoin = loadWifiBean.wifiPool.maxCoin;
            startCoinGeneration();
            if (view != null) {
                view.showWifi(loadWifiBean);
            }
        }, throwable -> {
            if (view != null) {
                view.showWifiError(throwable);
            }
        }));
    }

    @Override
    public void loadPoolBubble() {
        // Snapshots the counter before the request, so the server is sent, and the counter later
        // charged, a fixed amount while ticks continue.
        int coin = generatedCoin;
        addDisposable(ApiHelper.toSubscribe(ApiHelper.getRequest().getPoolBubble(ApiHelper.getText(new HashMap<String, Object>() {{
            put("coin", coin);
        }})), getPoolBubbleBean -> {
            // Subtracts the snapshot rather than zeroing the counter: if 100 was sent and the
            // counter is at 103 on success, 3 remains. The floor at 0 covers a counter reduced
            // meanwhile, for example by an overlapping call.
            generatedCoin = Math.max(0, generatedCoin - coin);
            if (view != null) {
                view.showPoolBubble(getPoolBubbleBean);
            }
        }, throwable -> {
            if (view != null) {
                view.showPoolBubbleError(throwable);
            }
        }));
    }

    @Override
    public void loadWalletIndex() {
        addDisposable(ApiHelper.toSubscribe(ApiHelper.getRequest().walletIndex1(), walletIndexBean -> {
            if (view != null) {
                view.showWalletIndex(walletIndexBean);
            }
        }, throwable -> {
            if (view != null) {
                view.showWalletError(throwable);
            }
        }));
    }


    @Override
    public void loadRandomBubble(int type, String index, int score) {
        addDisposable(ApiHelper.toSubscribe(ApiHelper.getRequest().getRandomBubble(ApiHelper.getText(new HashMap<String, Object>() {{
            put("index", index);
            put("coin", score);
        }})), getRandomBubbleBean -> {
            if (view != null) {
                view.showRandomBubble(type, getRandomBubbleBean);
            }
        }, throwable -> {
            if (view != null) {
                view.showRandomBubbleError(type, throwable);
            }
        }));
    }

    @Override
    public void startCoinGeneration() {
        if (started.compareAndSet(false, true)) {
            // Restores the last saved value, or 0 when none is stored, and shows it at once
            // instead of waiting a second for the first tick.
            generatedCoin = (Integer) SpUtil.get(null, "sp_last_wifi_generated_coin", 0);
            sendGeneratedCoin(generatedCoin);
            // Interval ticks are observed on the Android main thread, so counter and view updates
            // happen there; addDisposable receives the subscription.
            addDisposable(Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(l -> {
                // Adds one and clamps to the cap: with maxCoin 2400, 2399 becomes 2400 and then
                // stays there.
                generatedCoin = Math.min(maxCoin, generatedCoin + 1);
                sendGeneratedCoin(generatedCoin);
            }));
        }
    }

    @Override
    public void checkWifiConnected(Context context) {
        // The returned value reports the current state. The lambda forwards any later value
        // NetworkUtil passes to it, so the view may be told more than once.
        boolean connected = NetworkUtil.getInstance().isWifiConnected(context, connected1 -> {
            if (view != null) {
                view.showWifiConnected(connected1);
            }
        });
        if (view != null) {
            view.showWifiConnected(connected);
        }
    }
}
