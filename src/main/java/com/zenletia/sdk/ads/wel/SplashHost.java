/*
 * Callbacks and ad access that the splash fragments need from the activity or parent fragment
 * hosting them.
 */
package com.zenletia.sdk.ads.wel;

import com.zenletia.sdk.ads.TitAds;

public interface SplashHost {

    // sdk初始化完成
    void onSdkInitFinished();

    // 可以开始播放数据
    void onStartShowScreen();

    // 可以进入下一屏
    void onNextScreen();

    // 是否有可显示的开屏
    boolean haveReadyScreen();

    TitAds getTitAds();
}
