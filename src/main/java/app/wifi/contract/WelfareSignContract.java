/*
 * Pairs two load requests, welfare and daily sign, with a view that gets either the loaded bean or
 * the Throwable for each. WelfareSignPresenter sends each success and each failure to the matching
 * view method.
 */
package app.wifi.contract;

import com.haoyunapp.wanplus_api.bean.main.DailySignBean;
import com.haoyunapp.wanplus_api.bean.task.WelfareBean;

import app.lib.base.core.IBasePresenter;
import app.lib.base.core.IBaseView;

public interface WelfareSignContract {
    interface Presenter extends IBasePresenter<View> {
        void loadWelfare();

        void loadDailySign();
    }

    interface View extends IBaseView {
        void showWelfare(WelfareBean welfareBean);

        void showWelfareError(Throwable e);

        void showDailySign(DailySignBean dailySignBean);

        void showDailySignError(Throwable e);
    }
}
