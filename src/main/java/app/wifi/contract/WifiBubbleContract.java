/*
 * Couples a presenter with a view. The presenter loads WiFi, wallet and bubble data, runs a
 * per-second coin counter and checks WiFi state; the view gets each result, error or counter
 * value. In WifiBubblePresenter, a successful loadWifi sets the counter cap and starts the
 * counter.
 */
package app.wifi.contract;

import android.content.Context;

import com.haoyunapp.wanplus_api.bean.WalletIndexBean;
import com.haoyunapp.wanplus_api.bean.wifi.GetPoolBubbleBean;
import com.haoyunapp.wanplus_api.bean.wifi.GetRandomBubbleBean;
import com.haoyunapp.wanplus_api.bean.wifi.LoadWifiBean;

import app.lib.base.core.IBasePresenter;
import app.lib.base.core.IBaseView;

public interface WifiBubbleContract {
    interface Presenter extends IBasePresenter<View> {
        void loadWifi();

        void loadPoolBubble();

        void loadWalletIndex();

        /**
         * type is not sent to the server; it is echoed to showRandomBubble or
         * showRandomBubbleError so the view can tell requests apart. index and score are sent as
         * index and coin.
         */
        void loadRandomBubble(int type, String index, int score);

        void startCoinGeneration();

        void checkWifiConnected(Context context);
    }


    interface View extends IBaseView {
        void showWifi(LoadWifiBean loadWifiBean);

        void showWifiError(Throwable e);

        void showWalletIndex(WalletIndexBean walletIndexBean);

        void showWalletError(Throwable e);

        void showRandomBubble(int type, GetRandomBubbleBean getRandomBubbleBean);

        void showRandomBubbleError(int type, Throwable e);

        void showGeneratedCoin(int maxCoin, int coin);

        void showPoolBubble(GetPoolBubbleBean getPoolBubbleBean);

        void showPoolBubbleError(Throwable e);

        void showWifiConnected(boolean connected);
    }
}
