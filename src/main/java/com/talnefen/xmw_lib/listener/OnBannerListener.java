/*
 * Reports banner loads: top success with a layout int, bottom success, or a general failure.
 */
package com.talnefen.xmw_lib.listener;

public interface OnBannerListener {

    /**
     * 加载成功，返回广告类型
     * */
    void bannerTopSuccess(int adlayout);

    /**
     * 下方广告加载成功
     * */
    void bannerBottomSuccess();

    /**
     * 加载失败
     * */
    void bannerFail();
}
