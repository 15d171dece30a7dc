/*
 * Issues game reward requests from a lazily created singleton that holds the application context
 * given to init. Each request builds a parameter map, expands it with
 * RequestParameter.getrequestInfo and posts it asynchronously to BaseUrl.TIT_API_URL. Responses
 * pass through GameApiCallback, which logs failures before handing the data to the caller. init
 * has to run before any request, because both the parameter building and PostApi use the stored
 * context.
 */
package com.zenletia.sdk.game;

import android.content.Context;

import com.talnefen.xmw_lib.bean.ApiData;
import com.talnefen.xmw_lib.config.BaseUrl;
import com.talnefen.xmw_lib.http.PostApi;
import com.talnefen.xmw_lib.http.RequestParameter;
import com.talnefen.xmw_lib.listener.ApiCallback;
import com.talnefen.xmw_lib.login.TITloginSDK;
import com.talnefen.xmw_lib.utils.CommonUtils;

import java.util.HashMap;

public class TitGame {

    private static TitGame instance;

    public static TitGame getInstance() {
        if (null == instance) {
            synchronized (TitGame.class) {
                if (null == instance) instance = new TitGame();
            }
        }
        return instance;
    }

    private Context context;

    public void init(Context context) {
        // Only the first call takes effect, and later contexts are ignored. The application
        // context is stored rather than the one passed in, so a shorter-lived context such as an
        // Activity is not kept.
        if (null == this.context) this.context = context.getApplicationContext();
    }

    /**
     * Package-private so GameApiCallback can reach the same context for its failure logging. It
     * returns null until init has been called.
     */
    Context getContext() {
        return context;
    }

    /**
     * Get reward list.
     * Request host: BaseUrl#TIT_API_URL;
     * Encrypted.
     *
     * @param callback {@link com.talnefen.xmw_lib.bean.ApiData#data}
     */
    public void getRewardList(ApiCallback callback) {
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("func", "Reward");
        // The platform type is read from TITloginSDK's static field at call time, so a login
        // change between calls alters what is sent.
        apiParams.put("plat_type", String.valueOf(TITloginSDK.logintype));
        // The reward version comes from CommonUtils.getMetaValue and is sent as the string it
        // returns.
        apiParams.put("reward_version", CommonUtils.getMetaValue(context, "zenletia.sdk.game.reward.version"));

        HashMap<String, String> params = RequestParameter.getrequestInfo(context, apiParams);

        // The reward list is requested encrypted and cached, with cache keys added for "func" and
        // "Reward" and the pack key "GameRewards".
        new PostApi<ApiData>(context)
                .setUrl(BaseUrl.TIT_API_URL)
                .setParams(params)
                .setEncrypted(true)
                .setCache(true)
                .addCacheKey("func")
                .addCacheKey("Reward")
                .setPackCacheKey("GameRewards")
                .setCallback(new GameApiCallback("getRewardList", callback))
                .asyncExecute();
    }

    /**
     * Upload an exchanged reward to the service.
     * Request host: BaseUrl#TIT_API_URL.
     *
     * @param reward_row_id exchanged reward row id
     */
    public void uploadReward(String reward_row_id, ApiCallback callback) {
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("func", "UploadReward");
        apiParams.put("plat_type", String.valueOf(TITloginSDK.logintype));
        apiParams.put("reward_row_id", reward_row_id);

        HashMap<String, String> params = RequestParameter.getrequestInfo(context, apiParams);

        // Unlike getRewardList, this sets neither encryption nor caching on the request.
        new PostApi<ApiData>(context)
                .setUrl(BaseUrl.TIT_API_URL)
                .setParams(params)
                .setCallback(new GameApiCallback("uploadReward", callback))
                .asyncExecute();
    }
}
