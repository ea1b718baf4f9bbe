/*
 * Reply of wifi/loadWifi, holding the pool's coin cap and the offered bubbles; each bubble has a
 * string index and a coin amount.
 */
package com.haoyunapp.wanplus_api.bean.wifi;

import java.util.List;

public class LoadWifiBean {
    public WifiPool wifiPool;
    /** The random bubbles on offer. */
    public List<Bubble> bubbles;

    public static class WifiPool {
        public int maxCoin;
    }

    public static class Bubble {
        public String index;
        public int coin;
    }
}
