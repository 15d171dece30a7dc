/*
 * Receives an ApiData result through its single method, onApiData.
 */
package com.talnefen.xmw_lib.listener;

import com.talnefen.xmw_lib.bean.ApiData;

public interface ApiCallback {
    void onApiData(ApiData result);
}
