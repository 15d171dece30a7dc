/*
 * Drives TitLogin against the local API server under Robolectric and checks that one login result
 * reaches both listeners in order: first the one set with setOnLoginListener, then the one added
 * with addLoginListener. It also checks the static login state the result leaves behind. setUp
 * resets the singleton, the gaid and the login state before each test so that no earlier user or
 * listener carries over. login blocks until both listeners have answered, because the result comes
 * back asynchronously.
 */
package com.talnefen.xmw_lib.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talnefen.xmw_lib.bean.TitLoginConfig;
import com.talnefen.xmw_lib.login.bean.TitUseInfo;
import com.talnefen.xmw_lib.login.interfac.OnTitLoginInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;
import apiserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class TitLoginTest {
    private ApiServer server;
    private Context context;
    /** What the listener set with setOnLoginListener and an added listener heard. */
    private final List<String> heard = new ArrayList<>();
    private TitUseInfo user;

    /**
     * Tags each callback with name so that heard records which listener ran and in what order;
     * only success stores the user, so user stays null after a refused login.
     */
    private OnTitLoginInterface listener(final String name) {
        return new OnTitLoginInterface() {
            @Override
            public void success(TitUseInfo info) {
                user = info;
                heard.add(name + " success");
            }

            @Override
            public void fail(int code, String msg) {
                heard.add(name + " fail " + code + " " + msg);
            }
        };
    }

    @Before
    public void setUp() {
        server = TestServer.start();
        context = RuntimeEnvironment.getApplication();
        // Clearing the static instance makes getInstance build a fresh TitLogin, so listeners
        // registered in an earlier test are not called again and heard cannot grow past two
        // entries.
        ReflectionHelpers.setStaticField(TitLogin.class, "instance", null);
        TITloginSDK.gaid = null;
        // Logging out before the listeners are attached clears any pid, uid or login flag left by
        // an earlier test without recording a callback.
        TitLogin.getInstance().logout();
        TitLogin.getInstance().setOnLoginListener(listener("game"));
        TitLogin.getInstance().addLoginListener(listener("pay"));
    }

    private void login(int type) {
        TitLogin.getInstance().login(context, type);
        // Two entries means each listener has answered once; the wait depends on every login
        // producing exactly one callback per listener.
        TestServer.await(() -> heard.size() == 2);
    }

    @Test
    public void fastLoginSetsOneStateAndLogoutClearsIt() {
        TITloginSDK.gaid = "ad-id-1";
        login(0);

        assertEquals("[game success, pay success]", heard.toString());
        // The last recorded request is the login call, and its parameters show that the gaid is
        // sent as g_id.
        Map<String, String> sent = server.requests.get(server.requests.size() - 1);
        assertEquals("FastLogin", sent.get("func"));
        assertEquals("ad-id-1", sent.get("g_id"));
        assertTrue(user.getpId().startsWith("p") && user.getUid().startsWith("u"));
        assertEquals(user.getpId(), TitLogin.pid);
        assertEquals(user.getUid(), TITloginSDK.uid);
        assertEquals(0, TitLogin.logintype);
        assertTrue(TitLoginConfig.TitIsLogin);
        assertTrue(TITloginSDK.mLoginApi.isLogin());

        // Logging out through mLoginApi clears the same statics that TitLogin set, so both views
        // read one shared state.
        TITloginSDK.mLoginApi.logout();
        assertNull(TitLogin.pid);
        assertNull(TITloginSDK.uid);
        assertFalse(TitLoginConfig.TitIsLogin);
        assertFalse(TITloginSDK.mLoginApi.isLogin());
    }

    @Test
    public void refusedLoginTellsEveryListenerAndLeavesNoUser() {
        // account login (plat_type 1) with no account
        login(1);

        // The same code and message reach both listeners, with game before pay.
        assertEquals("[game fail 401 username or password error, pay fail 401 username or password error]", heard.toString());
        assertNull(TitLogin.pid);
        assertFalse(TitLogin.getInstance().isLogin());
    }
}
