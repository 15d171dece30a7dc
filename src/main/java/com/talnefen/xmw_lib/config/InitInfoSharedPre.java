/*
 * Keeps the init config and SDK state as key/value pairs in SharePrefUtil's file, with one getter
 * or setter per key. Getters supply fixed defaults so an unstored key is recognisable: "" for
 * strings, -1 for the version and cache times, 0 for flags and load times,
 * LogCollectionProcess.LOG_NUM for the log size. Setters go through small helpers that call
 * SharePrefUtil.getInstance before each put. The stored key usually follows the init reply's field
 * name rather than the setter's name, e.g. setGoGame writes enter_type and setWType writes
 * w_native_type.
 */
package com.talnefen.xmw_lib.config;

import android.content.Context;

import com.talnefen.xmw_lib.utils.LogCollectionProcess;
import com.talnefen.xmw_lib.utils.SharePrefUtil;

/**
 * The init config and SDK state kept in SharePrefUtil's file. Setters stage their value in the
 * shared editor; the caller commits with SharePrefUtil.commitData(), except for the setters
 * called on their own (like day, like given, IP), which commit at once.
 */
public class InitInfoSharedPre {

    /**
     * getInstance comes first so the shared editor exists before the put; the Context-free float
     * setters further down depend on some earlier call like this.
     */
    private static void putStr(Context context, String key, String value) {
        SharePrefUtil.getInstance(context);
        SharePrefUtil.putStringData(context, key, value);
    }

    private static void putInt(Context context, String key, int value) {
        SharePrefUtil.getInstance(context);
        SharePrefUtil.putIntData(context, key, value);
    }

    /**
     * A missing key and a stored empty string both come back as "", so callers cannot tell them
     * apart.
     */
    private static String str(Context context, String key) {
        return SharePrefUtil.getStringData(context, key, "");
    }

    // ---- read by the SDK ----

    /**
     * -1 until a server config has been stored.
     */
    public static int getVersion(Context context) {
        // A fresh install returns -1, since the key stays absent until a staged version is
        // committed.
        return SharePrefUtil.getIntData(context, "version", -1);
    }

    public static void setVersion(Context context, int version) {
        // Only staged, like the other plain setters; it reaches the file with the next commitData.
        putInt(context, "version", version);
    }

    public static String getKochavaAppGuid(Context context) {
        return str(context, "kochava_app_guid");
    }

    public static void setKochavaAppGuid(Context context, String guid) {
        putStr(context, "kochava_app_guid", guid);
    }

    public static String getgodzilla_id(Context context) {
        return str(context, "godzilla_id");
    }

    public static void setgodzilla_id(Context context, String id) {
        putStr(context, "godzilla_id", id);
    }

    public static boolean isTitGiveLike(Context context) {
        return SharePrefUtil.getBooleanData(context, "tit_give_like", false);
    }

    /**
     * getInstance runs first because putBooleanData is called without a helper here; the commit
     * also writes every other value already staged in the shared editor.
     */
    public static void setTitGiveLike(Context context, boolean like) {
        SharePrefUtil.getInstance(context);
        SharePrefUtil.putBooleanData(context, "tit_give_like", like);
        SharePrefUtil.commitData();
    }

    public static String getTitLikeDay(Context context) {
        return str(context, "tit_like_day");
    }

    public static void setTitLikeDay(Context context, String day) {
        putStr(context, "tit_like_day", day);
        // This commit writes the whole shared editor, so values staged earlier by the plain
        // setters reach the file too.
        SharePrefUtil.commitData();
    }

    public static String getAdChannelType(Context context) {
        // Empty until a channel type is stored; the w_ variant below is kept separately under
        // w_ad_channel_type.
        return str(context, "ad_channel_type");
    }

    public static void setAdChannelType(Context context, String type) {
        putStr(context, "ad_channel_type", type);
    }

    public static String getWAdChannelType(Context context) {
        return str(context, "w_ad_channel_type");
    }

    public static void setWAdChannelType(Context context, String type) {
        putStr(context, "w_ad_channel_type", type);
    }

    /**
     * 0f before any value is stored, which cannot be told apart from a stored zero.
     */
    public static float getpb_load_time(Context context) {
        return SharePrefUtil.getFloatData(context, "pb_load_time", 0f);
    }

    public static void setpb_load_time(Context context, float seconds) {
        // putFloatData takes no Context, so getInstance is called here to make sure the editor
        // exists.
        SharePrefUtil.getInstance(context);
        SharePrefUtil.putFloatData("pb_load_time", seconds);
    }

    public static float getpn_load_time(Context context) {
        return SharePrefUtil.getFloatData(context, "pn_load_time", 0f);
    }

    public static void setpn_load_time(Context context, float seconds) {
        SharePrefUtil.getInstance(context);
        SharePrefUtil.putFloatData("pn_load_time", seconds);
    }

    public static String getLaunchPage(Context context) {
        return str(context, "launch_page");
    }

    public static void setLaunchPage(Context context, String pages) {
        putStr(context, "launch_page", pages);
    }

    public static String getw_sort(Context context) {
        return str(context, "w_sort");
    }

    /**
     * Stores under w_sort, the same key getw_sort reads, despite the differing capitals.
     */
    public static void setW_SORT(Context context, String sort) {
        putStr(context, "w_sort", sort);
    }

    /**
     * This device's address as the server saw it (DeviceInfo.getIP).
     */
    public static String getIpAddress(Context context) {
        // Empty until setIpAddress has stored an address.
        return str(context, "ip_address");
    }

    public static void setIpAddress(Context context, String ip) {
        putStr(context, "ip_address", ip);
        SharePrefUtil.commitData();
    }

    // Ad cache times in seconds: -1 not set, 0 default, 5..300 custom (PreLoadADManager).

    public static int getBannerAdCacheTime(Context context) {
        // A fresh install returns -1 (not set); the same holds for the other cache-time getters
        // below.
        return SharePrefUtil.getIntData(context, "banner_cache_time", -1);
    }

    public static void setBannerAdCacheTime(Context context, int time) {
        putInt(context, "banner_cache_time", time);
    }

    public static int getInterstitialADCacheTime(Context context) {
        return SharePrefUtil.getIntData(context, "interstitial_cache_time", -1);
    }

    public static void setInterstitialADCacheTime(Context context, int time) {
        putInt(context, "interstitial_cache_time", time);
    }

    public static int getRewardADCacheTime(Context context) {
        return SharePrefUtil.getIntData(context, "reward_cache_time", -1);
    }

    public static void setRewardADCacheTime(Context context, int time) {
        putInt(context, "reward_cache_time", time);
    }

    public static int getNativeADCacheTime(Context context) {
        return SharePrefUtil.getIntData(context, "native_cache_time", -1);
    }

    public static void setNativeADCacheTime(Context context, int time) {
        putInt(context, "native_cache_time", time);
    }

    public static int getWallADCacheTime(Context context) {
        return SharePrefUtil.getIntData(context, "wall_cache_time", -1);
    }

    public static void setWallADCacheTime(Context context, int time) {
        putInt(context, "wall_cache_time", time);
    }

    /**
     * 1 when the error log is to be uploaded (UploadLogsManager.upload).
     */
    public static int getUploadErrorLog(Context context) {
        // 0 before anything is stored, so error-log upload stays off until a config sets it to 1.
        return SharePrefUtil.getIntData(context, "err_log", 0);
    }

    public static void setUploadErrorLog(Context context, int on) {
        // Any int is kept; only a stored 1 matches the meaning given on the getter.
        putInt(context, "err_log", on);
    }

    /**
     * Rows per error-log upload.
     */
    public static int getErrorLogSize(Context context) {
        // Falls back to LogCollectionProcess.LOG_NUM only when the key is absent; a stored 0 comes
        // back as 0.
        return SharePrefUtil.getIntData(context, "err_log_size", LogCollectionProcess.LOG_NUM);
    }

    public static void setErrorLogSize(Context context, int size) {
        // A size of 0 is stored as is and not replaced by the default.
        putInt(context, "err_log_size", size);
    }

    // ---- stored from the init config ----

    public static void setAmBannerIdTop(Context c, String v) { putStr(c, "am_banner_id_top", v); }
    /**
     * These setters, from setAmBannerIdTop just above, only stage values; they reach the file at
     * the next commit, which may also be the one inside setIpAddress, setTitLikeDay or
     * setTitGiveLike.
     */
    public static void setAmBannerIdBotoom(Context c, String v) { putStr(c, "am_banner_id_bottom", v); }
    public static void setAmInterstitialId(Context c, String v) { putStr(c, "am_interstitial_id", v); }
    public static void setAmVideoId(Context c, String v) { putStr(c, "am_video_id", v); }
    public static void setAmNativeId(Context c, String v) { putStr(c, "am_native_id", v); }
    public static void setAmNativeId2(Context c, String v) { putStr(c, "am_native_id2", v); }
    public static void setAmNativeId3(Context c, String v) { putStr(c, "am_native_id3", v); }
    public static void setAdmobAppid(Context c, String v) { putStr(c, "admob_appid", v); }
    public static void setFbBannerIdTop(Context c, String v) { putStr(c, "fb_banner_id_top", v); }
    public static void setFbBannerIdBottom(Context c, String v) { putStr(c, "fb_banner_id_bottom", v); }
    public static void setFbInterstitialId(Context c, String v) { putStr(c, "fb_interstitial_id", v); }
    public static void setFbVideoId(Context c, String v) { putStr(c, "fb_video_id", v); }
    /**
     * The method name is plural, but it writes the single key fb_native_id.
     */
    public static void setFbNativeIds(Context c, String v) { putStr(c, "fb_native_id", v); }
    public static void setFbNativeId2(Context c, String v) { putStr(c, "fb_native_id2", v); }
    public static void setFbNativeId3(Context c, String v) { putStr(c, "fb_native_id3", v); }
    public static void setUnityVideoId(Context c, String v) { putStr(c, "unity_video_id", v); }
    public static void setUnityInterstitialId(Context c, String v) { putStr(c, "unity_interstitial_id", v); }
    public static void setUnityTopBannerId(Context c, String v) { putStr(c, "unity_top_banner_id", v); }
    public static void setUnityBottomBannerId(Context c, String v) { putStr(c, "unity_bottom_banner_id", v); }
    public static void setUnityGameId(Context c, String v) { putStr(c, "unity_game_id", v); }
    public static void setVgAppid(Context c, String v) { putStr(c, "vg_appid", v); }
    public static void setVgInterstitialId(Context c, String v) { putStr(c, "vg_interstitial_id", v); }
    public static void setVgNativeId(Context c, String v) { putStr(c, "vg_native_id", v); }
    public static void setVgRewardId(Context c, String v) { putStr(c, "vg_reward_id", v); }

    /**
     * Writes the key enter_type, the init reply's field name, not one based on the method name.
     */
    public static void setGoGame(Context c, int v) { putInt(c, "enter_type", v); }
    public static void setNativeType(Context c, int v) { putInt(c, "native_type", v); }
    public static void setNativeUrl(Context c, String v) { putStr(c, "native_url", v); }
    public static void setNativeMode(Context c, int v) { putInt(c, "native_mode", v); }
    public static void setw_native_mode(Context c, int v) { putInt(c, "w_native_mode", v); }
    public static void setw_show_type(Context c, int v) { putInt(c, "w_show_type", v); }
    public static void setw_native_url(Context c, String v) { putStr(c, "w_native_url", v); }
    /**
     * Writes the key w_native_type.
     */
    public static void setWType(Context c, int v) { putInt(c, "w_native_type", v); }
    /**
     * Stages the text as given; no JSON check happens here.
     */
    public static void setAdfInitParams(Context c, String v) { putStr(c, "adf_init_params", v); }
    /**
     * Stores the value under the lower-case key click_range_native.
     */
    public static void setCLICK_RANGE_NATIVE(Context c, int v) { putInt(c, "click_range_native", v); }
    public static void setTitTwitterKey(Context c, String v) { putStr(c, "twitter_key", v); }
    public static void setTitTwitterToken(Context c, String v) { putStr(c, "twitter_token", v); }
    /**
     * Stored as a string, unlike the int login types held by TitLogin.
     */
    public static void setLoginType(Context c, String v) { putStr(c, "login_type", v); }

    // Weights of the channels' ad units.
    public static void setAmW1(Context c, int v) { putInt(c, "am_w1", v); }
    /**
     * Each weight goes under a key made of a channel prefix (am_, fb_, uni_, vg_) and the slot
     * number, e.g. setFbmW3 writes fb_w3.
     */
    public static void setAmW2(Context c, int v) { putInt(c, "am_w2", v); }
    public static void setAmW3(Context c, int v) { putInt(c, "am_w3", v); }
    public static void setAmW4(Context c, int v) { putInt(c, "am_w4", v); }
    public static void setAmW5(Context c, int v) { putInt(c, "am_w5", v); }
    public static void setAmW7(Context c, int v) { putInt(c, "am_w7", v); }
    public static void setAmW8(Context c, int v) { putInt(c, "am_w8", v); }
    public static void setFbmW1(Context c, int v) { putInt(c, "fb_w1", v); }
    public static void setFbmW2(Context c, int v) { putInt(c, "fb_w2", v); }
    public static void setFbmW3(Context c, int v) { putInt(c, "fb_w3", v); }
    public static void setFbmW4(Context c, int v) { putInt(c, "fb_w4", v); }
    public static void setFbmW5(Context c, int v) { putInt(c, "fb_w5", v); }
    public static void setFbmW7(Context c, int v) { putInt(c, "fb_w7", v); }
    public static void setFbmW8(Context c, int v) { putInt(c, "fb_w8", v); }
    public static void setUniW1(Context c, int v) { putInt(c, "uni_w1", v); }
    public static void setUniW2(Context c, int v) { putInt(c, "uni_w2", v); }
    public static void setUniW3(Context c, int v) { putInt(c, "uni_w3", v); }
    public static void setUniW4(Context c, int v) { putInt(c, "uni_w4", v); }
    public static void setUniW5(Context c, int v) { putInt(c, "uni_w5", v); }
    public static void setVgW1(Context c, int v) { putInt(c, "vg_w1", v); }
    public static void setVgW2(Context c, int v) { putInt(c, "vg_w2", v); }
    public static void setVgW3(Context c, int v) { putInt(c, "vg_w3", v); }
    public static void setVgW4(Context c, int v) { putInt(c, "vg_w4", v); }
    public static void setVgW5(Context c, int v) { putInt(c, "vg_w5", v); }

    // Load times in seconds; these setters take no Context (the shared editor must exist).
    public static void setIn_load_time(float v) { SharePrefUtil.putFloatData("cp_load_time", v); }
    /**
     * Like setIn_load_time just above, which writes cp_load_time, these skip getInstance, so a
     * Context-taking call must have run earlier in the process.
     */
    public static void setBannerLoadTime(float v) { SharePrefUtil.putFloatData("banner_load_time", v); }
    public static void setInterstitialLoadTime(float v) { SharePrefUtil.putFloatData("interstitial_load_time", v); }
    public static void setNativeLoadTime(float v) { SharePrefUtil.putFloatData("native_load_time", v); }
    public static void setRewardLoadTime(float v) { SharePrefUtil.putFloatData("reward_load_time", v); }
}
