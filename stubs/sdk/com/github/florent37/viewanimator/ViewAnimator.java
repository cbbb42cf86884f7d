/*
 * Stand-in for ViewAnimator (com.github.florent37.viewanimator.ViewAnimator): one step of an
 * animation chain. A step plays the animators of all its AnimationBuilders together in an
 * AnimatorSet; when it ends, its Stop listeners run and the next step (thenAnimate) starts. Start
 * listeners run as the step starts.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    private final List<AnimationBuilder> builders = new ArrayList<>();
    private final List<AnimationListener.Start> startListeners = new ArrayList<>();
    private final List<AnimationListener.Stop> stopListeners = new ArrayList<>();
    private ViewAnimator prev;
    private ViewAnimator next;

    public static AnimationBuilder animate(View... views) {
        return new ViewAnimator().addAnimationBuilder(views);
    }

    AnimationBuilder addAnimationBuilder(View... views) {
        AnimationBuilder builder = new AnimationBuilder(this, views);
        builders.add(builder);
        return builder;
    }

    AnimationBuilder thenAnimate(View... views) {
        ViewAnimator step = new ViewAnimator();
        step.prev = this;
        next = step;
        return step.addAnimationBuilder(views);
    }

    void onStart(AnimationListener.Start listener) {
        startListeners.add(listener);
    }

    void onStop(AnimationListener.Stop listener) {
        stopListeners.add(listener);
    }

    /**
     * Starts the chain from its first step, whichever step it is called on.
     */
    void start() {
        ViewAnimator first = this;
        while (first.prev != null) {
            first = first.prev;
        }
        first.play();
    }

    private void play() {
        List<Animator> animators = new ArrayList<>();
        for (AnimationBuilder builder : builders) {
            animators.addAll(builder.createAnimators());
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (AnimationListener.Start listener : startListeners) {
                    listener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (AnimationListener.Stop listener : stopListeners) {
                    listener.onStop();
                }
                if (next != null) {
                    next.play();
                }
            }
        });
        set.start();
    }
}
