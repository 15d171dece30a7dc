/*
 * Feeds AdDataManager.init a compact config and checks how ad units, cache times, app ids and
 * launch-page limits are read back, including entries the parser must skip. Launch pages from
 * q_sort are stored in TitCacheDB, which setUp resets so each test gets a new database.
 */
package com.zenletia.sdk.ads.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zenletia.sdk.bean.AdUnit;
import com.zenletia.sdk.bean.LaunchScreen;
import com.zenletia.sdk.db.TitCacheDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdDataManagerTest {
    /**
     * The s_1 keys mix valid units with ones that are dropped: "u_1" has no index, "u_1_x" has a
     * non-numeric index and "u_2_0" holds an object; "p_y_p_1" has no num.
     */
    static final String CONFIG = "{\"status\":200,\"msg\":\"\",\"data\":{"
            + "\"as\":{\"s_1\":\"ca-app-pub-1\"},"
            + "\"s_1\":{\"u_1_0\":\"unit-a\",\"u_1_2\":\"unit-b\",\"w_1_0\":\"unit-w\",\"u_1\":\"short\","
            + "\"u_1_x\":\"bad-index\",\"u_2_0\":{\"not\":\"primitive\"}},"
            + "\"cache_time\":{\"u_1\":30},"
            + "\"q_sort\":[{\"page\":\"p_y_2\",\"num\":2},{\"page\":\"p_y_p_1\"}]}}";

    private Context context;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(TitCacheDB.class, "instance", null);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void initKeepsTheConfigAndItsPageLimits() {
        AdDataManager adData = AdDataManager.getInstance();
        adData.init(context, CONFIG);

        List<AdUnit> units = adData.getChannelAdUnits("s_1", "u", "1");
        // Only u_1_0 and u_1_2 are kept for type u on page 1; the index 2 becomes sort 2, and each
        // unit keeps its channel key.
        assertEquals(2, units.size());
        assertEquals("unit-a", units.get(0).id);
        assertEquals(2, units.get(1).sort);
        assertEquals("s_1", units.get(1).channelKey);
        assertEquals("unit-w", adData.getChannelAdUnits("s_1", "w", "1").get(0).id);
        // Page 2 had only the object-valued entry, so the lookup returns null rather than an empty
        // list.
        assertNull(adData.getChannelAdUnits("s_1", "u", "2"));
        assertNull(adData.getChannelAdUnits("s_2", "u", "1"));
        assertEquals(30, adData.getAdCacheTime("u", "1"));
        // A page with no cache_time entry gives 0.
        assertEquals(0, adData.getAdCacheTime("u", "3"));
        assertEquals("ca-app-pub-1", adData.getChannelAppId("s_1"));
        assertNull(adData.getChannelAppId("s_2"));

        TitCacheDB db = TitCacheDB.getInstance(context);
        LaunchScreen page = db.loadLaunchScreen("p_y_2");
        assertEquals(2, page.maxShowCount);
        assertEquals(0, page.showCount);
        // A page listed without num is stored with a limit of 0.
        assertEquals(0, db.loadLaunchScreen("p_y_p_1").maxShowCount);
        db.addLaunchScreenShowCount("p_y_2");
        assertEquals(1, db.loadLaunchScreen("p_y_2").showCount);

        // a second config updates the row in place and keeps its count
        adData.init(context, CONFIG.replace("\"num\":2", "\"num\":5"));
        page = db.loadLaunchScreen("p_y_2");
        assertEquals(5, page.maxShowCount);
        assertEquals(1, page.showCount);
    }

    @Test
    public void malformedConfigLeavesNoData() {
        AdDataManager adData = AdDataManager.getInstance();
        // Text that is not JSON leaves nothing to read back: unit lookups return null and cache
        // times return 0.
        adData.init(context, "{not json");
        assertNull(adData.getChannelAdUnits("s_1", "u", "1"));
        assertEquals(0, adData.getAdCacheTime("u", "1"));
    }
}
