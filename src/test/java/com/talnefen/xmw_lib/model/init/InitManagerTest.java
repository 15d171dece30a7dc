/*
 * Runs InitManager.init against the local server and checks which saved settings, ad config and
 * static channel lists a good reply leaves behind. It also checks that refused, empty or malformed
 * replies end in initFail and that the failure reaches the server's log. setUp rebinds
 * SharePrefUtil and clears the TitCacheDB and XMW_DB_Manager singletons so each test uses its own
 * application's preferences and databases. setUp also saves BaseUrl.INITURL, which some tests
 * repoint, so tearDown can restore it. init clears outcome and then waits for either callback.
 */
package com.talnefen.xmw_lib.model.init;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.talnefen.xmw_lib.bean.Launch;
import com.talnefen.xmw_lib.config.BaseUrl;
import com.talnefen.xmw_lib.config.InitInfoSharedPre;
import com.talnefen.xmw_lib.db.XMW_DB_Manager;
import com.talnefen.xmw_lib.listener.InitListener;
import com.talnefen.xmw_lib.model.AdDataFileManager;
import com.talnefen.xmw_lib.utils.LaunchPageManger;
import com.talnefen.xmw_lib.utils.SharePrefUtil;
import com.sun.net.httpserver.HttpServer;
import com.zenletia.sdk.ads.model.AdDataManager;
import com.zenletia.sdk.db.TitCacheDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import apiserver.ApiServer;
import apiserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class InitManagerTest {
    private ApiServer server;
    private Context context;
    private String initUrl;
    private String outcome;
    /**
     * All init calls share this one listener, and it keeps only the latest result, so every init
     * call clears outcome first.
     */
    private final InitListener listener = new InitListener() {
        @Override
        public void initSuccess() {
            outcome = "success";
        }

        @Override
        public void initFail() {
            outcome = "fail";
        }
    };

    @Before
    public void setUp() {
        server = TestServer.start();
        context = RuntimeEnvironment.getApplication();
        // Nulling editor before getInstance makes SharePrefUtil set itself up again for this
        // test's application instead of keeping an earlier one.
        ReflectionHelpers.setStaticField(SharePrefUtil.class, "editor", null);
        SharePrefUtil.getInstance(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(TitCacheDB.class, "instance", null);
        ReflectionHelpers.setStaticField(XMW_DB_Manager.class, "instance", null);
        initUrl = BaseUrl.INITURL;
    }

    @After
    public void tearDown() {
        BaseUrl.INITURL = initUrl;
    }

    private void init() {
        outcome = null;
        InitManager.getInstance().init(context, listener);
        TestServer.await(() -> outcome != null);
    }

    @Test
    public void initTakesTheServersConfig() {
        // WALL_ADS is set to a marker first, so the final assertion shows that init wrote HOST +
        // "/wall" from the reply rather than keeping an old value.
        BaseUrl.WALL_ADS = "unset";
        init();
        assertEquals("success", outcome);
        assertEquals("admob-interstitial", AdDataManager.getInstance().getChannelAdUnits("s_1", "u", "2").get(0).id);
        assertEquals(1, InitInfoSharedPre.getVersion(context));
        assertEquals(60, InitInfoSharedPre.getRewardADCacheTime(context));
        assertEquals(Arrays.asList(1, 2), AdDataFileManager.AD_CHANNEL_LIST);
        assertEquals(Arrays.asList(2, 1), AdDataFileManager.W_AD_CHANNEL_LIST);
        // The launch pages are saved in the order the reply lists them.
        assertEquals("[p_y_p_1, p_y_2, p_y_p_2]", InitInfoSharedPre.getw_sort(context));
        assertEquals(true, InitInfoSharedPre.getLaunchPage(context).contains("\"page\":\"p_y_p_1\",\"num\":3"));
        assertEquals(BaseUrl.HOST + "/wall", BaseUrl.WALL_ADS);
    }

    @Test
    public void bundledConfigServesTheFirstRun() {
        // No request is made here; AdDataFileManager.init reads the config packaged with the app,
        // so ad units and cache times exist before any server reply.
        AdDataFileManager.init(context);
        assertEquals("fb-splash-native", AdDataManager.getInstance().getChannelAdUnits("s_2", "w", "4").get(0).id);
        assertEquals(30, AdDataManager.getInstance().getAdCacheTime("u", "1"));
    }

    @Test
    public void refusedOrEmptyRepliesFailAndAreLogged() {
        InitInfoSharedPre.setVersion(context, 1);
        SharePrefUtil.commitData();
        // signed with another key: the server refuses it (401)
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("wads.app.key", "another-key");
        // The metadata change makes this init sign its request with a different key, which the
        // server rejects.
        init();
        assertEquals("fail", outcome);
        // The failure report is sent after initFail fires, so the log line is awaited rather than
        // checked at once.
        TestServer.await(() -> server.logs.stream().anyMatch(l -> l.contains("\"exception_info\":\"sign error\"")));

        // With no server at the address the reply is null, and that case is logged as "result is
        // null".
        BaseUrl.INITURL = TestServer.deadHost() + "/init";
        init();
        assertEquals("fail", outcome);
        TestServer.await(() -> server.logs.stream().anyMatch(l -> l.contains("result is null")));
    }

    @Test
    public void unknownSavedChannelsAndMalformedRepliesStillEndTheInit() throws Exception {
        // The init starts from these saved values: "s_9" is a channel type that init does not
        // know, and "s_1, s_2" has a space after the comma.
        InitInfoSharedPre.setAdChannelType(context, "s_9");
        InitInfoSharedPre.setWAdChannelType(context, "s_1, s_2");
        SharePrefUtil.commitData();
        outcome = null;
        InitManager.getInstance().init(context, listener);
        // These are read synchronously during init, before any reply: the unknown type ends as 1
        // and the spaced list still parses as [1, 2].
        assertEquals(1, AdDataFileManager.AD_CHANNEL_TYPE);
        assertEquals(Arrays.asList(1, 2), AdDataFileManager.W_AD_CHANNEL_LIST);
        TestServer.await(() -> outcome != null);
        assertEquals("success", outcome);

        // replies without a status, or without data
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[] reply = {"{\"msg\":\"busy\"}"};
        // The handler Base64-encodes its body in the way the init reply is read; reply is a
        // one-element array so the lambda sees the value changed later.
        other.createContext("/init", exchange -> {
            byte[] body = Base64.getEncoder().encode(reply[0].getBytes(StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        try {
            BaseUrl.INITURL = "http://127.0.0.1:" + other.getAddress().getPort() + "/init";
            init();
            assertEquals("fail", outcome);
            // A reply with a status but no data also ends in initFail.
            reply[0] = "{\"status\":200}";
            init();
            assertEquals("fail", outcome);
        } finally {
            // stop(0) runs in finally so the extra server is shut down even when an assertion
            // fails.
            other.stop(0);
        }
    }

    @Test
    public void launchPagesKeepNewAndNowUnlimitedPages() {
        // The first save stores "p_y_p_10" with a limit of 3.
        LaunchPageManger.saveLaunchPage(context, new ArrayList<>(Arrays.asList(new Launch("p_y_p_10", 3, 1))));
        // "p_y_p_1" is part of a saved page's name; "p_y_p_10" now has no limit
        LaunchPageManger.saveLaunchPage(context, new ArrayList<>(Arrays.asList(
                new Launch("p_y_p_1", 2, 0), new Launch("p_y_p_10", -1, 0))));
        // Both pages stay listed, in the order of the second save, even though one name contains
        // the other.
        assertEquals("[p_y_p_1, p_y_p_10]", InitInfoSharedPre.getw_sort(context));
    }
}
