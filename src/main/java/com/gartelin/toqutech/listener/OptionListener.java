/*
 * Callbacks for selecting a prop by id, resetting, adding and finishing.
 */
package com.gartelin.toqutech.listener;

public interface OptionListener {
    void onSelect(int propId);

    void onReset();

    void onAdd();

    void onFinish();
}
