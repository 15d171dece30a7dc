package com.talnefen.xmw_lib.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.talnefen.xmw_lib.bean.Launch;
import com.talnefen.xmw_lib.config.InitInfoSharedPre;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaunchPageMangerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(SharePrefUtil.class, "editor", null);
        SharePrefUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    private String stored() {
        return Arrays.toString(new Gson().fromJson(InitInfoSharedPre.getLaunchPage(context), Launch[].class))
                + " " + InitInfoSharedPre.getw_sort(context);
    }

    private static ArrayList<Launch> pages(Launch... pages) {
        return new ArrayList<>(Arrays.asList(pages));
    }

    @Test
    public void pagesCountTheirShowsUpToTheirLimit() {
        LaunchPageManger.saveLaunchPage(context, pages(new Launch("p_y_2", 2, 0),
                new Launch("p_y_p_1", -1, 0), new Launch("p_y_p_2", 0, 0)));
        assertEquals("[Launch{page=p_y_2, num=2, shown=0}, Launch{page=p_y_p_1, num=-1, shown=0}] ", stored());

        LaunchPageManger.recordPageShowCount(context, "p_y_2");
        assertEquals("[Launch{page=p_y_2, num=2, shown=1}, Launch{page=p_y_p_1, num=-1, shown=0}] [p_y_2, p_y_p_1]", stored());
        LaunchPageManger.recordPageShowCount(context, "p_y_2");
        LaunchPageManger.recordPageShowCount(context, "p_y_p_1");
        assertEquals("[Launch{page=p_y_p_1, num=-1, shown=1}] [p_y_p_1]", stored());

        // a new config keeps the counts of saved pages and drops pages with num 0
        LaunchPageManger.saveLaunchPage(context, pages(new Launch("p_y_p_1", 3, 0),
                new Launch("p_y_p_2", 1, 0), new Launch("p_y_2", 0, 0)));
        assertEquals("[Launch{page=p_y_p_1, num=3, shown=1}, Launch{page=p_y_p_2, num=1, shown=0}] [p_y_p_1, p_y_p_2]", stored());
    }
}
