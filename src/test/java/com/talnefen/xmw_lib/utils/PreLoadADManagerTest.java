package com.talnefen.xmw_lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talnefen.xmw_lib.config.InitInfoSharedPre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PreLoadADManagerTest {

    @Test
    public void customCacheTimeIsFiveToThreeHundredSeconds() {
        Context context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(SharePrefUtil.class, "editor", null);
        SharePrefUtil.getInstance(RuntimeEnvironment.getApplication());
        PreLoadADManager manager = new PreLoadADManager(context);
        int[] times = {-1, 0, 4, 5, 300, 301};
        int[] types = {PreLoadADManager.NOT_CACHE, PreLoadADManager.CACHE_DEFAULT, PreLoadADManager.NOT_CACHE,
                PreLoadADManager.CUSTOM_CACHE, PreLoadADManager.CUSTOM_CACHE, PreLoadADManager.NOT_CACHE};
        for (int i = 0; i < times.length; i++) {
            assertEquals("time " + times[i], types[i], manager.getADCacheType(times[i]));
            assertEquals("time " + times[i], types[i] == PreLoadADManager.CUSTOM_CACHE,
                    CommonUtils.isCustomCacheTime(times[i]));
        }

        assertFalse(manager.isADNeedCache());
        InitInfoSharedPre.setWallADCacheTime(context, 0);
        SharePrefUtil.commitData();
        assertFalse(manager.isADNeedCache());
        InitInfoSharedPre.setNativeADCacheTime(context, 30);
        SharePrefUtil.commitData();
        assertTrue(manager.isADNeedCache());
    }
}
