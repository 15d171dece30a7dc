/*
 * Two callbacks used while splash ads step through channels by index.
 */
package com.talnefen.xmw_lib.listener;

public interface OnAdChannelListener {

    /**
     * 显示开屏广告中，是否需要显示下个渠道
     */
    void showNextchannel(int index);

    /**
     * 广告播放结束通知主页广告显示
     */
    void fail();
}
