/*
 * Describes the ad channel with id 1 and key "s_1" and acts as the factory for its interstitial,
 * video, native and banner ads. init reads this key's app id from AdDataManager and initializes
 * the Mobile Ads SDK only when one is configured, reporting any exception through
 * LogCollectionProcess instead of throwing. Each create method returns null when the ad unit has
 * no id, so unconfigured units yield no channel ad. genNativeAdView picks the native layout class
 * by group name.
 */
package com.zenletia.sdk.ads.channels.admob;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.zenletia.sdk.ads.TitAd;
import com.zenletia.sdk.ads.bannerad.BannerChannelAd;
import com.zenletia.sdk.ads.base.BaseTitChannel;
import com.zenletia.sdk.ads.inad.InChannelAd;
import com.zenletia.sdk.ads.model.AdDataManager;
import com.zenletia.sdk.ads.nativead.NativeAdView;
import com.zenletia.sdk.ads.nativead.NativeChannelAd;
import com.zenletia.sdk.ads.videoad.VideoChannelAd;
import com.zenletia.sdk.bean.AdUnit;
import com.talnefen.xmw_lib.utils.LogCollectionProcess;

/**
 * admob广告渠道信息类
 *
 */

public class AdmobChannel extends BaseTitChannel {
    @Override
    public int getId() {
        return 1;
    }

    @Override
    public String getKey() {
        return "s_1";
    }

    @Override
    public void init(Context context) {
        try {
            // The app id is looked up under the same key that getKey returns.
            String adAppId = AdDataManager.getInstance().getChannelAppId(getKey());
            if(!TextUtils.isEmpty(adAppId)) {
                // With an empty or missing app id this method does not initialize the SDK.
                MobileAds.initialize(context, adAppId);
            }
        }catch (Exception e) {
            e.printStackTrace();

            // The failure is reported as an ad load failure under fixed labels, with the exception
            // text as detail.
            LogCollectionProcess.getInstance().adLoadFailed(context,
                    "ad_exception", "admob_channel",
                    "ad_init", "start_page_ad",
                    LogCollectionProcess.EXCEPTION_DES[2], e.toString());
        }

    }

    @Override
    public NativeAdView genNativeAdView(String group, NativeChannelAd admobNativeAd) {
        // Only group "p_y_p_2" gets the custom layout; null, empty or any other group, such as
        // "p_y_p_1", gets the default one.
        if(TextUtils.isEmpty(group) || !"p_y_p_2".equals(group)) {
            return new AdmobNAV_Def();
        }else {
            return new AdmobNAV_pyp2();
        }
    }

    @Override
    protected InChannelAd createInAd(Context context, TitAd titAd, AdUnit adUnit) {
        // An ad unit without an id produces no interstitial; the same rule holds for every create
        // method below.
        if(TextUtils.isEmpty(adUnit.id)) return null;
        return new AdmobInAd(context, titAd, this, adUnit);
    }

    @Override
    protected VideoChannelAd createVideoAd(Context context, TitAd titAd, AdUnit adUnit) {
        if(TextUtils.isEmpty(adUnit.id)) return null;
        return new AdmobVideoAd(context, titAd, this, adUnit);
    }

    @Override
    protected NativeChannelAd createNativeAd(Context context, TitAd titAd, AdUnit adUnit, String group) {
        if(TextUtils.isEmpty(adUnit.id)) return null;
        return new AdmobNativeAd(context, titAd, this, adUnit, group);
    }

    @Override
    protected BannerChannelAd createBannerAd(Context context, TitAd titAd, AdUnit adUnit, String group) {
        if(TextUtils.isEmpty(adUnit.id)) return null;
        return new AdmobBannerAd(context, titAd, this, adUnit, group);
    }
}
