/*
 * Draws an ImageView and then a rectangle over the top fraction of it that is still cooling down;
 * setProgress clamps the value and requests a redraw.
 */
package com.gartelin.toqutech.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Card icon that shows a cooldown: while progress is below 100 a dark cover lies over the top part
 * of the image that has not yet recovered, and it shrinks as progress rises. At 100 the image is
 * uncovered.
 */
public class ProgressImageView extends ImageView {
    /**
     * Starts at 100, so a new view shows no cover until setProgress is called.
     */
    private int progress = 100;
    private Paint coverPaint;

    public ProgressImageView(Context context) {
        super(context);
        initView();
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        coverPaint = new Paint();
        coverPaint.setColor(0x99000000);
    }

    /**
     * @param progress 0 (fully covered) to 100 (uncovered)
     */
    public void setProgress(int progress) {
        // Clamped so the cover height stays within the view: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 100) {
            // Cover height is height × (100 − progress) / 100. At progress 25 in a 200 px view,
            // the top 150 px are covered; the float divisor keeps fractional heights.
            canvas.drawRect(0, 0, getWidth(), getHeight() * (100 - progress) / 100f, coverPaint);
        }
    }
}
