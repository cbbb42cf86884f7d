/*
 * Overlay that stays hidden until showPrompt sets a text, plays a scale animation on it and shows
 * itself. It hides again 1.5 seconds later through a handler. hidePrompt can also be called
 * directly to stop the animation and hide at once. Calling showPrompt again restarts the 1.5
 * second window.
 */
package com.gartelin.toqutech.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartelin.toqutech.R;

public class PromptView extends LinearLayout{
    private LinearLayout promptLayout;
    private TextView promptText;
    /**
     * The handler is created with the view, so it posts to the looper of the constructing thread.
     * The delayed hide therefore runs on that thread.
     */
    private Handler handler = new Handler();


    public PromptView(Context context) {
        super(context);
        initView(context);
    }

    public PromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setVisibility(GONE);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater li = LayoutInflater.from(context);
        // The layout is inflated without attaching, so its root's params are read against this
        // parent, then added explicitly below.
        View contentView = li.inflate(R.layout.layout_next_event_view, this, false);
        promptLayout = (LinearLayout) contentView.findViewById(R.id.prompt_layout);
        promptText = (TextView) contentView.findViewById(R.id.prompt_view);
        addView(contentView);
    }

    public TextView getTextView(){
        return promptText;
    }

    public void showPrompt(String prompt) {
        setVisibility(VISIBLE);
        promptText.setText(prompt);
        // 缩放动画
        Animation zoomInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.prompt_scale);
        promptText.setAnimation(zoomInAnimation);
        zoomInAnimation.start();

        // 1.5秒后隐藏提示; the hide an earlier prompt still waits for is dropped first
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hidePrompt();

            }
        }, 1500);
    }

    /**
     * This does not cancel a pending delayed hide. That later call only repeats the same hide.
     */
    public void hidePrompt(){
        promptText.clearAnimation();
        setVisibility(GONE);
    }
}
