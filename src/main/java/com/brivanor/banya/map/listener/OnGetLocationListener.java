package com.brivanor.banya.map.listener;

import com.baidu.location.BDLocation;

/**
 * Description: 获取定位Listener
 */
public interface OnGetLocationListener {
    /**
     * success
     */
    void onSucceed(BDLocation bdLocation);

    /**
     * fail
     */
    void onFailed();
}
