/*
 * Pairs a speed test, which streams speed readings and then ping and jitter figures, with an
 * ad-position request; each outcome goes to its own view method.
 */
package app.wifi.contract;

import com.haoyunapp.wanplus_api.bean.wifi.GetWifiAdPositionBean;

import app.lib.base.core.IBasePresenter;
import app.lib.base.core.IBaseView;

public class WifiTestContract {
    public interface Presenter extends IBasePresenter<View> {
        /**
         * A negative delay skips the timed ping, so the ping then runs only after the speed test
         * ends.
         */
        void startSpeedTest(long delay);

        void getWifiAdPosition();
    }


    public interface View extends IBaseView {
        void showSpeedProgress(boolean finish, float speed);
        /**
         * ping and jitter are the integer parts of the ping avg and mdev values.
         */
        void showPingResult(String ping, String jitter);

        void showPingError(Throwable e);

        void showWifiAdPosition(GetWifiAdPositionBean getWifiAdPositionBean);

        void showAdPositionError(Throwable e);
    }
}
