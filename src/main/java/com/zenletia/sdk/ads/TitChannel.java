/*
 * One ad network backend, keyed by getKey for lookup in TitApp, which initialises it once with the
 * application context. It builds its ChannelAd lists for video, InChannelAd, native and banner
 * slots, each bound to a host TitAd, and native views by style key.
 */
package com.zenletia.sdk.ads;

import android.content.Context;

import com.zenletia.sdk.ads.bannerad.BannerChannelAd;
import com.zenletia.sdk.ads.inad.InChannelAd;
import com.zenletia.sdk.ads.nativead.NativeAdView;
import com.zenletia.sdk.ads.nativead.NativeChannelAd;
import com.zenletia.sdk.ads.videoad.VideoChannelAd;

import java.util.List;

public interface TitChannel {

    int getId();

    String getKey();

    void init(Context context);

    List<VideoChannelAd> genVideoChannelAds(Context context, TitAd host);

    List<InChannelAd> genInChannelAds(Context context, TitAd host);

    List<NativeChannelAd> genNativeChannelAds(Context context, TitAd host, String styleKey);

    List<BannerChannelAd> genBannerChannelAds(Context context, TitAd host, String styleKey);

    NativeAdView genNativeAdView(String styleKey, NativeChannelAd channelAd);

}
