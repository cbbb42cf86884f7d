/*
 * Draws a red disc behind its children and eighteen lamps on the padding ring in alternating
 * yellow and white. A Runnable posted while attached flips which half is lit every half second and
 * posts itself again. Detaching removes it, so the blinking stops with the view. The padding set
 * at construction both keeps the children inside the rim and fixes the lamp geometry in onDraw.
 */
package com.gartelin.toqutech.ui.view.luckpan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Round frame around the lucky wheel (LotteryDisk) and its go button: a rim with a ring of lamps
 * that blink in turn, every other lamp lit, while the frame is on screen. The children are laid out
 * as in a FrameLayout, inside the rim.
 */
public class LuckPanLayout extends FrameLayout {
    private static final int LAMP_COUNT = 18;
    private static final long BLINK_MILLIS = 500L;

    private Paint rimPaint;
    private Paint lampPaint;
    // Which half of the lamps is lit; flips on every blink.
    private boolean evenLit;

    /**
     * Posts itself again after each flip, so the single post in onAttachedToWindow keeps the
     * blinking going until removeCallbacks.
     */
    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            evenLit = !evenLit;
            invalidate();
            postDelayed(this, BLINK_MILLIS);
        }
    };

    public LuckPanLayout(Context context) {
        super(context);
        initView();
    }

    public LuckPanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // A FrameLayout draws nothing of its own unless told to.
        setWillNotDraw(false);
        rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rimPaint.setColor(Color.rgb(211, 47, 47));
        lampPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The rim is the padding band around the children.
        int rim = (int) (24 * getResources().getDisplayMetrics().density);
        // 24 dp: at density 2 this is 48 px on every side. onDraw reads getPaddingTop as the rim
        // width, so changing the padding later also moves and resizes the lamps.
        setPadding(rim, rim, rim, rim);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first flip comes after one interval, not at once.
        postDelayed(blink, BLINK_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super so no flip runs on a detached view.
        removeCallbacks(blink);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Uses the smaller half-dimension, so the disc fits inside a frame that is not square.
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, rimPaint);

        // Lamps sit in the middle of the rim band.
        float lampOrbit = radius - getPaddingTop() / 2f;
        float lampRadius = getPaddingTop() / 5f;
        for (int i = 0; i < LAMP_COUNT; i++) {
            double angle = 2 * Math.PI * i / LAMP_COUNT;
            // A lamp is yellow when its parity matches evenLit: with evenLit true, lamps 0, 2, 4…
            // are yellow, and the next blink swaps the two halves.
            lampPaint.setColor((i % 2 == 0) == evenLit ? Color.YELLOW : Color.WHITE);
            // Angle 0 points straight up and the angle grows clockwise because y is cy minus the
            // cosine; 18 lamps sit 20 degrees apart.
            canvas.drawCircle(cx + (float) (lampOrbit * Math.sin(angle)),
                    cy - (float) (lampOrbit * Math.cos(angle)), lampRadius, lampPaint);
        }
    }
}
