package com.talnefen.xmw_lib.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Xmw_Progressbar_pointTest {

    @Test
    public void fillsThePartOfTheWidthGivenAsProgress() {
        Xmw_Progressbar_point bar = new Xmw_Progressbar_point(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 200, 10);
        for (int progress : new int[]{0, 40, 100}) {
            bar.setProgress(progress);
            Canvas canvas = new Canvas(Bitmap.createBitmap(200, 10, Bitmap.Config.ARGB_8888));
            bar.draw(canvas);
            assertEquals(2f * progress, shadowOf(canvas).getLastDrawnRect().right, 0.01f);
        }
    }
}
