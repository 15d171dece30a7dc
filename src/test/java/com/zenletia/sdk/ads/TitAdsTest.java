/*
 * Exercises TitAds end to end on the main looper. Each test loads a JSON config into
 * AdDataManager, builds a TitAds for a page type, attaches one Events object to every slot,
 * initialises, then runs the looper and reads the callbacks back in order. setUp resets MobileAds
 * and AudienceNetworkAds to no failing units, no load delay and normal rewards; tests change these
 * to force failed loads, slow loads or early closes. Virtual looper time advanced by idleFor
 * drives the load waits, cache expiry and reloads, and the TitCacheDB and TitApp singletons are
 * cleared so each test starts fresh.
 */
package com.zenletia.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.talnefen.xmw_lib.dialog.DialogUnifiedNativeAd;
import com.talnefen.xmw_lib.dialog.Dialog_Load;
import com.talnefen.xmw_lib.utils.ResUtils;
import com.zenletia.sdk.ads.base.CommonAdCallback;
import com.zenletia.sdk.ads.inad.InAd;
import com.zenletia.sdk.ads.model.AdDataManager;
import com.zenletia.sdk.ads.nativead.NativeAd;
import com.zenletia.sdk.db.TitCacheDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The in-game and start-page ads through TitAds, with the API server stand-in's config and the ad
 * service stand-ins (AdMob "s_1", Audience Network "s_2").
 */
@RunWith(RobolectricTestRunner.class)
public class TitAdsTest {

    private Activity activity;
    /**
     * A single Events object records both slot and show callbacks, so the order between the two
     * kinds can be asserted.
     */
    private final Events events = new Events();

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(TitCacheDB.class, "instance", null);
        ReflectionHelpers.setStaticField(TitApp.class, "instance", null);
        MobileAds.setFailingUnits();
        MobileAds.setLoadDelay(0);
        MobileAds.setCloseBeforeReward(false);
        AudienceNetworkAds.setFailingPlacements();
        AudienceNetworkAds.setLoadDelay(0);
        AudienceNetworkAds.setCloseBeforeReward(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // 1. Interstitial

    @Test
    public void interstitialShowsTheReadyAdOfHighestWeight() throws Exception {
        // Moving fb-interstitial from index 0 to index 1 puts it ahead of admob-interstitial,
        // because a higher index sorts first, so it is the ad shown.
        TitAds ads = start(config().replace("\"u_2_0\": \"fb-interstitial\"", "\"u_2_1\": \"fb-interstitial\""));
        ads.showInAd(events);
        idle();
        // After the close, the shown slot loads again, so its load event comes last.
        assertEquals(Arrays.asList("shown fb-interstitial", "once shown", "closed fb-interstitial",
                "once closed null", "loaded fb-interstitial"), events.take());
    }

    @Test
    public void showAskedBeforeInitWaitsForTheLoadBehindTheLoadingDialog() throws Exception {
        MobileAds.setLoadDelay(1000);
        AudienceNetworkAds.setLoadDelay(1000);
        AdDataManager.getInstance().init(activity, config());
        TitAds ads = new TitAds(activity, AdType.IN_GAME);
        ads.getInAd().setCallback(events);
        // showInAd comes before init, so the show has nothing ready: it opens the loading dialog
        // and reports nothing until a load finishes.
        ads.showInAd(events);
        ads.init();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof Dialog_Load && loading.isShowing());
        assertTrue(events.take().isEmpty());

        // With both load delays at 1000 ms, one second of looper time completes both loads; the
        // first ad loaded, admob-interstitial, is shown and the dialog closes.
        idleFor(1000);
        assertFalse(loading.isShowing());
        assertEquals(Arrays.asList("loaded admob-interstitial", "once loaded", "loaded fb-interstitial",
                "shown admob-interstitial", "once shown", "closed admob-interstitial", "once closed null"),
                events.take().subList(0, 7));
    }

    // 2. Rewarded video

    @Test
    public void videoRewardsOnlyAWatchedVideo() throws Exception {
        TitAds ads = start(config());
        // With a null show callback, only the slot events set up in start are recorded.
        ads.showVideoAd(null);
        idle();
        List<String> watched = events.take();
        assertTrue(watched.contains("finished admob-reward"));
        assertFalse(watched.contains("closed admob-reward"));

        MobileAds.setCloseBeforeReward(true);
        AudienceNetworkAds.setCloseBeforeReward(true);
        ads.showVideoAd(null);
        idle();
        List<String> skipped = events.take();
        // This time the video closes before its reward, so fb-reward reports a close and no
        // finished event.
        assertTrue(skipped.contains("closed fb-reward"));
        assertFalse(skipped.contains("finished fb-reward"));
    }

    // 3. Banners

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannersDockTopAndBottomReportImpressionsClicksAndClose() throws Exception {
        TitAds ads = start(config());
        ads.showBannerAd(1003, true, null);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // One banner view is docked at the top of the activity's content view and the other at the
        // bottom.
        assertEquals(2, content.getChildCount());
        View top = content.getChildAt(0);
        FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) top.getLayoutParams();
        FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) content.getChildAt(1).getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, topParams.gravity);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomParams.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, topParams.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, topParams.height);
        assertTrue(top.isShown() && top.getMinimumHeight() > 0);
        assertTrue(events.take().containsAll(Arrays.asList("impression admob-banner-top", "shown admob-banner-top",
                "impression admob-banner-bottom", "shown admob-banner-bottom")));

        // Only the slot callback records the click, because the banners were shown with a null
        // show callback.
        top.performClick();
        assertEquals(Arrays.asList("clicked admob-banner-top"), events.take());

        ads.dismissBanner();
        // dismissBanner removes both views and reports a close for each one.
        assertEquals(0, content.getChildCount());
        assertTrue(events.take().containsAll(Arrays.asList("closed admob-banner-top", "closed admob-banner-bottom")));

        // a size in dp, at 2 pixels per dp
        ads.getTopBannerAd().setSize(320, 50);
        ads.getTopBannerAd().show(null);
        idle();
        // 320 dp × 2 gives 640 px wide and 50 dp × 2 gives 100 px high.
        assertEquals(640, content.getChildAt(0).getLayoutParams().width);
        assertEquals(100, content.getChildAt(0).getLayoutParams().height);
    }

    // 4. Native

    @Test
    public void nativeWithoutContainerShowsInADialogWithTheDefaultView() throws Exception {
        TitAds ads = start(config());
        // With no container set, show opens a DialogUnifiedNativeAd holding AdMob's default
        // UnifiedNativeAdView.
        ads.showNativeAd(null);
        DialogUnifiedNativeAd dialog = (DialogUnifiedNativeAd) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getAdContainer().getChildAt(0) instanceof UnifiedNativeAdView);
        assertEquals("AdMob native ad", text(dialog.getAdContainer(), "xmw_tv_title"));
        ads.getNativeAd().dismiss();
        assertFalse(dialog.isShowing());

        // AdMob's next ad fails to load: the next channel's ad shows, in its own default view
        MobileAds.setFailingUnits("admob-native");
        // idle lets the slot reload after the dismiss; that load now fails for admob-native, so
        // the next show falls to fb-native.
        idle();
        ads.showNativeAd(null);
        dialog = (DialogUnifiedNativeAd) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Audience Network native ad", text(dialog.getAdContainer(), "xmw_tv_title"));
        assertTrue(events.take().containsAll(Arrays.asList("failed admob-native", "shown fb-native")));
    }

    @Test
    public void nativeInAContainerShowsThePortraitView() throws Exception {
        AdDataManager.getInstance().init(activity, config());
        TitAds ads = new TitAds(activity, AdType.START_PAGE);
        ads.enableNativeAd();
        NativeAd nativeAd = ads.getNativeAd();
        FrameLayout container = new FrameLayout(activity);
        nativeAd.setContainer(container); // before its channel ads exist
        ads.init();
        idle();
        // The style is set after the loads finish and before the show; with it, the Audience
        // Network ad fills the container as a NativeAdLayout.
        nativeAd.setStyle("p_y_p_2");
        nativeAd.show(null);
        assertTrue(container.getChildAt(0) instanceof NativeAdLayout);
        assertEquals("Audience Network native ad", text(container, "xmw_tv_fb_title"));

        AudienceNetworkAds.setFailingPlacements("fb-splash-native");
        // The reload after this idle fails for fb-splash-native, so the next show in the same
        // container uses AdMob's view.
        idle();
        nativeAd.dismiss();
        assertEquals(0, container.getChildCount());
        // The container is set again after dismiss has emptied it, and before the next show.
        nativeAd.setContainer(container);
        nativeAd.show(null);
        assertTrue(container.getChildAt(0) instanceof UnifiedNativeAdView);
        assertEquals("AdMob native ad", text(container, "xmw_tv_title"));
    }

    // 5. Priority, fallback, reload; time-outs

    @Test
    public void channelAdsLoadByWeightFallBackAndReload() throws Exception {
        // The three extra units fail to load from the start.
        MobileAds.setFailingUnits("a3", "a2", "a1");
        TitAds ads = start(config().replace("\"u_2_0\": \"admob-interstitial\",",
                "\"u_2_0\": \"admob-interstitial\", \"u_2_1\": \"a1\", \"u_2_2\": \"a2\", \"u_2_3\": \"a3\","));
        InAd inAd = ads.getInAd();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < inAd.getChannelAdCount(); i++) ids.add(inAd.getChannelAd(i).getAdUnit().id);
        // Units are ordered by index, highest first; the two index-0 ads follow, AdMob before
        // Audience Network.
        assertEquals(Arrays.asList("a3", "a2", "a1", "admob-interstitial", "fb-interstitial"), ids);
        // past the first three, an ad loads only while no ad ahead of it is ready
        assertTrue(inAd.canLoad(inAd.getChannelAd(3)));
        // Index 3, admob-interstitial, may load because a3, a2 and a1 ahead of it all failed;
        // index 4 may not, because admob-interstitial ahead of it is ready.
        assertFalse(inAd.canLoad(inAd.getChannelAd(4)));

        // the show retries the higher ones first, then falls back to the next ready ad
        ads.showInAd(events);
        idle();
        List<String> shown = events.take();
        // The show retries a1 and fails it before it shows admob-interstitial.
        assertTrue(shown.indexOf("failed a1") < shown.indexOf("shown admob-interstitial"));

        // With no failing units, every reload from here on succeeds.
        MobileAds.setFailingUnits();
        idleFor(60_000); // the interstitial cache time: a loaded ad loads afresh, unless one ahead is ready
        List<String> reloaded = events.take();
        assertTrue(reloaded.containsAll(Arrays.asList("failed fb-interstitial", "loaded admob-interstitial")));
        assertFalse(reloaded.contains("loaded a3"));
        idleFor(60_000); // two minutes after a failure
        // After a further minute, two minutes since their failure, a3, a2 and a1 load again.
        assertTrue(events.take().containsAll(Arrays.asList("loaded a3", "loaded a2", "loaded a1")));
    }

    @Test
    public void showsGiveUpWhenNothingLoadsWithinTheWaitTime() throws Exception {
        MobileAds.setLoadDelay(20_000);
        AudienceNetworkAds.setLoadDelay(20_000);
        TitAds ads = start(config());
        ads.showInAd(events);
        idleFor(5000); // interstitial_load_time
        // Only the show callback's failure is reported; no slot event appears because nothing
        // loaded in time.
        assertEquals(Arrays.asList("once failed"), events.take());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ads.showVideoAd(events);
        idleFor(8000); // reward_load_time
        assertEquals(Arrays.asList("once failed"), events.take());
        // A rewarded show that times out also shows this toast.
        assertEquals("Network error. Please try again later.", ShadowToast.getTextOfLatestToast());

        // the slot goes while its show waits: the wait ends with it
        ads.showInAd(events);
        ads.getInAd().destroy();
        // Destroying the slot closes the loading dialog, and the pending wait reports nothing when
        // its 5000 ms pass.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        idleFor(5000);
        assertTrue(events.take().isEmpty());

        idleFor(20_000);
        // Even once the slow loads would have finished, nothing is shown for the abandoned
        // request.
        assertFalse(events.take().toString().contains("shown"));
    }

    /**
     * Attaches Events to all five slots and initialises; the final take drops the startup load
     * events so each test sees only its own.
     */
    private TitAds start(String config) {
        AdDataManager.getInstance().init(activity, config);
        TitAds ads = new TitAds(activity, AdType.IN_GAME);
        ads.getInAd().setCallback(events);
        ads.getVideoAd().setCallback(events);
        ads.getNativeAd().setCallback(events);
        ads.getTopBannerAd().setCallback(events);
        ads.getBottomBannerAd().setCallback(events);
        ads.init();
        idle();
        events.take();
        return ads;
    }

    private static String config() throws Exception {
        // Reads the config JSON from a path relative to the working directory; tests change it
        // with plain string replacement before loading it.
        return new String(Files.readAllBytes(Paths.get("stubs/apiserver/config.json")), "UTF-8");
    }

    private String text(View root, String id) {
        // ResUtils.getId looks up the view id by its resource name at runtime.
        return ((TextView) root.findViewById(ResUtils.getId(activity, id))).getText().toString();
    }

    private static void idle() {
        // idle runs only the tasks already due, whereas idleFor also moves the looper clock
        // forward so that delayed loads and timeouts fire.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Slot callback events ("shown unit-id") and show callback events ("once shown") in order. */
    static class Events extends CommonAdCallback implements OnceAdCallback {
        private final List<String> log = new ArrayList<>();

        /**
         * take returns a copy and clears the log, so each assertion sees only the events since the
         * previous take.
         */
        List<String> take() {
            List<String> copy = new ArrayList<>(log);
            log.clear();
            return copy;
        }

        private void add(String event, ChannelAd ad) {
            // Slot events read as the event name plus the unit id, while show events start with
            // "once".
            log.add(event + " " + ad.getAdUnit().id);
        }

        @Override public void onLoadSuccess(ChannelAd ad) { add("loaded", ad); }
        @Override public void onLoadFailed(ChannelAd ad) { add("failed", ad); }
        @Override public void onShown(ChannelAd ad) { add("shown", ad); }
        @Override public void onClicked(ChannelAd ad) { add("clicked", ad); }
        @Override public void onClosed(ChannelAd ad) { add("closed", ad); }
        @Override public void onVideoFinished(ChannelAd ad) { add("finished", ad); }
        @Override public void onAdImpression(ChannelAd ad) { add("impression", ad); }
        @Override public void onLoadSuccess() { log.add("once loaded"); }
        @Override public void onLoadFailed() { log.add("once failed"); }
        @Override public void onShown() { log.add("once shown"); }
        @Override public void onClicked() { log.add("once clicked"); }
        /**
         * The closing data is printed with its toString, so an absent map shows as "null".
         */
        @Override public void onClosed(Map<String, Object> data) { log.add("once closed " + data); }
    }
}
