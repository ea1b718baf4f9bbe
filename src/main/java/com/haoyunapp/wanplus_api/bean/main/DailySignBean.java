/*
 * Reply of main/dailySign; the view logs both fields.
 */
package com.haoyunapp.wanplus_api.bean.main;

public class DailySignBean {
    /** Days signed in a row. */
    public int days;
    /** Coins credited. */
    public int coin;
}
