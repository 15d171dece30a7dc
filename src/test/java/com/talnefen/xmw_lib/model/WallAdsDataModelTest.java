/*
 * Loads the ad wall through WallAdsDataModel from the local server and checks that the campaigns
 * reach the listener and are written to the database, and that an unreachable host ends in fail.
 * BaseUrl.WALL_ADS is a static that one test overwrites, so setUp saves it and tearDown restores
 * it for later tests. The database manager singleton is reset so that each test opens the database
 * of its own Robolectric application.
 */
package com.talnefen.xmw_lib.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;

import com.talnefen.xmw_lib.bean.WallAdsInfo;
import com.talnefen.xmw_lib.config.BaseUrl;
import com.talnefen.xmw_lib.db.XMW_DB_Manager;
import com.talnefen.xmw_lib.db.XmwDBHelp;
import com.talnefen.xmw_lib.listener.OnWallAdsListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import apiserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class WallAdsDataModelTest {
    private Context context;
    private String wallUrl;
    private List<WallAdsInfo> ads;
    private boolean failed;

    @Before
    public void setUp() {
        TestServer.start();
        context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(XMW_DB_Manager.class, "instance", null);
        wallUrl = BaseUrl.WALL_ADS;
    }

    @After
    public void tearDown() {
        BaseUrl.WALL_ADS = wallUrl;
    }

    /**
     * Blocks until either callback fires; ads and failed start as null and false in each new test
     * instance, so the wait cannot end early.
     */
    private void load() {
        WallAdsDataModel.getInstance().init(context, new OnWallAdsListener() {
            @Override
            public void success(List<WallAdsInfo> adsList) {
                ads = adsList;
            }

            @Override
            public void fail() {
                failed = true;
            }
        });
        TestServer.await(() -> ads != null || failed);
    }

    @Test
    public void campaignsAreListedAndStored() {
        // this test's own helper makes the tables first, so it and the store's never both create them
        XmwDBHelp db = new XmwDBHelp(context);
        db.getReadableDatabase();
        load();
        assertEquals(2, ads.size());
        // The order of the two campaigns is not fixed, so the one whose ids is "1002" is picked by
        // id.
        WallAdsInfo farm = ads.get(0).getIds().equals("1002") ? ads.get(0) : ads.get(1);
        assertEquals("Farm Days", farm.getTitle());
        assertEquals(Arrays.asList("/wall/1002/p.png"), farm.getImgs());
        // The rows are stored separately from the listener call, so the count of two is awaited
        // rather than read at once.
        TestServer.await(() -> DatabaseUtils.queryNumEntries(db.getReadableDatabase(), XmwDBHelp.TABLE_NAME) == 2);
        // a fresh database has the upgraded ones' tables too
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), XmwDBHelp.ORDER_DES_TABLE));
    }

    @Test
    public void noReplyFails() {
        // deadHost gives an address with no server behind it, so the request gets no reply and the
        // listener's fail runs.
        BaseUrl.WALL_ADS = TestServer.deadHost() + "/wall";
        load();
        assertEquals(true, failed);
    }
}
