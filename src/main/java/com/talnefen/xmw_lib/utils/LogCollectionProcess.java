/*
 * Builds diagnostic log records from device, app and error details and hands each one to
 * XMW_DB_Manager for storage in a table and column the caller names. collectLog builds a JSON
 * object, and collectApiLog and apiResponseException both pass through it. adLoadFailed instead
 * builds one comma-separated line and escapes its text fields with replaceStr. Callers reach these
 * methods through a lazily created singleton.
 */
package com.talnefen.xmw_lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talnefen.xmw_lib.bean.ApiData;
import com.talnefen.xmw_lib.config.InitInfoSharedPre;
import com.talnefen.xmw_lib.db.XMW_DB_Manager;

import org.json.JSONException;
import org.json.JSONObject;

public class LogCollectionProcess {

    public static final String SDK_INIT_FAILED = "SDK init fail";
    public static  final String SDK_INIT_RESULT_IS_NULL = "other exception SDK init fail,result is null";

    public static final String IN_GAME_AD = "in_game_ad";
    public static  final String INTERSTITIAL_AD = "interstitial_ad";
    public  static  final String BANNER_AD = "banner_ad";
    public  static  final  String REWARD_AD = "reward_ad";
    public static  final String START_PAGE_AD = "start_page_ad";
    public  static  final String NATIVE_AD = "native_ad";

    public  static  final String IP_ADDRESS = "ip";


    public static final String ADMOB_CHANNEL = "admob_channel";
    public static final String MOPUB_CHANNEL = "mopub_channel";
    public static final String VUNGLE_CHANNEL = "vungle_channel";
    public static final String UNITY_CHANNEL = "unity_channel";
    public static final String FB_CHANNEL = "fb_channel";
    public static final String AD_CHANNEL = "ad_channel";


    /**
     * "code" is the JSON key collectLog writes its code argument under.
     */
    public static final String CODE = "code";
    public static final int CODE_401 = 401;
    public static final int CODE_402 = 402;
    public static final int CODE_403 = 403;
    public static final int CODE_404 = 404;
    public static final int CODE_405 = 405;
    public static final int CODE_406 = 406;
    public static final int CODE_500 = 500;

    public static final String BANNER_TOP = "banner_top";
    public static final String BANNER_BOTTOM = "banner_bottom";

    public static final int LOG_NUM = 110;


    public static final String AD_INIT = "ad_init";
    public static final String AD_EXCEPTION = "ad_exception";
    public static final String SYSTEM_EXCEPTION = "system_exception";
    public static final String SDK_EXCEPTION = "sdk_exception";
    public static final String API_EXCEPTION = "api_exception";

    public static final String PAY = "pay";
    public static final String TWITTER_LOGIN = "twitter_login";
    public static final String GAID_LOGIN = "gaid_login";
    public static final String ORDER_DELIVERY = "order delivery";
    public static final String CONSUMPTION = "consumption";
    public static final String FACEBOOK_LOGIN = "facebook_login";
    public static final String GOOGLE_LOGIN = "google_login";
    public static final String ZENLETIA_LOGIN = "zenletia_login";

    public static final String CREATE_ORDER = "create_order";

    /**
     * These are instance fields, not constants. EXCEPTION_TYPE through APP_NAME are the JSON keys
     * that collectLog writes.
     */
    private String EXCEPTION_TYPE = "exception_type";
    private String EXCEPTION_DESCRIPTION = "exception_description";
    private String EXCEPTION_INFO = "exception_info";
    private String EXCEPTION_TIME = "exception_time";
    private String PACKAGE_NAME = "package_name";
    private String SDK_VERSION = "sdk_version";
    private String APP_VERSION_CODE = "app_version_code";
    private String APP_VERSION_NAME = "app_version_name";
    private String APP_NAME = "app_name";
    private String AD_TYPE = "ad_type";
    private String USE_SCENE = "use_scene";
    public static String[] EXCEPTION_DES = {"Android system exception","wads sdk exception","ad exception","api response exception","other exception"};


    /**
     * Marking the field volatile lets the double-checked lock below publish a fully built instance
     * to other threads.
     */
    private static volatile LogCollectionProcess instance;

    /**
     * Single instance
     */
    public static LogCollectionProcess getInstance() {

        // Only the first caller, inside the lock, creates the instance. Later calls skip the lock.
        if (instance == null) {
            synchronized (LogCollectionProcess.class) {
                if (instance == null) {
                    instance = new LogCollectionProcess();
                }
            }
        }
        return instance;
    }

    /**
     * These are String.format templates. FORMAT_EXCEPTION with apiName "login" gives "login
     * exception".
     */
    public static final String FORMAT_NO_RESPONSE = "%s no response";
    public static final String FORMAT_EXCEPTION = "%s exception";
    public static final String FORMAT_FAILED = "%s failed";
    public static final String FORMAT_AUTHORIZATION_FAILED = "%s authorization failed";
    public static final String FORMAT_AUTHORIZATION_EXCEPTION = "%s authorization exception";

    public void collectApiLog(Context context, String apiName, ApiData apiData) {
        String content;
        // An exception message takes priority. Otherwise the raw response is used, and a null or
        // empty raw response becomes "result is null". apiData itself must not be null.
        if (apiData.exception == null) {
            if (apiData.raw == null || apiData.raw.length() == 0) {
                content = "result is null";
            } else {
                content = apiData.raw;
            }
        } else {
            content = apiData.exception.getMessage();
        }
        // API failures always go to the urgency_log_exception table, column log_content, with code
        // 500.
        LogCollectionProcess.getInstance().collectLog(context, API_EXCEPTION, String.format(FORMAT_EXCEPTION, apiName), content, "urgency_log_exception", "log_content",CODE_500);

    }

    public void collectLog(Context context, String exceptionType, String exceptionDescription, String exceptionInfo, String tableName, String columnName,int code) {

        try {
            // The device info must parse as a JSON object. A JSONException from parsing or from
            // any put is printed, and the record is then skipped without being inserted.
            String deviceInfo = DeviceInfo.getDeviceInfoObj(context);
            JSONObject deviceInfoObj = new JSONObject(deviceInfo);
            deviceInfoObj.put(SDK_VERSION, "1.1.16");
            deviceInfoObj.put(APP_VERSION_CODE, PackageInfoUtils.getVersionCode(context));
            deviceInfoObj.put(APP_VERSION_NAME, PackageInfoUtils.getVersionName(context));
            deviceInfoObj.put(APP_NAME, PackageInfoUtils.getAppName(context));
            // The time is in whole seconds, taken from getCurrentTime.
            deviceInfoObj.put(EXCEPTION_TIME, getCurrentTime());
            deviceInfoObj.put(PACKAGE_NAME, getPackageName(context));
            deviceInfoObj.put(EXCEPTION_TYPE, exceptionType);
            deviceInfoObj.put(EXCEPTION_DESCRIPTION, exceptionDescription);
            deviceInfoObj.put(EXCEPTION_INFO, exceptionInfo);
            deviceInfoObj.put(CODE,code);
            deviceInfoObj.put(IP_ADDRESS, InitInfoSharedPre.getIpAddress(context));

            // The whole object is stored as one JSON string.
            XMW_DB_Manager.getInstance(context).insertLog(context,deviceInfoObj.toString(), tableName, columnName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Field order is fixed and carries meaning, because the line has no keys. Readers of the
     * log_exception table depend on this order.
     */
    public  void adLoadFailed(Context context,String adType,String exceptionType, String exceptionDescription, String exceptionInfo,String useScene,String code){

        String deviceInfo = DeviceInfo.getDeviceInfo(context);
        long currentTime = getCurrentTime();
        StringBuilder sb = new StringBuilder();
        sb.append(deviceInfo);
        // The SDK version is appended directly after the device info text, and no comma is added
        // here.
        sb.append("1.1.16");
        sb.append(",");
        // The version code, the time and CODE_403 are appended without replaceStr, since they are
        // numbers.
        sb.append(PackageInfoUtils.getVersionCode(context));
        sb.append(",");
        sb.append(replaceStr(PackageInfoUtils.getVersionName(context)));
        sb.append(",");
        sb.append(replaceStr(PackageInfoUtils.getAppName(context)));
        sb.append(",");
        sb.append(replaceStr(exceptionType));
        sb.append(",");
        sb.append(replaceStr(exceptionDescription));
        sb.append(",");
        sb.append(replaceStr(exceptionInfo));
        sb.append(",");
        sb.append( currentTime);
        sb.append(",");
        sb.append(replaceStr(getPackageName(context)));
        sb.append(",");
        sb.append(replaceStr(adType));
        sb.append(",");
        sb.append(replaceStr(useScene));
        sb.append(",");
        // The code passed in is a String and takes its own field. The constant 403 follows it as a
        // separate field, whatever adType is.
        sb.append(replaceStr(code));
        sb.append(",");
        sb.append(CODE_403);
        sb.append(",");
        sb.append(replaceStr(InitInfoSharedPre.getIpAddress(context)));
        Logger2.d("StringBuilder: "+sb.toString());
        XMW_DB_Manager.getInstance(context).insertLog(context, sb.toString(), "log_exception", "log_content");
    }


    /**
     * This forwards every argument unchanged to collectLog.
     */
    public void apiResponseException(Context context, String exceptionType, String exceptionDescription, String exceptionInfo, String tableName, String columnName,int code) {

        collectLog(context,exceptionType,exceptionDescription,exceptionInfo,tableName,columnName,code);

    }


    private long getCurrentTime(){
        // Integer division drops the milliseconds; for example, 5,999 ms gives 5.
        return System.currentTimeMillis() / 1000;
    }
    private String getPackageName(Context context){
        // A null context gives an empty package name instead of throwing.
        return context == null ? "":context.getPackageName();
    }
    private String replaceStr(String str){
        // Null or empty input becomes "". Commas become ":#" and line breaks ":$" so they don't
        // split the record, e.g. "a,b" gives "a:#b".
        if(TextUtils.isEmpty(str)) return "";
        return str.replaceAll(",", ":#").replaceAll("\\n",":\\$").replaceAll("\\r",":\\$");
    }
}
