/*
 * Posts through PostApi with caching on and key "k" to a private ApiServer on a free port, then
 * stops it to check which replies come back from the cache. A good reply stored while the server
 * is up must return unchanged once it is down.
 */
package com.talnefen.xmw_lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talnefen.xmw_lib.bean.ApiData;
import com.zenletia.sdk.db.TitCacheDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import apiserver.ApiServer;
import apiserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ApiSchedulerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The cache database instance is cleared, so no reply stored by an earlier test can
        // answer.
        ReflectionHelpers.setStaticField(TitCacheDB.class, "instance", null);
    }

    private ApiData post(String url, boolean cache) {
        // The one-element array lets the callback lambda store the reply; the wait ends once it is
        // set.
        final ApiData[] reply = new ApiData[1];
        new PostApi<ApiData>(context).setUrl(url).setBody("").setCache(cache).addCacheKey("k")
                .setCallback(data -> reply[0] = data).asyncExecute();
        TestServer.await(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void storedGoodReplyStandsInWhenTheServerIsDown() throws Exception {
        ApiServer own = new ApiServer(new File("stubs/apiserver"));
        // start(0) takes a free port and returns it.
        String host = "http://127.0.0.1:" + own.start(0);
        ApiData good = post(host + "/ip", true);
        assertTrue(good.isSuccess());
        ApiData refused = post(host + "/api", true);
        assertEquals(Integer.valueOf(403), refused.status);
        own.stop();

        // With the server stopped, the same URL is answered from the cache with the same raw body.
        ApiData cached = post(host + "/ip", true);
        assertTrue(cached.isSuccess());
        assertEquals(good.raw, cached.raw);
        // nothing stored: a refused reply, or a request without the cache
        assertNotNull(post(host + "/api", true).exception);
        assertNotNull(post(host + "/ip", false).exception);
    }
}
