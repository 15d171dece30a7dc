/*
 * Enum of the two placements a TitAds is built for, each fixing a loading and showing policy that
 * TitAds reads when it creates and starts its slots. IN_GAME returns true for isPreLoad,
 * isAutoLoad and isShowLoading and false for isFastShow; START_PAGE inverts all four. Each
 * constant also names a unit key and the ad data entry that lists its channels.
 */
package com.zenletia.sdk.ads;

import android.content.Context;

import com.zenletia.sdk.ads.model.AdDataManager;

import java.util.List;

/**
 * TitAd 实例在游戏内的不同场景
 */
public enum AdType {

    /**
     * 游戏内部广告，如：关卡结算
     */
    IN_GAME {
        @Override
        public String getUnitAdKey() {
            return "u";
        }

        @Override
        public boolean isPreLoad() {
            return true;
        }

        @Override
        public boolean isAutoLoad() {
            return true;
        }

        @Override
        public boolean isShowLoading() {
            return true;
        }

        @Override
        public boolean isFastShow() {
            return false;
        }

        // Channel keys are read on each call from the ad_type entry of AdDataManager's data, split
        // on ","; START_PAGE reads w_ad_type the same way.
        @Override
        public List<String> getChannelKeys(Context context) {
            return AdDataManager.getInstance().getData().key("ad_type").splitStr(",");
        }
    },

    /**
     * 开场展示的广告页
     */
    START_PAGE {

        @Override
        public String getUnitAdKey() {
            return "w";
        }

        @Override
        public boolean isPreLoad() {
            return false;
        }

        @Override
        public boolean isAutoLoad() {
            return false;
        }

        @Override
        public boolean isShowLoading() {
            return false;
        }

        // START_PAGE favours ready cached ads, and because preload is off, TitAds creates its
        // slots only when the enable methods are called.
        @Override
        public boolean isFastShow() {
            return true;
        }

        @Override
        public List<String> getChannelKeys(Context context) {
            return AdDataManager.getInstance().getData().key("w_ad_type").splitStr(",");
        }
    };

    /**
     * 获取当前类型的广告单元key值
     *
     * @return 类型的广告单元key值
     */
    public abstract String getUnitAdKey();

    /**
     * 广告是否会预加载
     *
     * @return 如果预加载则为true，反之为false
     */
    public abstract boolean isPreLoad();

    /**
     * 广告加载成功后是否会自动加载另外一条广告缓存
     *
     * @return 加载成功自动加载为true，反之为false
     */
    public abstract boolean isAutoLoad();

    /**
     * 是否在加载广告的时候显示加载进度提示
     *
     * @return 展示加载进度则为true，反之为false
     */
    public abstract boolean isShowLoading();

    /**
     * 是否优先显示已经缓存好的广告
     *
     * @return 如果优先则为true，反之为false
     */
    public abstract boolean isFastShow();

    /**
     * 当前类型广告渠道列表
     *
     * @param context 上下文
     * @return 广告渠道列表
     */
    public abstract List<String> getChannelKeys(Context context);

}
