/*
 * Calls TitTimeManager.getTime with BaseUrl.SY_TIME pointed at an address with no server, and
 * checks that the listener's fail is called. The URL is a shared static, so setUp saves it and
 * tearDown restores it for the other tests.
 */
package com.talnefen.xmw_lib.utils;

import static org.junit.Assert.assertEquals;

import com.talnefen.xmw_lib.config.BaseUrl;
import com.talnefen.xmw_lib.listener.OnTitListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class TitTimeManagerTest {
    private String timeUrl;
    private String answer;

    @Before
    public void setUp() {
        TestServer.start();
        timeUrl = BaseUrl.SY_TIME;
    }

    @After
    public void tearDown() {
        BaseUrl.SY_TIME = timeUrl;
    }

    /**
     * answer is cleared and then awaited; fail writes the marker "fail", so a returned time and a
     * failure can be told apart through one field.
     */
    private void getTime() {
        answer = null;
        TitTimeManager.getTime(RuntimeEnvironment.getApplication(), new OnTitListener() {
            @Override
            public void success(String time) {
                answer = time;
            }

            @Override
            public void fail() {
                answer = "fail";
            }
        });
        TestServer.await(() -> answer != null);
    }

    @Test
    public void unreachableServerFails() {
        BaseUrl.SY_TIME = TestServer.deadHost() + "/time";
        getTime();
        assertEquals("fail", answer);
    }
}
