/*
 * Defines one request that takes index, coin and ticket; its GetX2BubbleBean or its failure goes
 * to the matching view method.
 */
package app.wifi.contract;

import com.haoyunapp.wanplus_api.bean.wifi.GetX2BubbleBean;

import app.lib.base.core.IBasePresenter;
import app.lib.base.core.IBaseView;

public class X2BubbleContract {
    public interface Presenter extends IBasePresenter<View> {
        void loadX2Bubble(String index, int coin, String ticket);
    }


    public interface View extends IBaseView {
        void showX2Bubble(GetX2BubbleBean getX2BubbleBean);

        void showX2BubbleError(Throwable e);
    }
}
