/*
 * Stand-in for ViewAnimator's com.github.florent37.viewanimator.AnimationListener: the callbacks
 * a step of a ViewAnimator chain calls when it starts and when it stops.
 */
package com.github.florent37.viewanimator;

public interface AnimationListener {

    interface Start {
        void onStart();
    }

    interface Stop {
        void onStop();
    }
}
