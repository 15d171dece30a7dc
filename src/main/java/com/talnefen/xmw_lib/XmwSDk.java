package com.talnefen.xmw_lib;

import com.zenletia.sdk.ads.TitAds;
import com.zenletia.sdk.ads.videoad.VideoAd;
import com.talnefen.xmw_lib.base.BaseData;

public class XmwSDk extends BaseData {
    public static volatile XmwSDk instance;
    public static byte[] lock = new byte[0];

    private XmwSDk() {
    }

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both saw null from each creating one; instance is volatile, so no thread sees it
     * half-built.
     */
    public static XmwSDk getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new XmwSDk();
                }
            }
        }
        return instance;
    }
    /**
     * True once any video ad channel reports ready. False when titAds1 or its video ad is null, or
     * when it has no channels.
     */
    public static boolean isRewardReady() {
        boolean ready = false;
        TitAds titAds = getInstance().titAds1;
        if (titAds != null) {
            VideoAd videoAd = titAds.getVideoAd();
            if (videoAd != null) {
                int count = videoAd.getChannelAdCount();
                for (int i = 0; i < count; i++) {
                    if (videoAd.getChannelAd(i).isReady()) {
                        ready = true;
                        break;
                    }
                }
            }
        }
        return ready;
    }
}
