/*
 * Click listener that asks the subclass's isAllowed whether the click counts. Only a click that
 * counts plays sound effect 0, and the whole handling sits between the NBSEventTraceEngine enter
 * and exit calls.
 */
package com.gartelin.toqutech.listener;

import android.view.View;

import com.gartelin.toqutech.tools.SoundPlayer;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 对可能存在误点击校验的点击事件做的封装
 */
public abstract class ValidatedClickListener implements View.OnClickListener {
    /**
     * 需要在这个方法中执行点击事件的校验
     */
    public abstract boolean isAllowed(View view);

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (isAllowed(v)) {
            SoundPlayer.playEffect(v.getContext(), 0);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
