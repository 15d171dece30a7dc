package com.talnefen.xmw_lib.utils;

import android.animation.ObjectAnimator;
import android.view.View;

public class ObjectAnimatorUtils {

    /**
     * Endless scale animation of the view on both axes.
     * @param view the view to animate
     */
    public static void scaleAnimator(View view){
         // Scales each axis from its current value to 1.2 over 1500 ms and repeats forever. The
         // animators are not returned, so callers cannot cancel them.
         ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.2f);
          xAnimator.setDuration(1500);
         xAnimator.setRepeatCount(ObjectAnimator.INFINITE);
           ObjectAnimator yAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.2f);
         yAnimator.setDuration(1500);
         yAnimator.setRepeatCount(ObjectAnimator.INFINITE);
           xAnimator.start();
           yAnimator.start();
    }
}
