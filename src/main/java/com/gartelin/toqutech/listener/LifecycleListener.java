/*
 * Callback pair for something being shown and being hidden.
 */
package com.gartelin.toqutech.listener;

public interface LifecycleListener {

    void onShow();

    void onHide();
}
