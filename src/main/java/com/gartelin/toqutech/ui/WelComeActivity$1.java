package com.gartelin.toqutech.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Click listener that only forwards to activity.skip(). It holds the activity for as long as the
 * view keeps the listener.
 */
class WelComeActivity$1 implements View.OnClickListener {

    final WelComeActivity activity;

    WelComeActivity$1(WelComeActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        activity.skip();
        NBSEventTraceEngine.onClickEventExit();
    }
}
