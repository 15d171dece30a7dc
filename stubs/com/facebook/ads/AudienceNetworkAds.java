// Stand-in for the Audience Network ad service (com.facebook.ads): no network, no real ads.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Init and loads answer on the main looper: initialized, and loaded unless a test named the
 * placement as failing. Only a test's own calls change these settings.
 */
public class AudienceNetworkAds {

    private static final Set<String> failingPlacements = new HashSet<>();
    private static long loadDelay;
    private static boolean closeBeforeReward;
    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    /** Test control: loads of these placement ids fail (none when called without ids). */
    public static void setFailingPlacements(String... placementIds) {
        failingPlacements.clear();
        failingPlacements.addAll(Arrays.asList(placementIds));
    }

    /** Test control: loads answer this many ms after they start (0 by default). */
    public static void setLoadDelay(long ms) {
        loadDelay = ms;
    }

    /** Test control: rewarded videos close before they complete. */
    public static void setCloseBeforeReward(boolean close) {
        closeBeforeReward = close;
    }

    static boolean closesBeforeReward() {
        return closeBeforeReward;
    }

    static void answerLoad(final String placementId, final Runnable loaded, final Runnable failed) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                (failingPlacements.contains(placementId) ? failed : loaded).run();
            }
        }, loadDelay);
    }

    static void post(Runnable steps) {
        new Handler(Looper.getMainLooper()).post(steps);
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Always succeeds on a later main-looper turn; Audience Network's initialization can
         * report failure through the same listener.
         */
        public void initialize() {
            post(new Runnable() {
                @Override
                public void run() {
                    initialized = true;
                    if (listener != null) listener.onInitialized(new InitResult(true, "Initialized"));
                }
            });
        }
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        private final boolean success;
        private final String message;

        InitResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }
}
