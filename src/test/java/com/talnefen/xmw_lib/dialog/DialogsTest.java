package com.talnefen.xmw_lib.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talnefen.xmw_lib.bean.TitpayListInfo;
import com.talnefen.xmw_lib.utils.ResUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void goodsShowAsListOrThreeColumnGridAndATapPicksTheItem() {
        for (int type = 1; type <= 2; type++) {
            TitpayListInfo info = new Gson().fromJson("{\"data\":[{\"type\":" + type + "},{},{},{}]}", TitpayListInfo.class);
            final List<TitpayListInfo.DataBean> picked = new ArrayList<>();
            Dialog_Goods dialog = new Dialog_Goods(activity, 0, info, picked::add);
            dialog.show();
            shadowOf(Looper.getMainLooper()).idle();

            RecyclerView list = dialog.findViewById(ResUtils.getId(activity, "tit_recycleview"));
            assertEquals(4, list.getChildCount());
            // grid: items 0-2 share the first row, item 3 opens the second; list: one per row
            assertEquals(type == 2, list.getChildAt(1).getTop() == list.getChildAt(0).getTop());
            assertEquals(type == 2, list.getChildAt(2).getTop() == list.getChildAt(0).getTop());
            assertTrue(list.getChildAt(3).getTop() > list.getChildAt(0).getTop());

            list.getChildAt(2).performClick();
            assertEquals(1, picked.size());
            assertSame(info.getData().get(2), picked.get(0));
            assertFalse(dialog.isShowing());
        }
    }
}
