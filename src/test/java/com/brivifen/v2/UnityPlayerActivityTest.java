/*
 * Each test resets the app, builds UnityPlayerActivity with an intent whose action is the package
 * name plus ".wads", and game() starts it and waits for the ads to be ready. The screen's answers
 * are read from UnityPlayer.messages, where each call is stored as "Sdk.method(text)"; sent picks
 * out the text for one method. The login test points BaseUrl.TIT_LOGIN_URL at a dead host, and
 * tearDown puts back the value saved in setUp. Other tests change the ad and billing stubs, and
 * AppDriver.reset undoes those changes before the next test.
 */
package com.brivifen.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.talnefen.xmw_lib.XmwSDk;
import com.talnefen.xmw_lib.config.BaseUrl;
import com.talnefen.xmw_lib.login.TITloginSDK;
import com.talnefen.xmw_lib.login.TitLogin;
import com.talnefen.xmw_lib.pay.TitPay;
import com.talnefen.xmw_lib.pay.TitPaySdk;
import com.unity3d.player.UnityPlayer;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.base.CommonAdCallback;
import com.zenletia.sdk.game.TitGame;
import com.zenletia.sdk.pay.BuyCallback;
import com.zenletia.sdk.pay.TitPay2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;
import apiserver.TestServer;

/**
 * The game's screen: its start, the callbacks it passes on, and the Unity game's calls, each
 * answered through UnityPlayer.UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UnityPlayerActivityTest {
    private Application app;
    private ApiServer server;
    private ActivityController<UnityPlayerActivity> controller;
    /**
     * The login URL as it was before the test, so tearDown can put back the static the login test
     * changes.
     */
    private String loginUrl;

    @Before
    public void setUp() {
        AppDriver.reset();
        server = TestServer.start();
        loginUrl = BaseUrl.TIT_LOGIN_URL;
        app = RuntimeEnvironment.getApplication();
        // The controller is only built here; game() calls setup, so the activity starts only in
        // tests that ask for it.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, new Intent(app.getPackageName() + ".wads"));
    }

    @After
    public void tearDown() {
        BaseUrl.TIT_LOGIN_URL = loginUrl;
    }

    private UnityPlayerActivity game() {
        UnityPlayerActivity game = controller.setup().get();
        // The first wait is for the ads to be initialised, the second runs the looper until a
        // reward video has loaded, so every test starts with a video it can show.
        TestServer.await(() -> XmwSDk.getInstance().isAdInitialed());
        AppDriver.await(XmwSDk::isRewardReady);
        return game;
    }

    /** The messages sent to Unity's "Sdk" object by the method named. */
    private static List<String> sent(String method) {
        List<String> texts = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String m : UnityPlayer.messages) {
                // The offset method.length() + 5 skips "Sdk." (4 characters) and "(", and length()
                // - 1 drops the closing ")": "Sdk.Foo(abc)" with method "Foo" gives substring(8,
                // 11) = "abc". The list is locked while it is read, so entries are not added while
                // it is being copied.
                if (m.startsWith("Sdk." + method + "(")) texts.add(m.substring(method.length() + 5, m.length() - 1));
            }
        }
        return texts;
    }

    @Test
    public void gameStartSetsUpThePlayerAndTheSdkAndPassesCallbacksOn() {
        UnityPlayerActivity game = game();
        // The player view must be the first child of the content view and must hold focus once the
        // activity is set up.
        assertSame(game.mUnityPlayer, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(game.mUnityPlayer.isFocused());
        // in-game ads preloaded
        assertTrue(XmwSDk.getInstance().getTitAds().getInAd().getLoadSuccessChannelAdCount() > 0);
        assertSame(TitLogin.getInstance(), TITloginSDK.mLoginApi);
        assertSame(app, ReflectionHelpers.getField(TitGame.getInstance(), "context"));
        assertSame(TitPay.getInstance(), TitPaySdk.mPayApi);

        List<String> calls = new ArrayList<>();
        // The player is swapped for one that records calls after setup, so calls lists only what
        // the activity passes on from here. Going by the expected list, restart passes on only
        // start, both key events and both motion events are injected, the running-low trim level
        // and the activity and permission results pass on nothing, and onLowMemory and the
        // critical trim level each give lowMemory.
        game.mUnityPlayer = new UnityPlayer(game) {
            @Override public boolean injectEvent(InputEvent event) { calls.add("event " + event.getClass().getSimpleName()); return true; }
            @Override public void newIntent(Intent intent) { calls.add("newIntent " + intent.getAction()); }
            @Override public void start() { calls.add("start"); }
            @Override public void resume() { calls.add("resume"); }
            @Override public void pause() { calls.add("pause"); }
            @Override public void stop() { calls.add("stop"); }
            @Override public void destroy() { calls.add("destroy"); }
            @Override public void lowMemory() { calls.add("lowMemory"); }
            @Override public void configurationChanged(Configuration c) { calls.add("configurationChanged"); }
            @Override public void windowFocusChanged(boolean hasFocus) { calls.add("focus " + hasFocus); }
        };
        controller.pause().stop().restart().resume();
        game.onWindowFocusChanged(true);
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(0, "abc", 0, 0));
        game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        game.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        controller.newIntent(new Intent("again"));
        assertEquals("again", game.getIntent().getAction());
        game.onLowMemory();
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        game.onConfigurationChanged(new Configuration());
        game.onActivityResult(1, Activity.RESULT_OK, null);
        game.onRequestPermissionsResult(1, new String[]{"p"}, new int[]{0});
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("pause", "stop", "start", "resume", "focus true", "event KeyEvent",
                "event KeyEvent", "event MotionEvent", "event MotionEvent", "newIntent again", "lowMemory",
                "lowMemory", "configurationChanged", "pause", "stop", "destroy"), calls);
        // Destroying the screen also leaves the ads no longer initialised.
        assertFalse(XmwSDk.getInstance().isAdInitialed());
    }

    @Test
    public void loginSendsTheUserAndAFailedLoginLogsOut() throws Exception {
        UnityPlayerActivity game = game();
        game.login();
        AppDriver.await(() -> !sent("SdkCallLoginSuccess").isEmpty());
        // The first success message is JSON whose userid equals TITloginSDK.uid and whose username
        // starts with "guest_".
        JSONObject user = new JSONObject(sent("SdkCallLoginSuccess").get(0));
        assertEquals(TITloginSDK.uid, user.getString("userid"));
        assertTrue(user.getString("username").startsWith("guest_"));

        // Against the dead host the second login fails, and the user ends up logged out; the count
        // of success messages stays at 1, so a failure sends no success.
        BaseUrl.TIT_LOGIN_URL = TestServer.deadHost() + "/login";
        game.login();
        AppDriver.await(() -> !TitLogin.getInstance().isLogin());
        assertEquals(1, sent("SdkCallLoginSuccess").size());
    }

    @Test
    public void rewardVideoSendsTheRewardWhenWatchedAndFailWhenClosedEarly() {
        UnityPlayerActivity game = game();
        game.showRewardVideo("x");
        AppDriver.await(() -> !UnityPlayer.messages.isEmpty());
        // An extra second of clock after the first message shows that the reward is sent only
        // once, with this exact text.
        AppDriver.run(1000);
        assertEquals(Arrays.asList("{reward={\n\t\"userId\": \"d4gs5d5ghs4d54h5\",\n\t\"content\": \"once again\"\n}}"),
                sent("GetRewardFormVideo"));
        assertEquals(1, UnityPlayer.messages.size());

        // The second show waits for a video to reload, and both stubs then close before the
        // reward, which sends one fail message with empty text, two messages in all.
        AppDriver.await(XmwSDk::isRewardReady);
        MobileAds.setCloseBeforeReward(true);
        AudienceNetworkAds.setCloseBeforeReward(true);
        game.showRewardVideo("x");
        AppDriver.await(() -> UnityPlayer.messages.size() > 1);
        AppDriver.run(1000);
        assertEquals(Arrays.asList(""), sent("GetRewardFormVideoFail"));
        assertEquals(2, UnityPlayer.messages.size());
    }

    @Test
    public void interstitialShows() {
        UnityPlayerActivity game = game();
        List<String> events = new ArrayList<>();
        XmwSDk.getInstance().addInAdCallback(new CommonAdCallback() {
            @Override public void onShown(ChannelAd ad) { events.add("shown " + ad.getAdUnit().id); }
            @Override public void onClosed(ChannelAd ad) { events.add("closed " + ad.getAdUnit().id); }
        });
        game.showInAD();
        AppDriver.await(() -> events.size() == 2);
        // The callback hears the shown and closed events for the ad unit "admob-interstitial".
        assertEquals(Arrays.asList("shown admob-interstitial", "closed admob-interstitial"), events);
    }

    @Test
    public void buySendsSuccessOnlyForAPaidPurchase() {
        UnityPlayerActivity game = game();
        List<String> outcomes = new ArrayList<>();
        TitPay2.getInstance().addCallback(new BuyCallback() {
            @Override public void onBuySuccess(String productId) { outcomes.add("success"); }
            @Override public void onBuyDelay(String productId) { outcomes.add("delay"); }
            @Override public void onBuyFailed(String productId, Throwable e, String message) { outcomes.add("failed"); }
            @Override public void onBuyCanceled(String productId) { outcomes.add("canceled"); }
        });
        game.buy("gold_100");
        AppDriver.await(() -> !outcomes.isEmpty());
        // Left at its reset state, the billing stub gives a canceled purchase and no message to
        // the game. Only after PURCHASED does the game get SdkCallBuySuccess, with empty text.
        assertEquals(Arrays.asList("canceled"), outcomes);
        assertTrue(sent("SdkCallBuySuccess").isEmpty());

        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        game.buy("gold_100");
        AppDriver.await(() -> !sent("SdkCallBuySuccess").isEmpty());
        assertEquals(Arrays.asList(""), sent("SdkCallBuySuccess"));
    }

    @Test
    public void serverTimeRewardListAndRewardUploadReachTheGame() {
        UnityPlayerActivity game = game();
        long before = System.currentTimeMillis();
        game.GetSdkSeverTime();
        game.getRewardList();
        game.uploadReward(7);
        // Three calls give only two messages to Unity, the time and the reward list; the upload is
        // checked on the server, whose rewards must contain "7".
        AppDriver.await(() -> UnityPlayer.messages.size() == 2 && server.rewards.contains("7"));
        long time = Long.parseLong(sent("SdkCallGetTimeSuccess").get(0));
        // The time is in milliseconds and falls between the test's clock before the call and after
        // the reply.
        assertTrue(time >= before && time <= System.currentTimeMillis());
        String rewards = sent("SdkCallGetSevenLoginRewards").get(0);
        // The reward list reaches the game as the server's JSON body, starting with status 200 and
        // naming a "chest" item.
        assertTrue(rewards.startsWith("{\"status\":200") && rewards.contains("\"name\":\"chest\""));
    }
}
