/*
 * Turns the ad units configured for this channel into channel ad objects for a slot, with one
 * builder per ad family. Each builder asks AdDataManager for the units matching the channel key,
 * the slot type's unit key and a kind. It then hands each unit to the matching abstract factory
 * that a subclass implements. The in and video builders pass the fixed kinds "2" and "3", while
 * the native and banner builders forward the caller's kind to both the lookup and the factory.
 */
package com.zenletia.sdk.ads.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenletia.sdk.ads.AdType;
import com.zenletia.sdk.ads.TitAd;
import com.zenletia.sdk.ads.TitChannel;
import com.zenletia.sdk.ads.bannerad.BannerChannelAd;
import com.zenletia.sdk.ads.inad.InChannelAd;
import com.zenletia.sdk.ads.model.AdDataManager;
import com.zenletia.sdk.ads.nativead.NativeChannelAd;
import com.zenletia.sdk.ads.videoad.VideoChannelAd;
import com.zenletia.sdk.bean.AdUnit;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTitChannel implements TitChannel {

    @Override
    @NonNull
    public String toString() {
        // The channel key serves as the text form of the channel.
        return getKey();
    }

    @Override
    public List<InChannelAd> genInChannelAds(Context context, TitAd ad) {
        AdType adType = ad.getType();
        // getKey comes from the concrete channel; ad.getType() must be non-null here, or the call
        // to getUnitAdKey throws.
        List<AdUnit> list = AdDataManager.getInstance().getChannelAdUnits(getKey(), adType.getUnitAdKey(), "2");
        if (list != null && list.size() > 0) {
            List<InChannelAd> result = new ArrayList<>(list.size());
            for (AdUnit unit : list) {
                InChannelAd inAd = createInAd(context, ad, unit);
                // A factory that returns null drops that unit, so the result can be empty even
                // when units exist.
                if (inAd == null) {
                    continue;
                }
                result.add(inAd);
            }
            return result;
        }
        // No matching units gives null rather than an empty list, so callers must handle both.
        return null;
    }

    @Override
    public List<VideoChannelAd> genVideoChannelAds(Context context, TitAd ad) {
        AdType adType = ad.getType();
        List<AdUnit> list = AdDataManager.getInstance().getChannelAdUnits(getKey(), adType.getUnitAdKey(), "3");
        if (list != null && list.size() > 0) {
            List<VideoChannelAd> result = new ArrayList<>(list.size());
            for (AdUnit unit : list) {
                VideoChannelAd videoAd = createVideoAd(context, ad, unit);
                if (videoAd == null) {
                    continue;
                }
                result.add(videoAd);
            }
            return result;
        }
        return null;
    }

    @Override
    public List<NativeChannelAd> genNativeChannelAds(Context context, TitAd ad, String kind) {
        AdType adType = ad.getType();
        List<AdUnit> list = AdDataManager.getInstance().getChannelAdUnits(getKey(), adType.getUnitAdKey(), kind);
        if (list != null && list.size() > 0) {
            List<NativeChannelAd> result = new ArrayList<>(list.size());
            for (AdUnit unit : list) {
                NativeChannelAd nativeAd = createNativeAd(context, ad, unit, kind);
                if (nativeAd == null) {
                    continue;
                }
                result.add(nativeAd);
            }
            return result;
        }
        return null;
    }

    @Override
    public List<BannerChannelAd> genBannerChannelAds(Context context, TitAd ad, String kind) {
        AdType adType = ad.getType();
        List<AdUnit> list = AdDataManager.getInstance().getChannelAdUnits(getKey(), adType.getUnitAdKey(), kind);
        if (list != null && list.size() > 0) {
            List<BannerChannelAd> result = new ArrayList<>(list.size());
            for (AdUnit unit : list) {
                BannerChannelAd bannerAd = createBannerAd(context, ad, unit, kind);
                if (bannerAd == null) {
                    continue;
                }
                result.add(bannerAd);
            }
            return result;
        }
        return null;
    }

    /**
     * The factories may return null for a unit; the builders above skip such units.
     */
    protected abstract InChannelAd createInAd(Context context, TitAd ad, AdUnit unit);

    protected abstract VideoChannelAd createVideoAd(Context context, TitAd ad, AdUnit unit);

    protected abstract NativeChannelAd createNativeAd(Context context, TitAd ad, AdUnit unit,String kind);

    protected abstract BannerChannelAd createBannerAd(Context context, TitAd ad, AdUnit unit,String kind);
}
