/*
 * Issues the welfare and daily-sign requests through ApiHelper and sends each bean or error to the
 * matching view method. Both subscriptions are passed to addDisposable, and each callback does
 * nothing when no view is attached.
 */
package app.wifi.presenter;

import com.haoyunapp.wanplus_api.net.ApiHelper;

import app.lib.base.core.BasePresenter;
import app.wifi.contract.WelfareSignContract;

public class WelfareSignPresenter extends BasePresenter<WelfareSignContract.View> implements WelfareSignContract.Presenter {
    @Override
    public void loadWelfare() {
        addDisposable(ApiHelper.toSubscribe(ApiHelper.getRequest().welfare(), welfareBean -> {
            // When view is null at response time, the result is dropped, not queued for a later
            // view.
            if (view != null) {
                view.showWelfare(welfareBean);
            }
        }, throwable -> {
            if (view != null) {
                view.showWelfareError(throwable);
            }
        }));
    }

    @Override
    public void loadDailySign() {
        addDisposable(ApiHelper.toSubscribe(ApiHelper.getRequest().dailySign(), dailySignBean -> {
            if (view != null) {
                view.showDailySign(dailySignBean);
            }
        }, throwable -> {
            if (view != null) {
                view.showDailySignError(throwable);
            }
        }));
    }

}
