/*
 * Resets the SDKs' process-wide state and the ad, billing and Unity stubs, then drives
 * Robolectric's main looper in 100 ms slices while the local test server's HTTP threads run for
 * real. A test calls reset before it first touches the Application. It then uses splash and
 * runSplash, or run and await, to move the clock until the result it waits for has arrived. Clock
 * time moves only through idleMainLooper, so replies posted from other threads are handled only
 * when these methods run the looper.
 */
package com.brivifen.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.BillingClient;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.talnefen.xmw_lib.XmwSDk;
import com.talnefen.xmw_lib.base.BaseData;
import com.talnefen.xmw_lib.db.XMW_DB_Manager;
import com.talnefen.xmw_lib.login.TitLogin;
import com.talnefen.xmw_lib.model.PackData;
import com.talnefen.xmw_lib.pay.TitPay;
import com.talnefen.xmw_lib.utils.ResUtils;
import com.talnefen.xmw_lib.utils.SharePrefUtil;
import com.unity3d.player.UnityPlayer;
import com.zenletia.sdk.SdkContext;
import com.zenletia.sdk.ads.TitApp;
import com.zenletia.sdk.ads.model.AdDataManager;
import com.zenletia.sdk.ads.wel.ZenletiaSplashActivity;
import com.zenletia.sdk.bean.JsonBean;
import com.zenletia.sdk.db.TitCacheDB;
import com.zenletia.sdk.game.TitGame;
import com.zenletia.sdk.pay.TitPay2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import apiserver.TestServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the app as a whole: clears the process-wide state before the manifest's
 * Application is created (the test classes load it lazily, so call reset first), and runs the
 * main looper on Robolectric's clock.
 */
public final class AppDriver {
    private AppDriver() {
    }

    /**
     * TestServer.start comes first, so the server is up before anything below can reach it; the
     * rest puts each static back to its default, so a test starts from the same state whatever ran
     * before it in the same JVM.
     */
    public static void reset() {
        TestServer.start();
        // Each listed class has its static field named instance set to null, so no object built by
        // an earlier test is reused.
        for (Class<?> c : new Class<?>[]{TitCacheDB.class, XMW_DB_Manager.class, PackData.class, XmwSDk.class,
                TitApp.class, SdkContext.class, TitLogin.class, TitPay.class, TitPay2.class, TitGame.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ReflectionHelpers.setStaticField(SharePrefUtil.class, "editor", null);
        // The ad data is replaced by a JsonBean built from null, so ad settings loaded by an
        // earlier test are dropped.
        ReflectionHelpers.setField(AdDataManager.getInstance(), "data", new JsonBean(null));
        BaseData.isinit = false;
        Thread.setDefaultUncaughtExceptionHandler(null);
        TitLogin.pid = null;
        UnityPlayer.messages.clear();
        // With no arguments, no unit or placement fails; tests that set failing units, a load
        // delay or early closing rely on this reset to undo them.
        MobileAds.setFailingUnits();
        MobileAds.setLoadDelay(0);
        MobileAds.setCloseBeforeReward(false);
        AudienceNetworkAds.setFailingPlacements();
        AudienceNetworkAds.setLoadDelay(0);
        AudienceNetworkAds.setCloseBeforeReward(false);
        // The billing stub's next purchase state goes back to 0 and its owned list is emptied, so
        // a purchase made in one test is not seen by the next.
        ReflectionHelpers.setStaticField(BillingClient.class, "nextPurchaseState", 0);
        ReflectionHelpers.<List<?>>getStaticField(BillingClient.class, "owned").clear();
    }

    /**
     * Runs the main looper through ms of Robolectric's clock, 100 ms at a time, letting the HTTP
     * threads answer in between.
     */
    public static void run(long ms) {
        // t steps by 100, so a length that is not a multiple of 100 rounds up: run(150) idles
        // twice, for 200 ms of clock.
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                // The short real sleep gives the HTTP threads wall time to post their replies
                // before the next slice handles them.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper and its clock until done holds; fails after 30 s.
     */
    public static void await(BooleanSupplier done) {
        // The deadline is wall time from nanoTime, not Robolectric's clock; each pass advances the
        // clock by 100 ms. done is checked before the first run, so a condition that already holds
        // returns at once without idling.
        long end = System.nanoTime() + 30_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out waiting");
            run(100);
        }
    }

    /**
     * Creates the launcher splash; pages gets the name of each page it shows.
     */
    public static ZenletiaSplashActivity splash(List<String> pages) {
        ActivityController<ZenletiaSplashActivity> controller = Robolectric.buildActivity(ZenletiaSplashActivity.class);
        // Registered before setup so that fragments created during onCreate are recorded too;
        // false means fragments nested inside another fragment are not reported.
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle state) {
                pages.add(f.getClass().getSimpleName());
            }
        }, false);
        return controller.setup().get();
    }

    /**
     * Runs the splash until it opens the game, pressing "next" when it shows, as a user does.
     * Fails after 60 s of the clock.
     */
    public static Intent runSplash(FragmentActivity splash) {
        // 600 steps of 100 ms give 60 s of clock; each step runs the looper, clicks next if it is
        // shown, then checks for a started activity.
        for (int step = 0; step < 600; step++) {
            run(100);
            Fragment page = splash.getSupportFragmentManager().findFragmentById(android.R.id.content);
            // No fragment may be attached yet, or it may have no view yet; either case leaves next
            // null and the step only waits.
            View next = page == null || page.getView() == null ? null
                    : page.getView().findViewById(ResUtils.getId(splash, "zenletia_ib_next"));
            if (next != null && next.isShown()) next.performClick();
            // getNextStartedActivity takes the intent off the shadow's queue, so a later call will
            // not return it again.
            Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (game != null) return game;
        }
        throw new AssertionError("the splash never opened the game");
    }
}
