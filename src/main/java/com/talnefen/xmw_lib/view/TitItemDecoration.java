/*
 * RecyclerView decoration whose spacing unit is whole pixels per density step. getItemOffsets
 * reserves the space and onDraw paints into it, so both depend on the same mode and size.
 */
package com.talnefen.xmw_lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider of the goods list. Mode 0 (grid) leaves a gap on every side of an item; mode 1 (list)
 * draws a line under each item.
 */
public class TitItemDecoration extends RecyclerView.ItemDecoration {

    private final int mode;
    private final int size;
    private final Paint paint = new Paint();

    public TitItemDecoration(Context context, int mode) {
        this.mode = mode;
        // Density is truncated, with a floor of 1: density 2.75 gives 2 and 0.75 gives 1.
        size = Math.max(1, (int) (context.getResources().getDisplayMetrics().density));
        paint.setColor(Color.LTGRAY);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mode == 0) {
            // Grid mode leaves 4 units on every side, so neighbouring items sit 8 units apart.
            outRect.set(size * 4, size * 4, size * 4, size * 4);
        } else {
            // List mode reserves exactly one line's height below each item, which onDraw then
            // fills.
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mode == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Fills the reserved strip from the child's bottom down to bottom + size, across the
            // child's width.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
        }
    }
}
