/*
 * Custom View that paints its whole area grey and then a green bar from the left whose width
 * follows progress.
 */
package com.talnefen.xmw_lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat progress bar: a grey track with the part done, 0 to 100, filled green from the left.
 */
public class Xmw_Progressbar_point extends View {

    private int progress;
    private final Paint paint = new Paint();

    public Xmw_Progressbar_point(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // invalidate schedules a redraw with the new value.
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.rgb(0, 160, 80));
        // Dividing by 100f keeps the fraction: width 300 and progress 40 give 120 pixels.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
