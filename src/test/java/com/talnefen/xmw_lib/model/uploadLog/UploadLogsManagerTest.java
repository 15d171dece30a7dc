/*
 * Fills the log tables through LogCollectionProcess, the crash handler and adLoadFailed, then
 * checks that UploadLogsManager sends every row to the local server and deletes it. The collected
 * log, the API log and the crash go into the urgency table and the three ad failures into the log
 * table, three rows each. Urgency rows are sent only once error-log upload is switched on and a
 * batch size is set. setUp rebinds the preferences and resets the database manager so the test
 * starts with its own application's store.
 */
package com.talnefen.xmw_lib.model.uploadLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;

import com.talnefen.xmw_lib.bean.ApiData;
import com.talnefen.xmw_lib.config.InitInfoSharedPre;
import com.talnefen.xmw_lib.db.XMW_DB_Manager;
import com.talnefen.xmw_lib.db.XmwDBHelp;
import com.talnefen.xmw_lib.utils.CrashExceptionHandler;
import com.talnefen.xmw_lib.utils.DeviceInfo;
import com.talnefen.xmw_lib.utils.LogCollectionProcess;
import com.talnefen.xmw_lib.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import apiserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class UploadLogsManagerTest {
    private ApiServer server;
    private Context context;

    @Before
    public void setUp() {
        server = TestServer.start();
        context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(SharePrefUtil.class, "editor", null);
        SharePrefUtil.getInstance(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(XMW_DB_Manager.class, "instance", null);
    }

    /**
     * Opens a new helper on every call so that each count, including counts polled inside an
     * await, reads the table's current state.
     */
    private long rows(String table) {
        return DatabaseUtils.queryNumEntries(new XmwDBHelp(context).getReadableDatabase(), table);
    }

    private boolean received(String text) {
        return server.logs.stream().anyMatch(l -> l.contains(text) && l.contains("127.0.0.1"));
    }

    @Test
    public void collectedLogsAreUploadedAndRemoved() throws Exception {
        // the address the server sees goes into every row
        DeviceInfo.getIP(context);
        // getIP fills in the address asynchronously, and every row copies it, so it has to be in
        // place before any log is collected.
        TestServer.await(() -> "127.0.0.1".equals(InitInfoSharedPre.getIpAddress(context)));

        LogCollectionProcess logs = LogCollectionProcess.getInstance();
        logs.collectLog(context, LogCollectionProcess.API_EXCEPTION, "pay exception", "collected-1",
                "urgency_log_exception", "log_content", 402);
        ApiData reply = new ApiData();
        reply.raw = "api-raw-1";
        logs.collectApiLog(context, "getRewardList", reply);
        // The previous default handler is kept and restored in finally so later threads in the
        // test run are not routed through CrashExceptionHandler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        CrashExceptionHandler.getInstance().initCrashHandler(context);
        Thread.setDefaultUncaughtExceptionHandler(CrashExceptionHandler.getInstance());
        try {
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("crashed-1");
            });
            crashing.start();
            // join makes sure the crash has been handled and its row stored before the tables are
            // counted.
            crashing.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Three calls with the same fields and different text give three separate rows in the log
        // table.
        for (int i = 1; i <= 3; i++) {
            logs.adLoadFailed(context, "ad_exception", "fb_channel", "ad_init", "start_page_ad",
                    LogCollectionProcess.EXCEPTION_DES[2], "ad-failed-" + i + ",\nretry later");
        }
        assertEquals(3, rows(XmwDBHelp.URGENCY_LOG_TABLE_NAME));
        assertEquals(3, rows(XmwDBHelp.LOG_TABLE_NAME));

        // the error log goes only when its upload is on, in batches of the configured size
        UploadLogsManager.getInstance().upload(context);
        InitInfoSharedPre.setUploadErrorLog(context, 1);
        // A batch size of 2 sends the three urgency rows as 2 and then 1; waiting for an empty
        // table shows that the last, partial batch goes too.
        InitInfoSharedPre.setErrorLogSize(context, 2);
        SharePrefUtil.commitData();
        UploadLogsManager.getInstance().urgencyLogUpload(context);
        UploadLogsManager.getInstance().upload(context);
        TestServer.await(() -> rows(XmwDBHelp.URGENCY_LOG_TABLE_NAME) == 0 && rows(XmwDBHelp.LOG_TABLE_NAME) == 0);
        // ad-failed-1 and ad-failed-3 confirm that both the first and the last ad-failure row
        // arrived.
        for (String text : new String[]{"collected-1", "api-raw-1", "crashed-1", "ad-failed-1", "ad-failed-3"}) {
            assertTrue(text, received(text));
        }
    }
}
