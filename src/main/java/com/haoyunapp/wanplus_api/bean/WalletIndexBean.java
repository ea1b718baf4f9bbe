/*
 * Reply of wallet/index1, filled by Gson from the JSON field names.
 */
package com.haoyunapp.wanplus_api.bean;

public class WalletIndexBean {
    /** The wallet balance. */
    public int coin;
}
