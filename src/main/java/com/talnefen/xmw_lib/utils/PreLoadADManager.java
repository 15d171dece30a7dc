/*
 * Classifies stored ad cache times into three cache types and copies those times into instance
 * fields. The copying happens through no-argument setters that read InitInfoSharedPre with a
 * Context held statically. The context is set by the constructor, so an instance must be built
 * before any method reads stored values. The getters return the last copied value, not the stored
 * one.
 */
package com.talnefen.xmw_lib.utils;

import android.content.Context;

import com.talnefen.xmw_lib.config.InitInfoSharedPre;

public class PreLoadADManager {

    /**
     * These are the three results getADCacheType can return.
     */
    public  static  final  int  NOT_CACHE = 1;
    public static final int CACHE_DEFAULT = 2;
    public static final int CUSTOM_CACHE = 3;
    private  static final String TAG = "PreLoadADManager";

    /**
     * The field is static and replaced by every constructor call, including direct use of the
     * public constructor.
     */
    private static Context mContext;

    public  String AD_BANNER = "ad_banner";
    public  String AD_NATIVE = "ad_native";
    public  String AD_REWARDED = "ad_rewarded";
    public  String AD_INTERSTITIAL = "ad_interstitial";
    public  String AD_WALL = "ad_wall";

    /**
     * Each field stays 0 until its setter copies the stored value into it.
     */
    public int bannerTopCacheTime = 0;
    public int bannerBottomCacheTime = 0;
    public int nativeCacheTime = 0;
    public int rewardedCacheTime = 0;
    public int interstitialCacheTime = 0;
    public int wallCacheTime = 0;
    public int bannerCacheTime = 0;


    /**
     *
     * @return Whether any ad type uses a custom cache time.
     */
    public boolean isADNeedCache(){
        // The || chain stops at the first custom result. It checks rewarded, banner, interstitial,
        // native and wall times in that order.
        return getADCacheType(InitInfoSharedPre.getRewardADCacheTime(mContext))
                == CUSTOM_CACHE
                || getADCacheType(InitInfoSharedPre.getBannerAdCacheTime(mContext))
                == CUSTOM_CACHE
                || getADCacheType(InitInfoSharedPre.getInterstitialADCacheTime(mContext))
                == CUSTOM_CACHE
                || getADCacheType(InitInfoSharedPre.getNativeADCacheTime(mContext))
                ==CUSTOM_CACHE
                || getADCacheType(InitInfoSharedPre.getWallADCacheTime(mContext))
                == CUSTOM_CACHE;

    }

    public int getNativeCacheTime() {
        return nativeCacheTime;
    }

    public void setNativeCacheTime() {
        // The setter takes no argument and reads whatever value is stored at call time.
        nativeCacheTime = InitInfoSharedPre.getNativeADCacheTime(mContext);
    }

    public int getRewardedCacheTime() {
        return rewardedCacheTime;
    }

    public void setRewardedCacheTime() {
        rewardedCacheTime = InitInfoSharedPre.getRewardADCacheTime(mContext);
    }

    public int getInterstitialCacheTime() {
        return interstitialCacheTime;
    }

    public void setInterstitialCacheTime() {
        interstitialCacheTime = InitInfoSharedPre.getInterstitialADCacheTime(mContext);
    }

    public int getWallCacheTime() {
        return wallCacheTime;
    }

    public void setWallCacheTime() {
        wallCacheTime = InitInfoSharedPre.getWallADCacheTime(mContext);
    }

    public int getBannerCacheTime() {
        return bannerCacheTime;
    }

    public void setBannerCacheTime() {
        bannerCacheTime = InitInfoSharedPre.getBannerAdCacheTime(mContext);
    }

    /**
     *  Banner ad in advance.
     */
    public void bannerADPreLoad(){


    }


    public PreLoadADManager(Context context) {
        PreLoadADManager.mContext = context;

    }

    private static volatile PreLoadADManager instance;

    /**
     * Single instance
     * @param context context
     */
    public static PreLoadADManager getInstance(Context context) {

        // The context is used only when the instance is first created. Later calls ignore their
        // argument.
        if (instance == null) {
            synchronized (PreLoadADManager.class) {
                if (instance == null) {
                    instance = new PreLoadADManager(context);
                }
            }
        }
        return instance;
    }

    /**
     *
     * @param adTime ad cache duration
     * @return cache type
     */

    public int getADCacheType(int adTime){

        // Example: -1 gives NOT_CACHE, 0 gives CACHE_DEFAULT, and any value from 5 to 300
        // inclusive gives CUSTOM_CACHE. Anything else, such as 3 or 301, also gives NOT_CACHE.
        int noSetCache = -1;
        int  defaultCache = 0;
        if( adTime == noSetCache ){
            return NOT_CACHE;
        }else if( adTime == defaultCache ){
            return CACHE_DEFAULT;
        }else if( adTime >= 5 && adTime <= 300 ){
            return CUSTOM_CACHE;
        }else{
            return NOT_CACHE;
        }


    }



}
