package com.gartelin.toqutech.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Click handler that forwards every click to the view's handleClick().
 */
class AllPassView$1 implements View.OnClickListener {
    final AllPassView allPassView;

    AllPassView$1(final AllPassView allPassView) {
        this.allPassView = allPassView;
    }
    
    @Override
    public void onClick(final View v) {
        // handleClick() runs between the enter and exit trace calls.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        this.allPassView.handleClick();
        NBSEventTraceEngine.onClickEventExit();
    }
}
