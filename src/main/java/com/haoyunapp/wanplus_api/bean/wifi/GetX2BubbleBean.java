/*
 * Reply of wifi/getX2Bubble, the call that spends a random bubble's ticket.
 */
package com.haoyunapp.wanplus_api.bean.wifi;

public class GetX2BubbleBean {
    /** Coins credited a second time. */
    public int coin;
}
