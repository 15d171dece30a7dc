/*
 * Keeps the ad channel lists and channel selections as mutable statics shared across the SDK, and
 * seeds AdDataManager from an asset bundled with the app. init reads the whole asset into memory,
 * decodes it with CommonUtils.str2str and passes the text to AdDataManager. Any failure is printed
 * and swallowed, so AdDataManager is then left without this data.
 */
package com.talnefen.xmw_lib.model;

import android.content.Context;

import com.talnefen.xmw_lib.utils.CommonUtils;
import com.zenletia.sdk.ads.model.AdDataManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad channel order (InitManager.createAdType fills it) and the bundled ad data.
 * Channels: 1 AdMob, 2 Audience Network, 3 Unity, 4 Vungle, 7.
 */
public class AdDataFileManager {
    /**
     * The lists start empty, so code that reads them must cope with having no channels until they
     * are filled.
     */
    public static List<Integer> W_AD_CHANNEL_LIST = new ArrayList<>();
    public static List<Integer> W_NATIVE_AD_CHANNEL_LIST = new ArrayList<>();
    public static List<Integer> AD_CHANNEL_LIST = new ArrayList<>();
    public static List<Integer> G_NATIVE_AD_CHANNEL_LIST = new ArrayList<>();

    public static int W_AD_CHANNEL_TYPE = 1;
    public static int CURRENT_W_AD_CHANNEL_TYPE = 1;
    public static int AD_CHANNEL_TYPE = 1;
    public static int CURRENT_AD_CHANNEL_TYPE = 1;
    public static int W_NATIVE_AD_CHANNEL = 1;
    public static int G_NATIVE_AD_CHANNEL = 1;

    /**
     * External ad data: this build has no source of it besides the bundled asset and the server.
     */
    public static void initExt(Context context) {
    }

    /**
     * First run: loads the bundled "wads_data" asset (the init reply, protocol-encoded) into
     * AdDataManager until the server answers.
     */
    public static void init(Context context) {
        try {
            InputStream in = context.getAssets().open("wads_data");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks until read returns -1, so the asset's size need not be
            // known in advance.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The bytes are read as UTF-8 before decoding; asset text that is not Base64 reaches
            // AdDataManager as empty text rather than throwing here.
            String json = CommonUtils.str2str(new String(out.toByteArray(), StandardCharsets.UTF_8));
            AdDataManager.getInstance().init(context, json);
        } catch (Exception e) {
            // Covers a missing asset, a read error or an error inside AdDataManager.init alike;
            // the caller is never told.
            e.printStackTrace();
        }
    }
}
