/*
 * Draws a standard ProgressBar turned a quarter turn, so that it fills from bottom to top.
 */
package com.gartelin.toqutech.myui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class VerticalProgressBar extends ProgressBar {
    public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalProgressBar(Context context) {
        super(context);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Width and height are swapped, so the bar lays out its drawables for a horizontal length
        // equal to the view's height.
        super.onSizeChanged(h, w, oldh, oldw);

    }

    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    protected synchronized void onDraw(Canvas canvas) {
        // After the -90 degree rotation and the shift by the height, the bar's x = 0 lands on the
        // bottom edge and x = height on the top edge.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);

        super.onDraw(canvas);
    }
}
