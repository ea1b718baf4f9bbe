/*
 * Forwards a daily-sign result or error to a WelfareSignContract.View by calling the matching view
 * method, with no checks. A null view throws NullPointerException.
 */
package app.wifi.contract;

import com.haoyunapp.wanplus_api.bean.main.DailySignBean;

public final class DailySignViewUtil {
  public static void showDailySignError(WelfareSignContract.View view, Throwable e) {
    view.showDailySignError(e);
  }

  public static void showDailySign(WelfareSignContract.View view, DailySignBean dailySignBean) {
    view.showDailySign(dailySignBean);
  }
}
