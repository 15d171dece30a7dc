/*
 * Reward-video callbacks: onUserEarnedReward passes reward details as string pairs, and
 * onRewardAdClose signals that the ad closed.
 */
package com.talnefen.xmw_lib.listener;

import java.util.Map;

public interface VideoAdListener {
        /**
         * 获取积分
         * @param map 积分
         */
        void onUserEarnedReward(Map<String,String> map);

        /**
         * 激励视频广告关闭
         */
        void onRewardAdClose();
}
