/*
 * Defines one ad-position request whose outcome reaches the view as either the
 * GetWifiAdPositionBean or the failure. WifiAdPositionPresenter implements the presenter side.
 */
package app.wifi.contract;

import com.haoyunapp.wanplus_api.bean.wifi.GetWifiAdPositionBean;

import app.lib.base.core.IBasePresenter;
import app.lib.base.core.IBaseView;

public class WifiAdPositionContract {
    public interface Presenter extends IBasePresenter<View> {
        void getWifiAdPosition();
    }


    public interface View extends IBaseView {
        void showWifiAdPosition(GetWifiAdPositionBean getWifiAdPositionBean);

        void showAdPositionError(Throwable e);
    }
}
