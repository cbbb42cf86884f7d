/*
 * Stand-in for ViewAnimator's com.github.florent37.viewanimator.AnimationBuilder: collects the
 * property animations of some views for one step of a ViewAnimator chain and turns them into
 * ObjectAnimators with the builder's duration, interpolator and repeat settings.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnimationBuilder {

    private final ViewAnimator viewAnimator;
    private final View[] views;
    /** property name -> values, in the order they were asked for */
    private final Map<String, float[]> properties = new LinkedHashMap<>();
    private long duration = 3000L;
    private Interpolator interpolator;
    private int repeatCount = 0;
    private int repeatMode = ValueAnimator.RESTART;

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    public AnimationBuilder scale(float... scale) {
        properties.put("scaleX", scale);
        properties.put("scaleY", scale);
        return this;
    }

    public AnimationBuilder translationX(float... x) {
        properties.put("translationX", x);
        return this;
    }

    public AnimationBuilder translationY(float... y) {
        properties.put("translationY", y);
        return this;
    }

    public AnimationBuilder alpha(float... alpha) {
        properties.put("alpha", alpha);
        return this;
    }

    /**
     * Grows the views in from small with a short overshoot while they fade in.
     */
    public AnimationBuilder bounceIn() {
        alpha(0, 1, 1, 1);
        return scale(0.3f, 1.05f, 0.9f, 1);
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationBuilder accelerate() {
        this.interpolator = new AccelerateInterpolator();
        return this;
    }

    /**
     * The number of times each animation repeats after its first run (ValueAnimator.INFINITE for ever).
     */
    public AnimationBuilder repeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    /**
     * ValueAnimator.RESTART or ValueAnimator.REVERSE.
     */
    public AnimationBuilder repeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public AnimationBuilder onStart(AnimationListener.Start listener) {
        viewAnimator.onStart(listener);
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop listener) {
        viewAnimator.onStop(listener);
        return this;
    }

    /**
     * Animates other views in the same step, together with these.
     */
    public AnimationBuilder andAnimate(View... views) {
        return viewAnimator.addAnimationBuilder(views);
    }

    /**
     * Animates other views in a new step that starts when this step ends.
     */
    public AnimationBuilder thenAnimate(View... views) {
        return viewAnimator.thenAnimate(views);
    }

    public void start() {
        viewAnimator.start();
    }

    List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();
        for (View view : views) {
            for (Map.Entry<String, float[]> property : properties.entrySet()) {
                animators.add(configure(ObjectAnimator.ofFloat(view, property.getKey(), property.getValue())));
            }
        }
        // A step with nothing to animate still lasts its duration.
        if (animators.isEmpty()) {
            animators.add(configure(ValueAnimator.ofFloat(0, 1)));
        }
        return animators;
    }

    private ValueAnimator configure(ValueAnimator animator) {
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(repeatMode);
        return animator;
    }
}
