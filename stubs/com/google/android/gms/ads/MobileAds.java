// Stand-in for the AdMob ad service (com.google.android.gms.ads): no network, no real ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads answer on the main looper after the load delay: loaded, unless a test named the unit as
 * failing. Only a test's own calls change these settings.
 */
public class MobileAds {

    private static final Set<String> failingUnits = new HashSet<>();
    private static long loadDelay;
    private static boolean closeBeforeReward;

    /**
     * Does nothing here; AdMob's initialize starts the SDK.
     */
    public static void initialize(Context context, String appId) {
    }

    /** Test control: loads of these ad unit ids fail (none when called without ids). */
    public static void setFailingUnits(String... unitIds) {
        failingUnits.clear();
        failingUnits.addAll(Arrays.asList(unitIds));
    }

    /** Test control: loads answer this many ms after they start (0 by default). */
    public static void setLoadDelay(long ms) {
        loadDelay = ms;
    }

    /** Test control: rewarded videos close before the user earns the reward. */
    public static void setCloseBeforeReward(boolean close) {
        closeBeforeReward = close;
    }

    public static boolean closesBeforeReward() {
        return closeBeforeReward;
    }

    /** Stand-in plumbing: answers a load of unitId on the main looper. */
    public static void answerLoad(final String unitId, final Runnable loaded, final Runnable failed) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                (failingUnits.contains(unitId) ? failed : loaded).run();
            }
        }, loadDelay);
    }

    /** Stand-in plumbing: runs the steps of a show, in order, on the main looper. */
    public static void post(Runnable steps) {
        new Handler(Looper.getMainLooper()).post(steps);
    }
}
