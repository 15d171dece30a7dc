/*
 * Runs one API request as an asynchronous task and turns the JSON reply into an ApiData holding
 * status, msg, the data text and the raw reply. Subclasses supply the request and a main cache
 * key; callers chain the setters before starting the task. With caching on, a successful result is
 * stored under the main key plus the joined extra keys, and when the request itself fails the
 * stored result, or a newer packaged copy, is returned in place of the error. The finished
 * ApiData, success or error, goes to the callback.
 */
package com.talnefen.xmw_lib.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenletia.sdk.db.TitCacheDB;
import com.talnefen.xmw_lib.bean.ApiData;
import com.talnefen.xmw_lib.bean.ApiLocal;
import com.talnefen.xmw_lib.http.response.HttpResp;
import com.talnefen.xmw_lib.listener.ApiCallback;
import com.talnefen.xmw_lib.model.PackData;
import com.talnefen.xmw_lib.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class ApiScheduler extends AsyncTaskCompat<Object, Integer, ApiData> {
    private ApiCallback callback;

    /**
     * One Gson parser shared by all instances, created on first use.
     */
    private static Gson gson;

    private static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    private Context context;
    private String packCacheKey;
    /**
     * Extra key parts in insertion order; duplicates are kept, so adding "a" twice gives a|a|.
     */
    private List<String> cacheKeys;
    private boolean cache;

    public ApiScheduler(Context context) {
        this.context = context;
    }

    public ApiScheduler setCallback(ApiCallback callback) {
        this.callback = callback;
        return this;
    }

    public ApiScheduler setCache(boolean cache) {
        this.cache = cache;
        return this;
    }
    public ApiScheduler addCacheKey(String cacheKey) {
        if(TextUtils.isEmpty(cacheKey))
            return this;
        if (cacheKeys == null) {
            cacheKeys = new ArrayList<>(4);
        }
        cacheKeys.add(cacheKey);
        return this;
    }
    public ApiScheduler setPackCacheKey(String cacheKey) {
        packCacheKey = cacheKey;
        return this;
    }


    @Override
    protected void onPostExecute(ApiData data) {
        super.onPostExecute(data);
        Logger.d("result:  " + data.raw);
        if (callback != null){
            callback.onApiData(data);
        }
    }

    @Override
    protected ApiData doInBackground(Object... objects) {
        // A reply that arrives but fails to convert (malformed JSON, missing status or msg)
        // becomes an error result and does not fall back to the cache; cache write errors are only
        // printed and leave the result unchanged.
        HttpResp resp = requestApi();
        ApiData apiData;
        if (resp.exception == null) {
            try {
                apiData = convert(resp.result);
                if (cache) {
                    try {
                        String mainCacheKey = makeMainCacheKey();
                        if (!TextUtils.isEmpty(mainCacheKey)) {
                            String extKey = makeExtKey();
                            saveCache(packCacheKey, mainCacheKey, extKey, apiData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                apiData = exceptData(ex);
            }
        } else {
            // The cache is read only with caching on and a non-empty main key; otherwise, or when
            // nothing is found, the request's exception is returned.
            ApiData cached = null;
            if (cache) {
                String mainCacheKey = makeMainCacheKey();
                if (!TextUtils.isEmpty(mainCacheKey)) {
                    String extKey = makeExtKey();
                    try {
                        cached = loadCache(packCacheKey, mainCacheKey, extKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            apiData = cached != null ? cached : exceptData(resp.exception);
        }
        return apiData;
    }

    private ApiData exceptData(Exception exception) {
        ApiData data = new ApiData();
        data.exception = exception;
        return data;
    }

    private ApiData convert(String result) {
        ApiData data = new ApiData();
        data.raw = result;
        // A missing status or msg makes get return null and throws; the data element is
        // re-serialized, so an object or array under data comes back as its JSON text.
        JsonObject jobj = getGson().fromJson(result, JsonObject.class);

        data.status = jobj.get("status").getAsInt();
        data.msg = jobj.get("msg").getAsString();
        JsonElement jele = jobj.get("data");
        if (jele != null) {
            data.data = jele.toString();
        }
        return data;
    }

    protected abstract HttpResp requestApi();

    protected abstract String makeMainCacheKey();

    protected ApiData loadCache(String packCacheKey, String mainCacheKey, String extKey) {
        // With no stored row, the packaged file's data is used if non-empty, else null is
        // returned. With a row, a packaged file of greater version wins and is written back:
        // stored version 3 and file version 5 returns the file data and saves it with version 5;
        // an empty newer file, an equal or older file, or no file returns the stored data.
        ApiLocal apiLocal = TitCacheDB.getInstance(context).loadApiLocal(mainCacheKey, extKey);
        PackData.ApiFile file = PackData.getInstance(context).getApiFile(packCacheKey);
        if (apiLocal == null) {
            if (file != null) {
                String fileData = file.readData();
                if (!TextUtils.isEmpty(fileData)) {
                    return convert(fileData);
                }
            }
        } else {
            if (file != null) {
                if (file.getVersion() > apiLocal.version) {
                    String new_result = file.readData();
                    if (TextUtils.isEmpty(new_result)) {
                        return convert(apiLocal.data);
                    } else {
                        ApiData data = convert(new_result);
                        saveCache(packCacheKey, mainCacheKey, extKey, data);
                        return data;
                    }
                }
            }
            return convert(apiLocal.data);
        }
        return null;
    }

    protected void saveCache(String packCacheKey, String mainCacheKey, String extKey, ApiData data) {
        // Only successful results are stored; version 0 is recorded when no packaged file exists,
        // so a packaged file with any positive version is preferred on a later load.
        if (data.isSuccess()) {
            PackData.ApiFile apiFile = PackData.getInstance(context).getApiFile(packCacheKey);

            ApiLocal local = new ApiLocal();
            local.time = System.currentTimeMillis();
            local.data = data.raw;
            local.extKey = extKey;
            local.mainKey = mainCacheKey;
            local.version = apiFile == null ? 0 : apiFile.getVersion();
            TitCacheDB.getInstance(context).clearApiLocal(mainCacheKey,extKey);
            TitCacheDB.getInstance(context).saveApiLocal(local);
        }
    }

    private String makeExtKey() {
        // Appends a '|' after each key, so "a" and "b" give a|b|; with no keys the result is null.
        if (cacheKeys != null && cacheKeys.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String key : cacheKeys) {
                sb.append(key).append('|');
            }
            return sb.toString();
        }
        return null;
    }
}
