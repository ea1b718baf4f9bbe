/*
 * Reply of wifi/getWifiAdPosition: the position names as a list.
 */
package com.haoyunapp.wanplus_api.bean.wifi;

import java.util.List;

public class GetWifiAdPositionBean {
    public List<String> positions;
}
