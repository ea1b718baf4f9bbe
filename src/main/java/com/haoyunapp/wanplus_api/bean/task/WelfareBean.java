/*
 * Reply of task/welfare, holding the balance and the signDays count.
 */
package com.haoyunapp.wanplus_api.bean.task;

public class WelfareBean {
    /** The wallet balance. */
    public int coin;
    public int signDays;
}
