/*
 * Sends index, coin and ticket through ApiHelper with the getX2Bubble request and passes the bean
 * or the failure to the view.
 */
package app.wifi.presenter;

import com.haoyunapp.wanplus_api.net.ApiHelper;

import app.lib.base.core.BasePresenter;
import app.wifi.contract.X2BubbleContract;

import java.util.HashMap;

public class X2BubblePresenter extends BasePresenter<X2BubbleContract.View> implements X2BubbleContract.Presenter {

    @Override
    public void loadX2Bubble(String index, int coin, String ticket) {
        // The double-brace HashMap is an anonymous subclass that captures the three arguments;
        // getX2Bubble receives whatever ApiHelper.getText makes of it.
        addDisposable(ApiHelper.toSubscribe(ApiHelper.getRequest().getX2Bubble(ApiHelper.getText(new HashMap<String, Object>() {{
            put("index", index);
            put("coin", coin);
            put("ticket", ticket);
        }})), getX2BubbleBean -> {
            if (view != null) {
                view.showX2Bubble(getX2BubbleBean);
            }
        }, throwable -> {
            if (view != null) {
                view.showX2BubbleError(throwable);
            }
        }));
    }


}
