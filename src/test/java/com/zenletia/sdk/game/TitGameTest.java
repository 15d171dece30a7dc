/*
 * Checks TitGame's reward calls against local API servers. getRewardList falls back to a packed
 * list when nothing is stored and the host is dead, stores a server's reply, and serves that reply
 * after the server goes down. A refused uploadReward is written to the urgent exception log. setUp
 * starts the shared TestServer, saves BaseUrl.TIT_API_URL for tearDown to restore, and clears the
 * TitGame, TitCacheDB, PackData and XMW_DB_Manager instances so that init starts from empty
 * storage.
 */
package com.zenletia.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talnefen.xmw_lib.bean.ApiData;
import com.talnefen.xmw_lib.config.BaseUrl;
import com.talnefen.xmw_lib.db.XMW_DB_Manager;
import com.talnefen.xmw_lib.model.PackData;
import com.zenletia.sdk.bean.JsonBean;
import com.zenletia.sdk.db.TitCacheDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import apiserver.ApiServer;
import apiserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class TitGameTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private String apiUrl;

    @Before
    public void setUp() {
        TestServer.start();
        apiUrl = BaseUrl.TIT_API_URL;
        context = RuntimeEnvironment.getApplication();
        for (Class<?> c : new Class<?>[]{TitGame.class, TitCacheDB.class, PackData.class, XMW_DB_Manager.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        TitGame.getInstance().init(context);
    }

    @After
    public void tearDown() {
        BaseUrl.TIT_API_URL = apiUrl;
    }

    /**
     * The reply arrives through a callback. The one-element array lets the lambda hand it out, and
     * await blocks until it is set.
     */
    private ApiData rewards() {
        final ApiData[] reply = new ApiData[1];
        TitGame.getInstance().getRewardList(data -> reply[0] = data);
        TestServer.await(() -> reply[0] != null);
        return reply[0];
    }

    private ApiData upload(String id) {
        final ApiData[] reply = new ApiData[1];
        TitGame.getInstance().uploadReward(id, data -> reply[0] = data);
        TestServer.await(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void withTheServerDownThePackedListThenTheStoredReplyIsUsed() throws Exception {
        // nothing stored yet: the packed GameRewards asset
        BaseUrl.TIT_API_URL = TestServer.deadHost() + "/api";
        ApiData packed = rewards();
        assertTrue(packed.isSuccess());
        // With no stored reply and no reachable host, the packed list of seven entries is used.
        assertEquals(7, JsonBean.parse(packed.data).size());

        // a server with a shorter list answers once, then goes down: its stored reply is used
        File dir = folder.getRoot();
        // A second server over a temp folder serves a one-entry rewards file, so a count of 1
        // against 7 shows which source answered.
        Files.copy(new File("stubs/apiserver/apps.properties").toPath(), new File(dir, "apps.properties").toPath());
        Files.write(new File(dir, "rewards.json").toPath(),
                "[{\"id\":1,\"name\":\"gold\",\"num\":1}]".getBytes(StandardCharsets.UTF_8));
        ApiServer own = new ApiServer(dir);
        BaseUrl.TIT_API_URL = "http://127.0.0.1:" + own.start(0) + "/api";
        assertEquals(1, JsonBean.parse(rewards().data).size());
        own.stop();

        // After stop the host no longer answers. One entry, not seven, proves the stored reply
        // wins over the packed list.
        ApiData stored = rewards();
        assertTrue(stored.isSuccess());
        assertEquals(1, JsonBean.parse(stored.data).size());
    }

    @Test
    public void refusedUploadIsLoggedAsUrgent() {
        // 99 is a reward id that the shared server refuses.
        ApiData data = upload("99");

        assertFalse(data.isSuccess());
        // Reads at most ten entries of that log. Column 1 holds the message, which names the
        // method and carries the server's text.
        List<String[]> logs = XMW_DB_Manager.getInstance(context).queryLogs("urgency_log_exception", 10);
        assertEquals(1, logs.size());
        assertTrue(logs.get(0)[1].contains("uploadReward"));
        assertTrue(logs.get(0)[1].contains("no such reward 99"));
    }
}
