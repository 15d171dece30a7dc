/*
 * Drives BaseData through XmwSDk.getInstance against ad stubs that can be set to fail particular
 * units, recording what the game's listeners hear in heard. One test checks set 1 through init and
 * showInAD, another builds set 2 with init2 and shows on it through the calls that take an
 * activity. The rating prompt is checked by idling the main looper past five minutes after init
 * and looking for a Dialog_GLike that is still showing.
 */
package com.talnefen.xmw_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.brivifen.v2.AppDriver;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.talnefen.xmw_lib.base.BaseData;
import com.talnefen.xmw_lib.config.InitInfoSharedPre;
import com.talnefen.xmw_lib.dialog.Dialog_GLike;
import com.talnefen.xmw_lib.listener.OnInterstitialAdListener;
import com.talnefen.xmw_lib.listener.VideoAdListener;
import com.talnefen.xmw_lib.utils.TimeUtil;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.base.CommonAdCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import apiserver.TestServer;

/**
 * The SDK front the game uses (XmwSDk/BaseData): its two ad sets, the game's ad listeners and
 * the rating prompt it starts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class XmwSDkTest {
    private Activity activity;
    /**
     * Filled by both listener factories below; load events carry the ad type, such as "failed 1".
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        AppDriver.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private OnInterstitialAdListener inAdListener() {
        return new OnInterstitialAdListener() {
            @Override public void onAdFailedToLoad(int adType) { heard.add("failed " + adType); }
            @Override public void loadSuccess(int adType) { heard.add("loaded " + adType); }
            @Override public void onAdClosed() { heard.add("closed"); }
            @Override public void noLoaded() { heard.add("noLoaded"); }
        };
    }

    private VideoAdListener videoListener() {
        return new VideoAdListener() {
            @Override public void onUserEarnedReward(Map<String, String> map) { heard.add("reward " + map); }
            @Override public void onRewardAdClose() { heard.add("video closed"); }
        };
    }

    @Test
    public void gamesListenersHearLoadsAndCloseAndRewardReadinessFollowsTheVideo() {
        // Both reward units fail, so no reward video is ready after init, and the interstitial
        // listener hears a failure for type 1 and a load for type 2.
        MobileAds.setFailingUnits("admob-interstitial", "admob-reward");
        AudienceNetworkAds.setFailingPlacements("fb-reward");
        XmwSDk.getInstance().setInADListener(inAdListener());
        assertFalse(XmwSDk.isRewardReady());
        XmwSDk.getInstance().init(activity);
        TestServer.await(() -> XmwSDk.getInstance().isAdInitialed());
        AppDriver.run(100);
        assertFalse(XmwSDk.isRewardReady());
        assertTrue(heard.containsAll(Arrays.asList("failed 1", "loaded 2")));

        heard.clear();
        XmwSDk.getInstance().showInAD();
        AppDriver.await(() -> heard.contains("closed"));

        // Clearing the failing lists lets the next reload succeed, and reward readiness follows
        // with no new init call.
        MobileAds.setFailingUnits();
        AudienceNetworkAds.setFailingPlacements();
        AppDriver.await(XmwSDk::isRewardReady);
    }

    @Test
    public void secondSetWorksOnItsOwnTitAds() {
        BaseData sdk = XmwSDk.getInstance();
        List<String> set1 = new ArrayList<>();
        sdk.addInAdCallback(new CommonAdCallback() {
            @Override public void onShown(ChannelAd ad) { set1.add("shown"); }
        });
        sdk.setInADListener2(inAdListener());
        sdk.init(activity);
        sdk.init2(activity);
        // asked before set 2 is built: runs once it is
        sdk.showInAD(activity);
        sdk.showVideoAD(activity, Collections.singletonMap("coins", "5"), videoListener());
        TestServer.await(() -> sdk.isAdInitialed() && sdk.isAdInitialed2());
        AppDriver.await(() -> heard.contains("closed") && heard.contains("reward {coins=5}"));
        // The two sets hold different TitAds. Set 2's interstitial listener hears "loaded 1", and
        // set 1's callback hears no show, so the show that took an activity ran on set 2.
        assertNotSame(sdk.getTitAds(), sdk.getTitAds2());
        assertTrue(heard.contains("loaded 1"));
        assertTrue(set1.isEmpty());

        sdk.showBanner(activity, 1003, true);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner adds two children to the content view, and hindBanner removes both.
        assertEquals(2, content.getChildCount());
        sdk.hindBanner(activity);
        assertEquals(0, content.getChildCount());

        // onDestroy2 ends only set 2, and set 1 stays initialised.
        sdk.onDestroy2();
        assertFalse(sdk.isAdInitialed2());
        assertTrue(sdk.isAdInitialed());
    }

    @Test
    public void noRatingPromptWhenALikeWasGivenOrTheLikeDayIsToday() {
        // With isinit already true, each init call reads the like flags. A like already given, or
        // a like day of today, gives no prompt; with the like day cleared, the prompt shows.
        BaseData.isinit = true;
        InitInfoSharedPre.setTitGiveLike(activity, true);
        XmwSDk.getInstance().init(activity);
        assertFalse(promptAfterFiveMinutes());

        InitInfoSharedPre.setTitGiveLike(activity, false);
        InitInfoSharedPre.setTitLikeDay(activity, TimeUtil.getToday());
        XmwSDk.getInstance().init(activity);
        assertFalse(promptAfterFiveMinutes());

        InitInfoSharedPre.setTitLikeDay(activity, "");
        XmwSDk.getInstance().init(activity);
        assertTrue(promptAfterFiveMinutes());
    }

    private boolean promptAfterFiveMinutes() {
        // an activity opened now, so that the SDK tracks it
        Robolectric.buildActivity(Activity.class).setup();
        // 306 one-second idles move the clock 5 min 6 s, just past five minutes.
        for (int s = 0; s < 306; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof Dialog_GLike && dialog.isShowing();
    }
}
