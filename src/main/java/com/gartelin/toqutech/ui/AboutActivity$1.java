package com.gartelin.toqutech.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Click handler that closes the owning activity.
 */
class AboutActivity$1 implements View.OnClickListener {
    final AboutActivity activity;

    AboutActivity$1(final AboutActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View v) {
        // finish() runs between the enter and exit trace calls, so the whole click is recorded.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        this.activity.finish();
        NBSEventTraceEngine.onClickEventExit();
    }
}
