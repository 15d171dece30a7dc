/*
 * Starts Audience Network SDK setup and records the outcome. initialize stores the context in a
 * static field and returns early if the SDK reports it is already initialized. Otherwise it
 * registers a new instance of this class as the init listener. onInitialized copies the success
 * flag into AdConfig.isFbSuccess. On failure, it reports an ad_init exception with the SDK's
 * message, using the stored context.
 */
package com.talnefen.xmw_lib.listener;

import android.content.Context;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BuildConfig;
import com.talnefen.xmw_lib.config.AdConfig;
import com.talnefen.xmw_lib.utils.LogCollectionProcess;

public class AudienceNetworkInitializeHelper implements AudienceNetworkAds.InitListener {

    private static Context mContext;

    public static void initialize(final Context context) {
        // Set before the early return, so onInitialized always uses the most recently passed
        // context.
        mContext = context;
        if (AudienceNetworkAds.isInitialized(context)) {
            return;
        }
        // DEBUG is read from the imported com.facebook.ads.BuildConfig.
        if (BuildConfig.DEBUG) {
            AdSettings.turnOnSDKDebugger(context);
        }
        AudienceNetworkAds
            .buildInitSettings(context)
            .withInitListener(new AudienceNetworkInitializeHelper())
            .initialize();
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        AdConfig.isFbSuccess = result.isSuccess();
        if (!result.isSuccess())
            LogCollectionProcess.getInstance().adLoadFailed(mContext, "ad_exception", "fb_channel", "ad_init", "start_page_ad", LogCollectionProcess.EXCEPTION_DES[2], result.getMessage());
    }

}
