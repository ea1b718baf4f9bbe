/*
 * Fetches the WiFi ad position through ApiHelper and passes the bean or the failure to the view.
 * WifiSpeedTestPresenter repeats the same request logic.
 */
package app.wifi.presenter;

import com.haoyunapp.wanplus_api.net.ApiHelper;

import app.lib.base.core.BasePresenter;
import app.wifi.contract.WifiAdPositionContract;

public class WifiAdPositionPresenter extends BasePresenter<WifiAdPositionContract.View> implements WifiAdPositionContract.Presenter {

    @Override
    public void getWifiAdPosition() {
        addDisposable(ApiHelper.toSubscribe(ApiHelper.getRequest().getWifiAdPosition(), getWifiAdPositionBean -> {
            // A null view drops the result; nothing here retries or caches it.
            if (view != null) {
                view.showWifiAdPosition(getWifiAdPositionBean);
            }
        }, throwable -> {
            if (view != null) {
                view.showAdPositionError(throwable);
            }
        }));
    }


}
