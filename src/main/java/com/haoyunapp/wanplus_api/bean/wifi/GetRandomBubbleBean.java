/*
 * Reply of wifi/getRandomBubble, whose ticket is later sent to getX2Bubble.
 */
package com.haoyunapp.wanplus_api.bean.wifi;

public class GetRandomBubbleBean {
    /** Coins credited. */
    public int coin;
    /** Doubles this bubble once. */
    public String ticket;
}
