/*
 * Stand-in for the lottery wheel com.cs.lotteryplate.LotteryDisk: a round disk split into one
 * sector per prize, each with the prize's name (and its icon, once given). Sector 0 starts at the
 * top and the others follow clockwise. rotateTo turns the disk several times and stops with the
 * chosen sector under the top (where the pointer is), then calls the listener.
 */
package com.cs.lotteryplate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class LotteryDisk extends View {

    public interface OnRotateEndListener {
        /** @param index the sector now under the pointer */
        void onRotateEnd(int index);
    }

    private static final int[] SECTOR_COLORS = {Color.rgb(255, 193, 7), Color.rgb(255, 87, 34), Color.rgb(76, 175, 80)};
    private static final int TURNS = 5;
    private static final long DURATION = 4000L;

    private final List<String> names = new ArrayList<>();
    private final List<Bitmap> icons = new ArrayList<>();
    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final RectF iconRect = new RectF();
    private boolean rotating;

    public LotteryDisk(Context context) {
        this(context, null);
    }

    public LotteryDisk(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * One sector per name, in this order; icons given earlier are dropped.
     */
    public void setPrizes(List<String> prizeNames) {
        names.clear();
        names.addAll(prizeNames);
        icons.clear();
        for (int i = 0; i < names.size(); i++) {
            icons.add(null);
        }
        invalidate();
    }

    /**
     * Draws the icon in sector index, below its name (e.g. from an image loader's callback).
     */
    public void setPrizeIcon(int index, Bitmap icon) {
        icons.set(index, icon);
        invalidate();
    }

    public boolean isRotating() {
        return rotating;
    }

    /**
     * Turns the disk clockwise, TURNS full turns and on until sector index is under the top, then
     * calls listener (which may be null).
     */
    public void rotateTo(final int index, final OnRotateEndListener listener) {
        float sweep = 360f / names.size();
        float start = getRotation() % 360;
        // The sector's middle sits at (index + 0.5) * sweep clockwise from the top.
        float target = 360f * (TURNS + 1) - (index + 0.5f) * sweep;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotation", start, target);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rotating = false;
                if (listener != null) {
                    listener.onRotateEnd(index);
                }
            }
        });
        rotating = true;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = names.size();
        if (count == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / count;
        for (int i = 0; i < count; i++) {
            // Angle 0 of drawArc is at 3 o'clock, so -90 puts sector 0 at the top.
            // Two colours alternate; with an odd count the last sector takes a third, so that it
            // does not match sector 0 beside it.
            sectorPaint.setColor(SECTOR_COLORS[count % 2 == 1 && i == count - 1 && i > 0 ? 2 : i % 2]);
            canvas.drawArc(oval, -90 + i * sweep, sweep, true, sectorPaint);

            canvas.save();
            canvas.rotate((i + 0.5f) * sweep, cx, cy);
            canvas.drawText(names.get(i), cx, cy - radius * 0.75f, textPaint);
            Bitmap icon = icons.get(i);
            if (icon != null) {
                float half = radius * 0.15f;
                float iconY = cy - radius * 0.5f;
                iconRect.set(cx - half, iconY - half, cx + half, iconY + half);
                canvas.drawBitmap(icon, null, iconRect, null);
            }
            canvas.restore();
        }
    }
}
