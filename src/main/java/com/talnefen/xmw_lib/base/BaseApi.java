/*
 * Contract for an ad facade with display calls (showInAD, showVideoAD, showWallAds, showBanner,
 * hindBanner, UnifiedNativeAd) plus hooks named after Activity lifecycle callbacks. Most display
 * calls come as a pair, one taking a Context and one without, so an implementation must supply
 * both forms. Many hooks also have a variant with a 2 suffix, which must be implemented as well.
 */
package com.talnefen.xmw_lib.base;

import android.content.Context;
import android.content.Intent;

import com.talnefen.xmw_lib.listener.VideoAdListener;

import java.util.Map;

public interface BaseApi {

    void init(Context context);
    void init2(Context context);

    void showInAD(Context context);

    void showInAD();

    void showVideoAD(Context context, VideoAdListener videoAdListener);

    /**
     * The extra map carries string key-value pairs along with the video request.
     */
    void showVideoAD(Context context, Map<String, String> map, VideoAdListener videoAdListener);

    void showVideoAD(VideoAdListener videoAdListener);

    void showVideoAD(Map<String, String> map, VideoAdListener videoAdListener);

    void showWallAds(Context context);

    void showWallAds();

    void onStop();

    void onPause();

    void onPause2();

    void onDestroy();

    void onDestroy2();


    /**
     * Signatures match Activity.onActivityResult and onRequestPermissionsResult, so results can be
     * passed straight through.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onActivityResult2(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onRequestPermissionsResult2(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();
    void onRestart2();

    void onStop2();

    void onStart();

    void onNewIntent(Intent intent);
    void onNewIntent2(Intent intent);
    void onResume();

    void onResume2();
    
    void onstart2();

    void  sdkErrorTip(Context context);

    void sdkErrorTip();

    void showBanner(Context context, int style, boolean showBlock);

    void showBanner(int style, boolean showBlock);

    void hindBanner(Context context);

    void hindBanner();

    void UnifiedNativeAd(Context context);

    void UnifiedNativeAd();

    void noLoadAd();


}
