/*
 * Custom View that draws numStars dots in equal slots and keeps a float rating. Touch down and
 * move map the x position to a star number, and setRating stores it and redraws. The listener
 * hears only real changes, marked as from the user; calling setRating from code does not notify
 * it.
 */
package com.talnefen.xmw_lib.view.titratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of stars, drawn as dots: rated ones gold, the others grey. Touching or dragging over a
 * star rates up to it and tells the listener.
 */
public class TitRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(TitRatingBar ratingBar, float rating, boolean fromUser);
    }

    private int numStars = 5;
    private float rating;
    private boolean clearRatingEnabled = true;
    private OnRatingChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int starSize;

    public TitRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each star's preferred slot is 40 dp.
        starSize = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    public void setNumStars(int numStars) {
        this.numStars = numStars;
        requestLayout();
    }

    public void setRating(float rating) {
        this.rating = rating;
        invalidate();
    }

    /**
     * When enabled, touching the star that is already the rating clears the rating to 0.
     */
    public void setClearRatingEnabled(boolean clearRatingEnabled) {
        this.clearRatingEnabled = clearRatingEnabled;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for numStars slots in width and one slot in height; resolveSize lets the parent cap
        // both.
        setMeasuredDimension(resolveSize(starSize * numStars, widthMeasureSpec), resolveSize(starSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The slots share the actual width, so the dots spread or shrink with the laid-out size.
        float step = (float) getWidth() / numStars;
        // The radius is 40% of the smaller side of a slot, which leaves a gap between dots.
        float radius = Math.min(step, getHeight()) * 0.4f;
        for (int i = 0; i < numStars; i++) {
            // i < rating also lights a partly rated star: rating 2.5 colours stars 0, 1 and 2.
            paint.setColor(i < rating ? Color.rgb(255, 180, 0) : Color.LTGRAY);
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Up and cancel events are consumed without changing the rating.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        // x over the width in star units, plus one: width 200, 5 stars and x 90 give 2.25, cast to
        // 2, so star 3. max(width, 1) avoids dividing by zero before layout.
        int star = (int) (event.getX() * numStars / Math.max(getWidth(), 1)) + 1;
        // Clamped to 1..numStars, so a drag past either end still rates 1 or numStars.
        float newRating = Math.max(1, Math.min(numStars, star));
        // Only a fresh touch clears the rating; dragging over the current star keeps it.
        if (action == MotionEvent.ACTION_DOWN && clearRatingEnabled && newRating == rating) {
            newRating = 0;
        }
        // No event is sent when the rating is unchanged.
        if (newRating != rating) {
            setRating(newRating);
            if (listener != null) {
                listener.onRatingChange(this, newRating, true);
            }
        }
        // Returning true for every event keeps the rest of the touch stream coming to this view.
        return true;
    }
}
