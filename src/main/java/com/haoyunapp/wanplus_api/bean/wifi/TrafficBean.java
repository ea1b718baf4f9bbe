/*
 * One app's received and sent byte counts with its uid, name and icon, ordered by total bytes,
 * largest first.
 */
package com.haoyunapp.wanplus_api.bean.wifi;

import android.graphics.drawable.Drawable;

public class TrafficBean implements Comparable<TrafficBean> {
    public int uid;
    public String appName;
    public Drawable appIcon;
    public long rxBytes;
    public long txBytes;

    /**
     * Most bytes (received and sent) first.
     */
    @Override
    public int compareTo(TrafficBean other) {
        // The arguments are swapped to sort descending: totals 500 and 150 compare so that the 500
        // app comes first.
        return Long.compare(other.rxBytes + other.txBytes, rxBytes + txBytes);
    }
}
