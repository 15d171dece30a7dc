/*
 * View-side contract for the wall ad list: show the data or a failure, and open a given URL when
 * an item is activated.
 */
package com.talnefen.xmw_lib.listener;

import com.talnefen.xmw_lib.bean.WallAdsInfo;

import java.util.List;

public interface WallAdViewinterface {

    void success(List<WallAdsInfo> data);

    void fail();

    /**
     * 激活点击跳转url
     *
     * @param url 要跳转的url
     */
    void loadUrl(String url);
}
