/*
 * Drives the app's launch under Robolectric. The tests check what the Application set up when it
 * was created, then run the splash through AppDriver while recording the names of the pages it
 * shows, and assert that the splash hands off to the game activity and finishes. start waits for
 * the init reply before running the splash, so every run uses the server's config and not the
 * bundled one. startWith serves an edited config.json from a fresh ApiServer and restores the init
 * URL afterwards. Making ad units fail decides which pages have something to show.
 */
package com.zenletia.sdk.ads.wel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.brivifen.v2.AppDriver;
import com.brivifen.v2.UnityPlayerActivity;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.savegame.SavesRestoringPortable;
import com.talnefen.xmw_lib.app.Wads_Application;
import com.talnefen.xmw_lib.config.BaseUrl;
import com.talnefen.xmw_lib.config.InitInfoSharedPre;
import com.talnefen.xmw_lib.utils.CrashExceptionHandler;
import com.talnefen.xmw_lib.utils.SharePrefUtil;
import com.zenletia.sdk.ads.model.AdDataManager;
import com.zenletia.sdk.db.TitCacheDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;
import apiserver.TestServer;

/**
 * The app's start: the manifest's Application, the launcher splash with its pages, then the game.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ZenletiaSplashActivityTest {
    private Application app;

    @Before
    public void setUp() {
        // Reset runs before getApplication. With lazy loading on, the Application is only created
        // at that call, so its start-up work sees the reset state.
        AppDriver.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private List<String> start() {
        List<String> pages = new ArrayList<>();
        ZenletiaSplashActivity splash = AppDriver.splash(pages);
        // The stored init version is -1 until the server has answered (see
        // appStartsThroughTheReadyPagesToTheGame). Waiting for 1 makes the splash run on the
        // served config.
        TestServer.await(() -> InitInfoSharedPre.getVersion(app) == 1);
        // runSplash gives back the intent meant for the game. The next lines resolve its action,
        // the package name plus ".wads", through the package manager to check that it reaches
        // UnityPlayerActivity.
        Intent game = AppDriver.runSplash(splash);
        assertEquals(app.getPackageName() + ".wads", game.getAction());
        assertEquals(UnityPlayerActivity.class.getName(), app.getPackageManager().resolveActivity(game, 0).activityInfo.name);
        assertTrue(splash.isFinishing());
        return pages;
    }

    /**
     * Starts the app with the server's config changed (pairs of text to replace in it), served by
     * a second server stand-in over a copy of its data folder.
     */
    private List<String> startWith(String... config) throws IOException {
        Path dir = Files.createTempDirectory("apiserver");
        // Works on a temporary copy so that the shared folder under stubs stays as it is for every
        // other test.
        for (File f : new File("stubs/apiserver").listFiles()) Files.copy(f.toPath(), dir.resolve(f.getName()));
        String json = new String(Files.readAllBytes(dir.resolve("config.json")), StandardCharsets.UTF_8);
        // Pairs are applied in order as plain text replacements, so config must hold an even
        // number of strings. For example, ("\"enter_type\": 1", "\"enter_type\": 0") changes that
        // value from 1 to 0.
        for (int i = 0; i < config.length; i += 2) json = json.replace(config[i], config[i + 1]);
        Files.write(dir.resolve("config.json"), json.getBytes(StandardCharsets.UTF_8));
        ApiServer server = new ApiServer(dir.toFile());
        String initUrl = BaseUrl.INITURL;
        // The port that start(0) returns goes into the init URL, so this run reaches only the
        // server built over the edited copy.
        BaseUrl.INITURL = "http://127.0.0.1:" + server.start(0) + "/init";
        try {
            return start();
        } finally {
            // Restores the static URL and stops the server even when an assertion in start fails,
            // so later tests go back to the default init server.
            BaseUrl.INITURL = initUrl;
            server.stop();
        }
    }

    @Test
    public void appStartsThroughTheReadyPagesToTheGame() {
        // The manifest's Application was created, the save restorer ran for it, and the crash
        // handler was installed as the default handler with the app as its context.
        assertTrue(app instanceof Wads_Application);
        assertSame(app, SavesRestoringPortable.ranFor);
        assertSame(CrashExceptionHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertSame(app, ReflectionHelpers.getField(CrashExceptionHandler.getInstance(), "context"));
        // first run: the bundled wads_data until the server answers
        assertEquals(-1, InitInfoSharedPre.getVersion(app));
        // Before any reply, w_sort comes from the bundled data and lists three pages in display
        // order.
        assertEquals(Arrays.asList("p_y_p_1", "p_y_2", "p_y_p_2"), AdDataManager.getInstance().getData().key("w_sort").strList());

        // the logo page, then the pages of w_sort
        assertEquals(Arrays.asList("Fragment_init", "Fragment_pyp1", "Fragment_in", "Fragment_pyp2"), start());
        // After the logo's Fragment_init, each w_sort entry shows as its own fragment: p_y_p_1 as
        // Fragment_pyp1, p_y_2 as Fragment_in and p_y_p_2 as Fragment_pyp2. Each page shown adds
        // one to its stored show count.
        for (String page : new String[]{"p_y_p_1", "p_y_2", "p_y_p_2"}) {
            assertEquals(page, 1, TitCacheDB.getInstance(app).loadLaunchScreen(page).showCount);
        }
        // The splash is recorded as the launch activity, and it is the only activity in the app's
        // tracked list.
        assertEquals(ZenletiaSplashActivity.class.getName(), SharePrefUtil.getStringData(app, "launch_activity", null));
        List<?> tracked = ReflectionHelpers.getField(app, "mActivityList");
        assertTrue(tracked.size() == 1 && tracked.get(0) instanceof ZenletiaSplashActivity);
    }

    /**
     * Makes every splash unit of both ad networks fail to load, so none of the w_sort pages has an
     * ad to show.
     */
    private static void failAllSplashAds() {
        MobileAds.setFailingUnits("admob-splash-banner-top", "admob-splash-banner-bottom",
                "admob-splash-interstitial", "admob-splash-native");
        AudienceNetworkAds.setFailingPlacements("fb-splash-banner-top", "fb-splash-banner-bottom",
                "fb-splash-interstitial", "fb-splash-native");
    }

    @Test
    public void withNothingReadyEnterTypeOneGoesStraightToTheGame() {
        failAllSplashAds();
        assertEquals(Arrays.asList("Fragment_init"), start());
    }

    @Test
    public void withNothingReadyAnyOtherEnterTypeGoesToTheGameToo() throws IOException {
        failAllSplashAds();
        // The same outcome with the enter type rewritten from 1 to 0: only the logo page, then the
        // game.
        assertEquals(Arrays.asList("Fragment_init"), startWith("\"enter_type\": 1", "\"enter_type\": 0"));
    }

    @Test
    public void loadTimesNotInWholeTicksStillRunThePages() throws IOException {
        // Load times of 3.3 and 0.05 seconds are not whole numbers, yet all three pages still run
        // in order.
        assertEquals(Arrays.asList("Fragment_init", "Fragment_pyp1", "Fragment_in", "Fragment_pyp2"),
                startWith("\"pb_load_time\": 3", "\"pb_load_time\": 3.3", "\"pn_load_time\": 3", "\"pn_load_time\": 0.05"));
    }

    @Test
    public void pagesShownTheirNumberOfTimesAreSkipped() {
        TitCacheDB db = TitCacheDB.getInstance(app);
        for (int i = 0; i < 3; i++) db.addLaunchScreenShowCount("p_y_p_1"); // num 3: reached
        for (int i = 0; i < 2; i++) db.addLaunchScreenShowCount("p_y_p_2"); // num 3: not yet
        for (int i = 0; i < 5; i++) db.addLaunchScreenShowCount("p_y_2"); // num -1: no limit
        AudienceNetworkAds.setFailingPlacements("fb-splash-native"); // AdMob serves p_y_p_2
        assertEquals(Arrays.asList("Fragment_init", "Fragment_in", "Fragment_pyp2"), start());
        // p_y_p_2 started at 2. Showing it once more brings it to 3, which is its limit.
        assertEquals(3, db.loadLaunchScreen("p_y_p_2").showCount);
    }
}
