package com.cymetra.booster.volume.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged vertically: the top is the maximum, the bottom zero.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The horizontal bar underneath lays out along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are swapped so the horizontal bar measures along the view's height. The
        // measured size is then swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating -90 degrees moves the drawing above the view. Shifting by -height in the
        // rotated space brings it back, with progress growing upward.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    /**
     * Sets the progress and moves the thumb to match it.
     */
    public synchronized void setProgressAndThumb(int progress) {
        setProgress(progress);
        // Re-running the swapped size change lays the thumb out again for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The top gives max and the bottom gives 0. With max 11 at half height: 11 - (int)
                // 5.5 = 6.
                setProgressAndThumb(getMax() - (int) (getMax() * event.getY() / getHeight()));
                break;
            default:
                break;
        }
        return true;
    }
}
