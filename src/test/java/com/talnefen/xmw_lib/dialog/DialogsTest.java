/*
 * Checks the SDK's dialogs under Robolectric: the share dialog, the tips, restart and rating
 * dialogs with their sizes in both orientations, and the goods list. setUp clears SharePrefUtil's
 * static editor and builds it again on the application, so the preference calls the dialogs make
 * use this test's application. Views are found by resource name through ResUtils.getId, and the
 * expected sizes come from the screen's display metrics in pixels.
 */
package com.talnefen.xmw_lib.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talnefen.xmw_lib.bean.TitpayListInfo;
import com.talnefen.xmw_lib.config.InitInfoSharedPre;
import com.talnefen.xmw_lib.utils.ResUtils;
import com.talnefen.xmw_lib.utils.ScreenUtil;
import com.talnefen.xmw_lib.utils.SharePrefUtil;
import com.talnefen.xmw_lib.utils.TimeUtil;
import com.talnefen.xmw_lib.utils.TitShareUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Clearing the static editor before getInstance keeps an editor built on an earlier test's
        // application from being reused.
        ReflectionHelpers.setStaticField(SharePrefUtil.class, "editor", null);
        SharePrefUtil.getInstance(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void shareShowsAndCopiesTheStoreLinkAndItsButtonCloses() {
        TitShareUtils.show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Dialog_Share && dialog.isShowing());
        // The share dialog must show this store link, copy it to the clipboard, record today as
        // the like day, and close when tit_btn is clicked.
        String link = "https://play.google.com/store/apps/details?id=com.bow.bow.fmkj";
        TextView des = dialog.findViewById(ResUtils.getId(activity, "tit_tv_des"));
        assertEquals(link, des.getText().toString());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(TimeUtil.getToday(), InitInfoSharedPre.getTitLikeDay(activity));
        dialog.findViewById(ResUtils.getId(activity, "tit_btn")).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tipsRestartAndRatingTakeTheirLayoutAndSizeInBothOrientations() {
        for (String orientation : new String[]{"port", "land"}) {
            // The qualifiers apply only to activities built afterwards, so the activity is built
            // again on each pass; the w > h check confirms the orientation took hold.
            RuntimeEnvironment.setQualifiers(orientation);
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            boolean land = orientation.equals("land");
            int w = activity.getResources().getDisplayMetrics().widthPixels;
            int h = activity.getResources().getDisplayMetrics().heightPixels;
            assertEquals(land, w > h);
            final List<View> clicks = new ArrayList<>();

            Dialog_tips tips = new Dialog_tips(activity, "msg", "Retry");
            tips.setOnLinstener(clicks::add);
            tips.show();
            // Landscape is 2/3 of the width by 7/10 of the height, portrait is 5/6 by 5/16, with
            // integer division: a portrait width of 320 gives 1600 / 6 = 266.
            assertSize(tips, land ? w * 2 / 3 : w * 5 / 6, land ? h * 7 / 10 : h * 5 / 16);
            assertEquals("msg", this.<TextView>find(tips, "xmw_tv_msg").getText().toString());
            Button ok = find(tips, "xmw_btn_ok");
            Button cancel = find(tips, "xmw_btn_cancel");
            assertEquals("Retry", ok.getText().toString());
            // With a button text given, ok shows that text and cancel starts hidden; the setters
            // swap them, yet performClick still reaches the listener on a hidden button, and
            // clicks leave the dialog open.
            assertEquals(View.GONE, cancel.getVisibility());
            tips.setBtnCancelVisibility(true);
            tips.setBtnOkVisibility(false);
            assertEquals(View.VISIBLE, cancel.getVisibility());
            assertEquals(View.GONE, ok.getVisibility());
            cancel.performClick();
            ok.performClick();
            assertEquals(Arrays.asList(cancel, ok), clicks);
            assertTrue(tips.isShowing());

            // Without a button text, ok takes the xmw_ok string resource.
            Dialog_tips plain = new Dialog_tips(activity, "msg");
            plain.show();
            assertEquals(activity.getString(ResUtils.getString(activity, "xmw_ok")),
                    this.<Button>find(plain, "xmw_btn_ok").getText().toString());

            clicks.clear();
            Dialog_Restart restart = new Dialog_Restart(activity, "again?");
            restart.setOnLinstener(clicks::add);
            restart.show();
            // The restart dialog takes the same sizes as tips and shows cancel from the start.
            assertSize(restart, land ? w * 2 / 3 : w * 5 / 6, land ? h * 7 / 10 : h * 5 / 16);
            assertEquals("again?", this.<TextView>find(restart, "xmw_tv_msg").getText().toString());
            cancel = find(restart, "xmw_btn_cancel");
            ok = find(restart, "xmw_btn_ok");
            assertEquals(View.VISIBLE, cancel.getVisibility());
            cancel.performClick();
            ok.performClick();
            assertEquals(Arrays.asList(cancel, ok), clicks);

            Dialog_GLike like = new Dialog_GLike(activity);
            like.show();
            // The rating width is 300dp in landscape; in portrait it is the larger of 275dp and
            // 7/10 of the width. For example, a width of 320 px at density 1 gives max(275, 224) =
            // 275.
            assertEquals(land ? ScreenUtil.dip2px(activity, 300) : Math.max(ScreenUtil.dip2px(activity, 275), w * 7 / 10),
                    like.getWindow().getAttributes().width);
            // Dismissed so the next orientation's pass starts without it on screen.
            like.dismiss();
        }
    }

    private static void assertSize(Dialog dialog, int width, int height) {
        assertEquals(width, dialog.getWindow().getAttributes().width);
        assertEquals(height, dialog.getWindow().getAttributes().height);
    }

    /**
     * The view type is inferred from the caller's assignment; the id is looked up by name in the
     * activity's resources.
     */
    private <T extends View> T find(Dialog dialog, String id) {
        return dialog.findViewById(ResUtils.getId(activity, id));
    }

    @Test
    public void goodsShowAsListOrThreeColumnGridAndATapPicksTheItem() {
        for (int type = 1; type <= 2; type++) {
            // Four items, where only the first carries a type; type 1 must lay out as a list, type
            // 2 as the grid described below.
            TitpayListInfo info = new Gson().fromJson("{\"data\":[{\"type\":" + type + "},{},{},{}]}", TitpayListInfo.class);
            final List<TitpayListInfo.DataBean> picked = new ArrayList<>();
            Dialog_Goods dialog = new Dialog_Goods(activity, 0, info, picked::add);
            dialog.show();
            // Idling lets the RecyclerView lay out its children before they are counted.
            shadowOf(Looper.getMainLooper()).idle();

            RecyclerView list = dialog.findViewById(ResUtils.getId(activity, "tit_recycleview"));
            assertEquals(4, list.getChildCount());
            // the layout's 300dp, though it is inflated without a parent
            assertTrue(((View) list.getParent()).getWidth() >= 300 * activity.getResources().getDisplayMetrics().density);
            // grid: items 0-2 share the first row, item 3 opens the second; list: one per row
            assertEquals(type == 2, list.getChildAt(1).getTop() == list.getChildAt(0).getTop());
            assertEquals(type == 2, list.getChildAt(2).getTop() == list.getChildAt(0).getTop());
            assertTrue(list.getChildAt(3).getTop() > list.getChildAt(0).getTop());

            // Tapping the third child passes on that same DataBean object, index 2, and closes the
            // dialog.
            list.getChildAt(2).performClick();
            assertEquals(1, picked.size());
            assertSame(info.getData().get(2), picked.get(0));
            assertFalse(dialog.isShowing());
        }
    }
}
