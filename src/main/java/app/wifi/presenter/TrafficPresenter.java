/*
 * Builds per-app mobile data usage for a time window on a background thread and hands the sorted
 * list to the view on the UI thread. loadTraffic sums the received and sent bytes of every
 * NetworkStats bucket per uid. getInstalledApps then supplies the launcher apps without the system
 * flag, and each app whose uid appears in the sums takes those totals. Apps with no traffic in the
 * window stay in the list with their byte fields as constructed. The list is ordered by
 * TrafficBean's own comparison.
 */
package app.wifi.presenter;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.haoyunapp.wanplus_api.bean.wifi.TrafficBean;

import app.lib.base.core.BasePresenter;
import app.lib.common.util.PermissionUtil;
import app.lib.common.util.ThreadUtil;
import app.wifi.contract.TrafficContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class TrafficPresenter extends BasePresenter<TrafficContract.View> implements TrafficContract.Presenter {

    /**
     * 获取已安装的非系统应用
     */
    private List<TrafficBean> getInstalledApps(Context context) {
        List<TrafficBean> apps = new ArrayList<>();
        // Returns an empty list, with no package queries, when PermissionUtil reports no usage
        // access; loadTraffic then shows an empty list even though traffic was summed.
        if (!PermissionUtil.hasUsageAccess(context)) return apps;
        try {
            PackageManager pm = context.getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Each launcher activity becomes one candidate, so a package with two launcher
            // activities yields two beans with the same uid.
            List<ResolveInfo> packs = pm.queryIntentActivities(mainIntent, 0);
            if (packs != null && !packs.isEmpty()) {
                for (ListIterator<ResolveInfo> it = packs.listIterator(); it.hasNext(); ) {
                    ResolveInfo info = it.next();
                    PackageInfo packageInfo = pm.getPackageInfo(info.activityInfo.packageName, 0);

                    // Keeps only packages whose ApplicationInfo flags have the FLAG_SYSTEM bit
                    // clear.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        TrafficBean app = new TrafficBean();
                        String appName = packageInfo.applicationInfo.loadLabel(pm).toString();

                        app.uid = packageInfo.applicationInfo.uid;
                        app.appName = appName;
                        app.appIcon = pm.getApplicationIcon(packageInfo.applicationInfo);

                        apps.add(app);
                    }
                }
            }
        } catch (Throwable e) {
        }
        // A failure during the scan, such as a package that can no longer be found, ends the loop
        // and returns the apps collected so far.
        return apps;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void loadTraffic(Context context, long startTime, long endTime) {
        // The stats query, the summing and the package scan all run off the UI thread; only the
        // showTraffic calls are posted back.
        ThreadUtil.runOnBackground(() -> {
            try {
                NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
                NetworkStats networkStats = networkStatsManager.querySummary(ConnectivityManager.TYPE_MOBILE, null, startTime, endTime);
                // A uid can appear in several buckets, so totals are summed per uid. For example,
                // buckets of 500/100 and 300/50 received/sent bytes for uid 10123 give 800 and
                // 150.
                Map<Integer, TrafficBean> trafficMap = new HashMap<>();
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                do {
                    networkStats.getNextBucket(bucket);
                    long download = bucket.getRxBytes();
                    long upload = bucket.getTxBytes();
                    int uid = bucket.getUid();
                    TrafficBean trafficBean = trafficMap.get(uid);
                    if (trafficBean == null) {
                        trafficBean = new TrafficBean();
                        trafficMap.put(uid, trafficBean);
                    }
                    trafficBean.uid = uid;
                    trafficBean.txBytes += upload;
                    trafficBean.rxBytes += download;
                } while (networkStats.hasNextBucket());
                networkStats.close();
                // The installed-app list is the base of the result, so uids with traffic but no
                // matching non-system launcher app are dropped.
                List<TrafficBean> trafficList = getInstalledApps(context);
                for (TrafficBean trafficBean : trafficList) {
                    TrafficBean traffic = trafficMap.get(trafficBean.uid);
                    if (traffic != null) {
                        trafficBean.rxBytes = traffic.rxBytes;
                        trafficBean.txBytes = traffic.txBytes;
                    }
                }
                // Sorting happens in place on the list that is then posted, so the view receives
                // it already ordered.
                Collections.sort(trafficList);
                if (view != null) {
                    ThreadUtil.runOnUiThread(() -> view.showTraffic(trafficList));
                }
            } catch (Exception exception) {
                // The stack trace is printed, and an attached view gets an empty list rather than
                // an error callback.
                exception.printStackTrace();
                if (view != null) {
                    ThreadUtil.runOnUiThread(() -> view.showTraffic(new ArrayList<>()));
                }
            }
        });

    }


}
