package app.wifi.contract;

import android.content.Context;

import com.haoyunapp.wanplus_api.bean.wifi.TrafficBean;

import app.lib.base.core.IBasePresenter;
import app.lib.base.core.IBaseView;

import java.util.List;

public interface TrafficContract {
    /**
     * loadTraffic's startTime and endTime bound the query window in epoch milliseconds; any failure
     * yields an empty list.
     */
    interface Presenter extends IBasePresenter<View> {
        /**
         * 加载流量数据
         */
        void loadTraffic(Context context, long startTime, long endTime);
    }

    interface View extends IBaseView {
        /**
         * 展示流量数据
         */
        void showTraffic(List<TrafficBean> trafficBeans);
    }
}
