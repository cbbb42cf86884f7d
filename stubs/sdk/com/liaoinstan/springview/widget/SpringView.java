/*
 * Stand-in for SpringView (com.liaoinstan.springview.widget.SpringView): a pull-to-refresh frame
 * around one scrolling view (its first child). Pulling the content down past the header's height
 * while it is at its top refreshes (OnFreshListener.onRefresh); pulling it up past the footer's
 * height while it is at its bottom loads more (onLoadmore). The header or footer then stays shown
 * until onFinishFreshAndLoad. callFresh starts a refresh from code.
 */
package com.liaoinstan.springview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SpringView extends FrameLayout {

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /**
     * A header or footer: its view, and what it shows while a refresh or load runs and after.
     */
    public interface DragHander {
        View getView(LayoutInflater inflater, ViewGroup viewGroup);

        void onStartAnim();

        void onFinishAnim();
    }

    private OnFreshListener listener;
    private DragHander header;
    private DragHander footer;
    private View headerView;
    private View footerView;
    private View contentView;
    private boolean enable = true;
    /** 0 idle, 1 refreshing (header shown), -1 loading more (footer shown) */
    private int state = 0;
    /** 0 not dragging, 1 pulling down, -1 pulling up */
    private int dragging = 0;
    private float downY;
    private float offset;
    private ValueAnimator animator;
    private final int touchSlop;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setHeader(DragHander header) {
        if (headerView != null) {
            removeView(headerView);
        }
        this.header = header;
        headerView = header.getView(LayoutInflater.from(getContext()), this);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setFooter(DragHander footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        this.footer = footer;
        footerView = footer.getView(LayoutInflater.from(getContext()), this);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Shows the header and refreshes, as a pull would.
     */
    public void callFresh() {
        if (state == 0 && header != null) {
            startFresh(1);
        }
    }

    /**
     * Ends a refresh or load: the header or footer slides away.
     */
    public void onFinishFreshAndLoad() {
        if (state != 0) {
            (state > 0 ? header : footer).onFinishAnim();
            state = 0;
            animateTo(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A refresh called before the first layout shows its header once the height is known.
        if (state != 0 && (animator == null || !animator.isRunning())) {
            offset = state > 0 ? headerView.getHeight() : -footerView.getHeight();
        }
        move(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return startDrag(ev.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                return enable && state == 0;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dragging != 0 || startDrag(dy)) {
                    move(dragging > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean startDrag(float dy) {
        if (!enable || state != 0 || contentView == null) {
            return false;
        }
        if (dy > touchSlop && header != null && !contentView.canScrollVertically(-1)) {
            dragging = 1;
        } else if (dy < -touchSlop && footer != null && !contentView.canScrollVertically(1)) {
            dragging = -1;
        }
        return dragging != 0;
    }

    private void release() {
        if (dragging > 0 && offset >= headerView.getHeight()) {
            startFresh(1);
        } else if (dragging < 0 && -offset >= footerView.getHeight()) {
            startFresh(-1);
        } else if (dragging != 0) {
            animateTo(0);
        }
        dragging = 0;
    }

    private void startFresh(int which) {
        state = which;
        if (which > 0) {
            header.onStartAnim();
            animateTo(headerView.getHeight());
        } else {
            footer.onStartAnim();
            animateTo(-footerView.getHeight());
        }
        if (listener != null) {
            if (which > 0) {
                listener.onRefresh();
            } else {
                listener.onLoadmore();
            }
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                move((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Moves the content by offset; the header follows above it and the footer below it.
     */
    private void move(float offset) {
        this.offset = offset;
        if (contentView != null) {
            contentView.setTranslationY(offset);
        }
        if (headerView != null) {
            headerView.setTranslationY(offset - headerView.getHeight());
        }
        if (footerView != null) {
            footerView.setTranslationY(offset + footerView.getHeight());
        }
    }
}
