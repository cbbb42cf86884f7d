/*
 * Callback pair for a confirm or a cancel choice.
 */
package com.gartelin.toqutech.listener;

public interface ActionListener {
    public void onConfirm();

    public void onCancel();
}
