/*
 * Adapts Animation.AnimationListener so that a subclass implements only the end event. Start and
 * repeat do nothing, and onAnimationEnd forwards to onEndAnimation.
 */
package com.gartelin.toqutech.listener;

import android.view.animation.Animation;

public abstract class AnimationEndListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
        //do nothing
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        //do nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        onEndAnimation(animation);
    }

    public abstract void onEndAnimation(Animation animation);
}
