/*
 * Process-wide holder of the ad configuration JSON, reached through getInstance(). init parses the
 * JSON, keeps its "data" object, and copies the per-page "q_sort" show limits into the
 * LaunchScreen cache table. The other getters read channel app ids, ad units, cache times and an
 * app guid from that stored object. Getters called before init read from a JsonBean wrapping null.
 */
package com.zenletia.sdk.ads.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.zenletia.sdk.bean.AdUnit;
import com.zenletia.sdk.bean.JsonBean;
import com.zenletia.sdk.bean.LaunchScreen;
import com.zenletia.sdk.db.TitCacheDB;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 广告json数据的封装。
 */
public class AdDataManager {

    private static final AdDataManager INSTANCE = new AdDataManager();

    /**
     * init replaces this whole; it holds the "data" object, not the JSON root.
     */
    private JsonBean data = new JsonBean(null); // 广告的所有json数据

    public static AdDataManager getInstance() {
        return INSTANCE;
    }

    private AdDataManager() {
    }

    /**
     * 初始化一次json数据。
     *
     * @param context
     * @param json
     */
    public void init(Context context, String json) {

        JsonElement je = null;
        // Empty or null json, or a JsonSyntaxException, leaves je null, and the wrapper is then
        // built around null.
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                je = gson.fromJson(json, JsonElement.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        data = new JsonBean(je).key("data");

        // "q_sort": [{"page": "home", "num": 0},...]
        JsonBean bean = data.key("q_sort");
        int n = bean.size();
        for (int i = 0; i < n; i++) {
            JsonBean item = bean.index(i);
            String page = item.key("page").strValue();
            // Each page row is inserted or updated. An existing LaunchScreen keeps its other
            // fields and only maxShowCount changes, while a new one gets id = page. A missing
            // "num" gives 0.
            LaunchScreen launchScreen = TitCacheDB.getInstance(context).loadLaunchScreen(page);
            if (launchScreen == null) {
                launchScreen = new LaunchScreen();
                launchScreen.id = page;
                launchScreen.maxShowCount = item.key("num").intValue(0);
                TitCacheDB.getInstance(context).insertLaunchScreen(launchScreen);
            } else {
                launchScreen.maxShowCount = item.key("num").intValue(0);
                TitCacheDB.getInstance(context).updateLaunchScreen(launchScreen);
            }
        }
    }

    public JsonBean getData() {
        return data;
    }

    /**
     * 取对应渠道的应用id。
     * @param channelKey 渠道key
     * @return 不存在时返回null
     */
    public String getChannelAppId(String channelKey) {
        JsonBean bean = data.key("as").key(channelKey);
        return bean.exists() ? bean.strValue() : null;
    }

    /**
     * 取对应渠道的广告位列表
     * @param channelKey 渠道key
     * @param adKey 某个广告类型的统一key
     * @param page 页码（位置标识）
     * @return 没有匹配的广告位时返回null
     */
    public List<AdUnit> getChannelAdUnits(String channelKey, String adKey, String page) {
        // Stays null unless some entry matches, so callers get null rather than an empty list.
        List<AdUnit> list = null;
        // 示例：{"splash_home_0":"ca-app-pub-0000000000000000/0000000000",...}
        Set<Map.Entry<String, JsonElement>> set = data.key(channelKey).entrySet();
        if (set != null) {
            for (Map.Entry<String, JsonElement> es : set) {
                JsonElement v = es.getValue();
                // Only primitive values are treated as unit ids; objects and arrays are skipped.
                if (!v.isJsonPrimitive()) continue;
                try {
                    String me_key = es.getKey();
                    String me_value = v.getAsString();
                    // Keys have the form "<adKey>_<page>_<index>". For example, "splash_home_0"
                    // gives adKey "splash", page "home" and sort 0. Parts after the third are
                    // ignored.
                    String[] keys = me_key.split("_");
                    if (keys.length < 3) continue;
                    if (!TextUtils.equals(keys[0], adKey)) continue;
                    if (!TextUtils.equals(keys[1], page)) continue;
                    // 找到adKey和page对应的广告位后，第3项是序号（不是广告位唯一id）
                    AdUnit au = new AdUnit();
                    au.channelKey = channelKey;
                    au.key = me_key;
                    au.id = me_value;
                    au.sort = 0;
                    // A non-numeric index throws NumberFormatException; the catch below swallows
                    // it and skips only that entry.
                    au.sort = Integer.parseInt(keys[2]);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(au);
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return list;
    }

    /**
     * 取广告自定义缓存时间。
     * @param ad_key
     * @param cache_type
     * @return
     */
    public int getAdCacheTime(String ad_key, String cache_type) {
        // Looks up "cache_time" then "<ad_key>_<cache_type>", so ad_key "x" with cache_type "2"
        // reads key "x_2". It returns 0 when the key is absent.
        String key = ad_key + "_" + cache_type;
        return data.key("cache_time").key(key).intValue(0);
    }

    /**
     * 取应用在Kochava的app guid。
     * @return
     */
    public String getKochavaAppGuid() {
        return data.key("kochava").key("app_guid").strValue();
    }

}
