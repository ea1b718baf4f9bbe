/*
 * Reply of wifi/getPoolBubble, read by showPoolBubble after a collect.
 */
package com.haoyunapp.wanplus_api.bean.wifi;

public class GetPoolBubbleBean {
    /** Coins credited. */
    public int coin;
}
