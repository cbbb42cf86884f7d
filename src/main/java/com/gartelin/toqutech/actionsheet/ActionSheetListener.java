/*
 * Called from the sheet's grid click handler, and only when a listener has been set.
 */
package com.gartelin.toqutech.actionsheet;

import android.view.View;

/**
 * 操作菜单的条目点击回调; item 是适配器在 position 处的条目.
 */
public interface ActionSheetListener {
    void onItemClick(ActionSheet actionSheet, Object item, View view, int position);
}
