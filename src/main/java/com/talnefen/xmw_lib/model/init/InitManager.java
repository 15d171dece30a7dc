/*
 * Runs the SDK start-up request and turns its reply into saved ad settings. init first rebuilds
 * the channel order lists from settings saved earlier, then sends a request signed from the
 * package name, a millisecond timestamp and the app key. A status-200 reply is parsed with Gson
 * and passed to AdDataManager. When its version is newer than the saved one, it is also written
 * into InitInfoSharedPre before initSuccess. Other statuses are logged and end in initFail or, on
 * a first run, in a dialog that can close the Activity. createAdType turns "s_N" lists into
 * AdDataFileManager's shared channel lists.
 */
package com.talnefen.xmw_lib.model.init;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenletia.sdk.ads.model.AdDataManager;
import com.talnefen.xmw_lib.bean.InitAdInfo;
import com.talnefen.xmw_lib.config.BaseUrl;
import com.talnefen.xmw_lib.config.InitInfoSharedPre;
import com.talnefen.xmw_lib.dialog.Dialog_Load;
import com.talnefen.xmw_lib.dialog.Dialog_tips;
import com.talnefen.xmw_lib.http.Callback;
import com.talnefen.xmw_lib.http.HttpManager;
import com.talnefen.xmw_lib.listener.InitListener;
import com.talnefen.xmw_lib.listener.OnTipsDialogListener;
import com.talnefen.xmw_lib.model.AdDataFileManager;
import com.talnefen.xmw_lib.model.uploadLog.UploadLogsManager;
import com.talnefen.xmw_lib.utils.CommonUtils;
import com.talnefen.xmw_lib.utils.LaunchPageManger;
import com.talnefen.xmw_lib.utils.LogCollectionProcess;
import com.talnefen.xmw_lib.utils.Logger;
import com.talnefen.xmw_lib.utils.Logger2;
import com.talnefen.xmw_lib.utils.ResUtils;
import com.talnefen.xmw_lib.utils.SharePrefUtil;

import java.util.List;

import org.json.JSONObject;

public class InitManager {
    /**
     * Set once under the class lock in create; getInstance reads it without locking.
     */
    private static InitManager sdkInstance;
    private Dialog_Load dialog_load;

    private static InitManager create() {
        synchronized (InitManager.class) {
            if (sdkInstance == null)
                sdkInstance = new InitManager();
        }
        return sdkInstance;
    }

    public static InitManager getInstance() {
        return sdkInstance == null ? create() : sdkInstance;
    }

    /**
     * The listener hears initSuccess only after a status-200 reply was fully applied. The
     * first-run dialog path calls neither of its methods.
     */
    public void init(final Context context, final InitListener listener) {
        try {
            // Runs before the request, so the channel lists reflect the last saved settings even
            // if the request fails or its reply is not applied.
            getLastData(context);
            // One timestamp feeds both the signature input and the timestamp parameter, so the two
            // always match.
            long initStartTime = System.currentTimeMillis();
            String pMd5 = CommonUtils.getPMd5(CommonUtils.getPack(context) + initStartTime +
                    CommonUtils.getKeyFromApp(context));
            HttpManager.getInstance().initReauest(context, pMd5, CommonUtils.getPack(context),
                    String.valueOf(initStartTime), new Callback() {
                        @Override
                        public void callback(String result) {
                            try {
                                if (result != null && !result.equals("")) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // getInt throws when status is missing or not a number, and
                                    // the catch below turns that into initFail.
                                    int status = jsonObject.getInt("status");
                                    switch (status) {
                                        case 200: {
                                            Gson gson = new Gson();
                                            // The whole reply maps onto InitAdInfo, while the JSON
                                            // object parsed above is still used for status, msg
                                            // and data.
                                            final InitAdInfo initAdInfo = gson.fromJson(result, InitAdInfo.class);
                                            Logger.d(initAdInfo.getData().getAd_type() + "================================");
                                            //统一从服务器初始化配置和广告 id
                                            initmsg(context, result, initAdInfo);
                                            if (initAdInfo.getData().getDg() == 1) {//dg 是否开启 我们自己的log日志
                                                Logger2.setIsDebug(true);
                                            }

                                            // data is read as text and parsed again. wall_ads
                                            // replaces the static wall URL only when present;
                                            // otherwise the earlier value stays.
                                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                                            BaseUrl.WALL_ADS = data.has("wall_ads") ? data.getString("wall_ads") : BaseUrl.WALL_ADS; //墙url
                                            Logger.d("===============================" + InitInfoSharedPre.getpb_load_time(context) + InitInfoSharedPre.getpn_load_time(context));
                                            // Reached only after initmsg and the lines above
                                            // returned. A reply missing one of the blocks initmsg
                                            // reads makes it throw, and the catch turns that into
                                            // initFail instead.
                                            listener.initSuccess();
                                            break;
                                        }
                                        default: {
                                            // optString gives an empty string when msg is absent.
                                            String msg = jsonObject.optString("msg");
                                            // Statuses 520 and 521 skip the exception log and the
                                            // urgent upload. Every other non-200 status records a
                                            // CODE_402 api_exception and uploads it at once.
                                            if (status != 520 && status != 521) {
                                                LogCollectionProcess.getInstance().apiResponseException(context,
                                                        "api_exception"
                                                        , LogCollectionProcess.EXCEPTION_DES[3],
                                                        msg, "urgency_log_exception", "log_content"
                                                        , LogCollectionProcess.CODE_402);
                                                UploadLogsManager.getInstance().urgencyLogUpload(context);
                                            }
                                            //已经初始化过 就不管
                                            if (InitInfoSharedPre.getVersion(context) > 0) {
                                                // A saved version above zero means an earlier reply
                                                // was applied, so no dialog or toast is shown, the
                                                // saved settings stay as they were, and the listener
                                                // only hears initFail.
                                                listener.initFail();
                                            } else {
                                                // On a first run, statuses 420, 421, 422, 424, 520
                                                // and 521 show a tips dialog with the server msg,
                                                // and the listener is not called on this path. A
                                                // missing msg makes getString throw, and init then
                                                // reports initFail.
                                                if (status == 420 || status == 421 || status == 422 || status ==
                                                        424 || status == 520 || status == 521) {
                                                    final Dialog_tips dialog_tips = new Dialog_tips(context, jsonObject
                                                            .getString("msg"));
                                                    dialog_tips.setOnLinstener(new OnTipsDialogListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Only the button with id xmw_btn_ok acts: it
                                                            // dismisses the dialog and finishes the Activity.
                                                            // This requires the context passed to init to be an
                                                            // Activity.
                                                            if (v.getId() == ResUtils.getId(context, "xmw_btn_ok")) {
                                                                dialog_tips.dismiss();
                                                                ((Activity) context).finish();
                                                            }
                                                        }
                                                    });
                                                    dialog_tips.show();
                                                } else {
                                                    // Any other first-run status shows msg as a short
                                                    // toast when msg is present, then reports initFail.
                                                    if (jsonObject.has("msg"))
                                                        Toast.makeText(context, jsonObject.getString("msg"), Toast
                                                                .LENGTH_SHORT).show();
                                                    listener.initFail();
                                                }
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    // The listener is told first; the null or empty reply is then
                                    // logged as an api_exception and uploaded.
                                    listener.initFail();
                                    LogCollectionProcess.getInstance().apiResponseException(context,
                                            "api_exception"
                                            , LogCollectionProcess.EXCEPTION_DES[3],
                                            "other exception SDK init fail,result is null",
                                            "urgency_log_exception", "log_content"
                                            , LogCollectionProcess.CODE_402);
                                    UploadLogsManager.getInstance().urgencyLogUpload(context);
                                }
                            } catch (Exception e) {
                                // A malformed reply, or one without status or data, ends the init
                                // as failed.
                                e.printStackTrace();
                                listener.initFail();
                            }
                        }
                    }, true);
        } catch (Exception e) {
            // Covers exceptions thrown while building or sending the request, before any callback
            // runs.
            listener.initFail();
        }
    }

    //保持初始化广告数据
    private void getLastData(Context context) {
        // The wall side (source 1) is rebuilt before the regular side (source 0). An empty saved
        // string leaves that side on channel 1.
        String channel = InitInfoSharedPre.getWAdChannelType(context);
        createAdType(channel, AdDataFileManager.W_AD_CHANNEL_LIST, AdDataFileManager.W_NATIVE_AD_CHANNEL_LIST, 1);
        channel = InitInfoSharedPre.getAdChannelType(context);

        //保持 原生 插屏 奖励 横幅 等优先级
        createAdType(channel, AdDataFileManager.AD_CHANNEL_LIST, AdDataFileManager.G_NATIVE_AD_CHANNEL_LIST, 0);
    }

    //保持所有广告以及配置
    private void initmsg(final Context context, String result, InitAdInfo initAdInfo) {
        // AdDataManager gets the raw reply on every status-200 response, even when the version
        // check below skips the saved settings.
        AdDataManager.getInstance().init(context, result);
        // Saved settings change only when the server version is strictly greater. A reply with the
        // same version is not written again, so changed values need a higher version.
        if (initAdInfo.getData().getVersion() > InitInfoSharedPre.getVersion(context)) {
            // None of these blocks is null-checked. A reply missing s_1 to s_4, cache_time, as,
            // adf or kochava throws partway through the writes, and the catch in init reports
            // initFail.
            InitAdInfo.DataBean data = initAdInfo.getData();
            InitAdInfo.DataBean.S1Bean s1Data = data.getS_1();
            InitAdInfo.DataBean.S2Bean s2Data = data.getS_2();
            InitAdInfo.DataBean.S3Bean s3Data = data.getS_3();
            InitAdInfo.DataBean.S4Bean s4Data = data.getS_4();
            InitAdInfo.DataBean.CacheTimeBean cacheTimeBean = data.getCache_time();
            InitAdInfo.DataBean.AsBean asBean = data.getAs();
            // Obtained before any setter below runs; SharePrefUtil.commitData is called after the
            // last of them.
            SharePrefUtil.getInstance(context);

            InitInfoSharedPre.setAmBannerIdTop(context, s1Data.getU_1());//横幅1
            InitInfoSharedPre.setAmBannerIdBotoom(context, s1Data.getU_5());//横幅2
            InitInfoSharedPre.setAmInterstitialId(context, s1Data.getU_2());//插屏
            InitInfoSharedPre.setAmVideoId(context, s1Data.getU_3());
            InitInfoSharedPre.setAmNativeId(context, s1Data.getU_4());//原生id
            InitInfoSharedPre.setAmNativeId2(context, s1Data.getU_7());//原生id2
            InitInfoSharedPre.setAmNativeId3(context, s1Data.getU_8());//原生id3
            InitInfoSharedPre.setAdmobAppid(context, asBean.getS_1());//admob 的 appid
            InitInfoSharedPre.setFbBannerIdTop(context, s2Data.getU_1());
            InitInfoSharedPre.setFbBannerIdBottom(context, s2Data.getU_5());
            InitInfoSharedPre.setFbInterstitialId(context, s2Data.getU_2());
            InitInfoSharedPre.setFbVideoId(context, s2Data.getU_3());
            InitInfoSharedPre.setFbNativeIds(context, s2Data.getU_4());
            InitInfoSharedPre.setFbNativeId2(context, s2Data.getU_7());
            InitInfoSharedPre.setFbNativeId3(context, s2Data.getU_8());

            InitInfoSharedPre.setUnityVideoId(context, s3Data.getU_3());
            InitInfoSharedPre.setUnityInterstitialId(context, s3Data.getU_2());
            InitInfoSharedPre.setUnityTopBannerId(context, s3Data.getU_1());
            InitInfoSharedPre.setUnityBottomBannerId(context, s3Data.getU_5());
            InitInfoSharedPre.setUnityGameId(context, asBean.getS_3());
            // The raw type string is saved so getLastData can rebuild the same order on the next
            // start, and the lists are rebuilt now for this run.
            InitInfoSharedPre.setAdChannelType(context, data.getAd_type()); //常规广告请求顺序 s_1  s_2
            //广告信息优先级
            createAdType(data.getAd_type(), AdDataFileManager.AD_CHANNEL_LIST, AdDataFileManager.G_NATIVE_AD_CHANNEL_LIST, 0);
            InitInfoSharedPre.setWAdChannelType(context, data.getW_ad_type());  //激励广告 插屏广告 优先级 // s_2   s_1
            // Source 1 writes only the W_ fields and lists, so this call does not undo the regular
            // order set just above.
            createAdType(data.getW_ad_type(), AdDataFileManager.W_AD_CHANNEL_LIST, AdDataFileManager.W_NATIVE_AD_CHANNEL_LIST, 1);
            InitInfoSharedPre.setGoGame(context, data.getEnter_type());
            InitInfoSharedPre.setNativeType(context, data.getNative_type());
            InitInfoSharedPre.setNativeUrl(context, data.getNative_url());
            InitInfoSharedPre.setNativeMode(context, data.getNative_mode());  //原生广告模式

            //admobw权重 设置
            InitInfoSharedPre.setAmW1(context, s1Data.getW_1());
            InitInfoSharedPre.setAmW2(context, s1Data.getW_2());
            InitInfoSharedPre.setAmW3(context, s1Data.getW_3());
            InitInfoSharedPre.setAmW4(context, s1Data.getW_4());
            InitInfoSharedPre.setAmW5(context, s1Data.getW_5());
            InitInfoSharedPre.setAmW7(context, s1Data.getW_7());
            InitInfoSharedPre.setAmW8(context, s1Data.getW_8());

            //Facebook权重
            InitInfoSharedPre.setFbmW1(context, s2Data.getW_1());
            InitInfoSharedPre.setFbmW2(context, s2Data.getW_2());
            InitInfoSharedPre.setFbmW3(context, s2Data.getW_3());
            InitInfoSharedPre.setFbmW4(context, s2Data.getW_4());
            InitInfoSharedPre.setFbmW5(context, s2Data.getW_5());
            InitInfoSharedPre.setFbmW7(context, s2Data.getW_7());
            InitInfoSharedPre.setFbmW8(context, s2Data.getW_8());

            //unity权重
            InitInfoSharedPre.setUniW1(context, s3Data.getW_1());
            InitInfoSharedPre.setUniW2(context, s3Data.getW_2());
            InitInfoSharedPre.setUniW3(context, s3Data.getW_3());
            InitInfoSharedPre.setUniW4(context, s3Data.getW_4());
            InitInfoSharedPre.setUniW5(context, s3Data.getW_5());

            //vg权重
            InitInfoSharedPre.setVgW1(context, s4Data.getW_1());
            InitInfoSharedPre.setVgW2(context, s4Data.getW_2());
            InitInfoSharedPre.setVgW3(context, s4Data.getW_3());
            InitInfoSharedPre.setVgW4(context, s4Data.getW_4());
            InitInfoSharedPre.setVgW5(context, s4Data.getW_5());

            InitInfoSharedPre.setW_SORT(context, data.getW_sort().toString());  //排序
            InitInfoSharedPre.setw_native_mode(context, data.getW_native_mode());  //原生广告模式
            InitInfoSharedPre.setw_show_type(context, data.getW_show_type());
            InitInfoSharedPre.setw_native_url(context, data.getW_native_url());
            InitInfoSharedPre.setWType(context, data.getW_native_type());

            //开屏页面
            LaunchPageManger.saveLaunchPage(context, initAdInfo.getData().getQ_sort());
            InitInfoSharedPre.setAdfInitParams(context, initAdInfo.getData().getAdf().getAdfJsonStr());
            InitInfoSharedPre.setBannerAdCacheTime(context, cacheTimeBean.getU_1());
            InitInfoSharedPre.setInterstitialADCacheTime(context, cacheTimeBean.getU_2());
            InitInfoSharedPre.setRewardADCacheTime(context, cacheTimeBean.getU_3());
            InitInfoSharedPre.setNativeADCacheTime(context, cacheTimeBean.getU_4());
            InitInfoSharedPre.setWallADCacheTime(context, cacheTimeBean.getU_6());
            InitInfoSharedPre.setVgAppid(context, asBean.getS_4());
            InitInfoSharedPre.setVgInterstitialId(context, s4Data.getU_2());
            InitInfoSharedPre.setVgNativeId(context, s4Data.getU_4());
            InitInfoSharedPre.setVgRewardId(context, s4Data.getU_3());
            InitInfoSharedPre.setpb_load_time(context, data.getPb_load_time());
            InitInfoSharedPre.setpn_load_time(context, data.getPn_load_time());
            InitInfoSharedPre.setIn_load_time(data.getCp_load_time());


            // Saved after nearly every other value, so a throw before this line skips setVersion,
            // and the version check lets the next status-200 reply be applied again.
            InitInfoSharedPre.setVersion(context, initAdInfo.getData().getVersion());
            InitInfoSharedPre.setUploadErrorLog(context, initAdInfo.getData().getErr_log());
            //每条async log 上报的个数
            InitInfoSharedPre.setErrorLogSize(context, initAdInfo.getData().getErr_log_size());
            InitInfoSharedPre.setBannerLoadTime(initAdInfo.getData().getBanner_load_time());
            InitInfoSharedPre.setInterstitialLoadTime(initAdInfo.getData().getInterstitial_load_time());
            InitInfoSharedPre.setNativeLoadTime(initAdInfo.getData().getNative_load_time());
            InitInfoSharedPre.setRewardLoadTime(initAdInfo.getData().getReward_load_time());
            InitInfoSharedPre.setCLICK_RANGE_NATIVE(context, initAdInfo.getData().getClick_range_native());
            InitInfoSharedPre.setgodzilla_id(context, initAdInfo.getData().getGodzilla_id());
            InitInfoSharedPre.setKochavaAppGuid(context, initAdInfo.getData().getKochava().getApp_guid());
            //twitter key 和 token
            InitInfoSharedPre.setTitTwitterKey(context, initAdInfo.getData().getTwitter_key());
            InitInfoSharedPre.setTitTwitterToken(context, initAdInfo.getData().getTwitter_token());

            // A missing list is saved as an empty string; otherwise it is saved as the list's
            // toString text, such as "[1, 2]".
            List<Integer> loginTypes = initAdInfo.getData().getAd_login();
            //存入SharedPreferences
            InitInfoSharedPre.setLoginType(context, loginTypes == null ? "" : loginTypes.toString());
            //登录排序 END
            SharePrefUtil.commitData();
        }

    }

    /**
     * 初始获取广告渠道的接口 修改数据
     *
     * @param type 广告渠道列表
     */
    private static void createAdType(String type, List<Integer> adList, List<Integer> nativeList, int source) {
        //  s_2,s_1
        if (type == null || "".equals(type)) {
            // A null or empty type only resets the chosen side to channel 1. Its lists are not
            // cleared and keep whatever they held before.
            if (source == 1) {
                AdDataFileManager.W_AD_CHANNEL_TYPE = 1;
                AdDataFileManager.CURRENT_W_AD_CHANNEL_TYPE = 1;
            } else {
                AdDataFileManager.AD_CHANNEL_TYPE = 1;
                AdDataFileManager.CURRENT_AD_CHANNEL_TYPE = 1;
            }
        } else {
            // Both lists are AdDataFileManager's shared static lists, so clearing them drops the
            // previous order for every reader.
            adList.clear();
            nativeList.clear();
            // Tokens are trimmed, so "s_2, s_1" matches both. Unknown tokens are skipped. For
            // example, "s_2,s_1,s_3" gives adList [2, 1, 3] and nativeList [2, 1]. Channel type 2
            // becomes current, and native channel 2 is used.
            String[] tokens = type.split(",");
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i].trim();
                if (token.equals("s_2")) {
                    adList.add(2);
                    nativeList.add(2);
                } else if (token.equals("s_1")) {
                    adList.add(1);
                    nativeList.add(1);
                } else if (token.equals("s_3")) {
                    adList.add(3);
                } else if (token.equals("s_4")) {
                    adList.add(4);
                } else if (token.equals("s_7")) {
                    adList.add(7);
                }
            }
            // With no recognised token the lists stay empty and channel 1 is selected, as for an
            // empty type.
            int first = adList.isEmpty() ? 1 : adList.get(0);
            // Source 1 updates only the W_ fields, and any other value updates only the regular
            // ones.
            if (source == 1) {
                AdDataFileManager.W_AD_CHANNEL_TYPE = first;
                AdDataFileManager.CURRENT_W_AD_CHANNEL_TYPE = first;
                // The native channel changes only when s_1 or s_2 was listed; otherwise it keeps
                // its earlier value.
                if (nativeList != null && nativeList.size() > 0) {
                    AdDataFileManager.W_NATIVE_AD_CHANNEL = nativeList.get(0);
                }
            } else {
                AdDataFileManager.AD_CHANNEL_TYPE = first;
                AdDataFileManager.CURRENT_AD_CHANNEL_TYPE = first;
                if (nativeList != null && nativeList.size() > 0) {
                    AdDataFileManager.G_NATIVE_AD_CHANNEL = nativeList.get(0);
                }
            }

        }

        // Logs both lists after either branch, including the side this call left unchanged.
        Logger.d("============" + AdDataFileManager.W_AD_CHANNEL_LIST.toString() + "----channel------" + AdDataFileManager.AD_CHANNEL_LIST.toString());
    }
}
