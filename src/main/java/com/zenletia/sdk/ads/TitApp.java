/*
 * Process-wide registry of ad channels by key. init, run once, fills the map with the Admob and
 * Facebook channels and then initialises each with the application context; getChannel returns
 * null for a key never registered.
 */
package com.zenletia.sdk.ads;

import android.content.Context;

import com.zenletia.sdk.ads.channels.admob.AdmobChannel;
import com.zenletia.sdk.ads.channels.fackbook.FacebookChannel;

import java.util.HashMap;
import java.util.Map;

public class TitApp {

    private static TitApp instance = null;

    private Context context;
    private Map<String, TitChannel> channelMap;
    private boolean initialed = false;

    /**
     * Only the first caller's context is kept, as its application context; contexts from later
     * calls are ignored.
     */
    public static TitApp getInstance(Context context) {
        if (instance == null) {
            synchronized (TitApp.class) {
                if (instance == null) {
                    instance = new TitApp(context);
                }
            }
        }
        return instance;
    }

    private TitApp(Context context) {
        this.channelMap = new HashMap<>();
        this.context = context.getApplicationContext();
    }

    public void init() {
        if (initialed) {
            return;
        }
        initialed = true;

        channelMap.clear();

        // Catching Throwable also covers Errors such as NoClassDefFoundError, so a channel that
        // cannot be constructed is left out and the other still registers.
        try {
            addChannel(new AdmobChannel());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            addChannel(new FacebookChannel());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        for (Map.Entry<String, TitChannel> entry : channelMap.entrySet()) {
            entry.getValue().init(context);
        }
    }

    public TitChannel getChannel(String channelKey) {
        return channelMap.get(channelKey);
    }

    private void addChannel(TitChannel channel) {
        this.channelMap.put(channel.getKey(), channel);
    }

}
