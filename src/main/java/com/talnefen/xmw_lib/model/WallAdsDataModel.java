/*
 * Fetches wall ad campaigns through HttpManager and turns the reply into WallAdsInfo objects. The
 * reply must hold an object at data.campaigns whose keys are campaign ids, and each entry becomes
 * one WallAdsInfo. The finished list goes to the listener's success, then a new thread replaces
 * the stored wall ads in XMW_DB_Manager with that same list. An empty reply or any JSON error
 * calls fail instead, and nothing is stored.
 */
package com.talnefen.xmw_lib.model;

import android.content.Context;

import com.talnefen.xmw_lib.bean.WallAdsInfo;
import com.talnefen.xmw_lib.db.XMW_DB_Manager;
import com.talnefen.xmw_lib.http.Callback;
import com.talnefen.xmw_lib.http.HttpManager;
import com.talnefen.xmw_lib.listener.OnWallAdsListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallAdsDataModel {
    private static WallAdsDataModel sdkInstance;

    /**
     * Creation is locked; getInstance skips the lock once the instance exists.
     */
    private static WallAdsDataModel create() {
        synchronized (WallAdsDataModel.class) {
            if (sdkInstance == null)
                sdkInstance = new WallAdsDataModel();
        }
        return sdkInstance;
    }

    public static WallAdsDataModel getInstance() {
        return sdkInstance == null ? create() : sdkInstance;
    }

    public void init(final Context context, final OnWallAdsListener listener) {
        HttpManager.getInstance().wallReauest(context, new Callback() {
            // Kept as a field of the callback so the database Runnable below can read the list
            // built in callback.
            private List<WallAdsInfo> wallAdsInfoList;

            @Override
            public void callback(String result) {
                if (result == null || result.equals("")) {
                    listener.fail();
                } else {
                    try {
                        wallAdsInfoList = new ArrayList<>();
                        // A missing data or campaigns object, or one of another type, throws
                        // JSONException and ends in fail.
                        result = new JSONObject(result).getJSONObject("data").getJSONObject("campaigns").toString();
                        JSONObject campaigns = new JSONObject(result);
                        Iterator<String> iterator = campaigns.keys();
                        while (iterator.hasNext()) {
                            WallAdsInfo wallAdsInfo = new WallAdsInfo();
                            // The campaign id is the key under campaigns, and list order follows
                            // the JSONObject key iterator.
                            String ids = iterator.next();
                            JSONObject campaign = campaigns.getJSONObject(ids);
                            wallAdsInfo.setIds(ids);
                            // Absent text fields are stored as empty strings rather than null.
                            wallAdsInfo.setTitle(campaign.has("title") ? campaign.getString("title") : "");
                            wallAdsInfo.setIcon_url(campaign.has("icon_url") ? campaign.getString("icon_url") : "");
                            wallAdsInfo.setTrackurl(campaign.has("trackurl") ? campaign.getString("trackurl") : "");
                            wallAdsInfo.setAppdesc(campaign.has("appdesc") ? campaign.getString("appdesc") : "");
                            // images may be an array of URLs or an object that maps a size name to
                            // a URL. optJSONArray and optJSONObject each return null for the other
                            // shape, so only one branch fills imgs. Any other value leaves the
                            // images unset.
                            if (campaign.has("images")) {
                                JSONArray array = campaign.optJSONArray("images");
                                ArrayList<String> imgs = new ArrayList<>();
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        String url = array.getString(i);
                                        imgs.add(url);
                                    }
                                    wallAdsInfo.setImgs(imgs);
                                }
                                JSONObject sizedImages = campaign.optJSONObject("images");
                                if (sizedImages != null) {
                                    Iterator<String> sizeKeys = sizedImages.keys();
                                    while (sizeKeys.hasNext()) {
                                        String url_size = sizeKeys.next();
                                        String url = sizedImages.getString(url_size);
                                        // Only the URLs are kept; the size names are dropped.
                                        imgs.add(url);
                                    }
                                    wallAdsInfo.setImgs(imgs);
                                }
                            }

                            wallAdsInfoList.add(wallAdsInfo);
                        }
                        // success runs on the callback's thread before the database write starts,
                        // and the write uses the same list object the listener received.
                        listener.success(wallAdsInfoList);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                XMW_DB_Manager managerDB = XMW_DB_Manager.getInstance(context);
                                managerDB.replaceWallAds(wallAdsInfoList);
                            }
                        }).start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error partway through discards the campaigns already built, and
                        // the listener gets only fail.
                        listener.fail();
                    }
                }
            }
        });

    }
}
