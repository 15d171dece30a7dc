/*
 * Registers the Audience Network channel under id 2 and key "s_2" and builds its interstitial,
 * video, native and banner wrappers. Each factory returns null when the unit has no id, and the
 * native view class is chosen by format string.
 */
package com.zenletia.sdk.ads.channels.fackbook;

import android.content.Context;
import android.text.TextUtils;

import com.zenletia.sdk.ads.TitAd;
import com.zenletia.sdk.ads.bannerad.BannerChannelAd;
import com.zenletia.sdk.ads.base.BaseTitChannel;
import com.zenletia.sdk.ads.inad.InChannelAd;
import com.zenletia.sdk.ads.nativead.NativeAdView;
import com.zenletia.sdk.ads.nativead.NativeChannelAd;
import com.zenletia.sdk.ads.videoad.VideoChannelAd;
import com.zenletia.sdk.bean.AdUnit;

public class FacebookChannel extends BaseTitChannel {

    /**
     * No setup is done for this channel.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public int getId() {
        return 2;
    }

    @Override
    public String getKey() {
        return "s_2";
    }

    @Override
    protected InChannelAd createInAd(Context adContext, TitAd titAd, AdUnit adUnit) {
        // TextUtils.isEmpty treats both a null and an empty id as missing; this factory and the
        // three others then return null instead of a wrapper.
        if (!TextUtils.isEmpty(adUnit.id)) {
            return new FacebookInAd(adContext, titAd, this, adUnit);
        }
        return null;
    }

    @Override
    protected VideoChannelAd createVideoAd(Context adContext, TitAd titAd, AdUnit adUnit) {
        if (!TextUtils.isEmpty(adUnit.id)) {
            return new FacebookVideoAd(adContext, titAd, this, adUnit);
        }
        return null;
    }

    @Override
    protected NativeChannelAd createNativeAd(Context adContext, TitAd titAd, AdUnit adUnit, String format) {
        if (!TextUtils.isEmpty(adUnit.id)) {
            return new FacebookNativeAd(adContext, titAd, this, adUnit, format);
        }
        return null;
    }

    @Override
    public NativeAdView genNativeAdView(String format, NativeChannelAd ad) {
        // Only the exact format "p_y_p_2" gets the alternative layout; a null, empty or any other
        // format falls back to FacebookNAV_Def.
        if (!TextUtils.isEmpty(format) && "p_y_p_2".equals(format)) {
            return new FacebookNAV_pyp2();
        }
        return new FacebookNAV_Def();
    }

    @Override
    protected BannerChannelAd createBannerAd(Context adContext, TitAd titAd, AdUnit adUnit, String format) {
        if (!TextUtils.isEmpty(adUnit.id)) {
            return new FacebookBannerAd(adContext, titAd, this, adUnit, format);
        }
        return null;
    }
}
