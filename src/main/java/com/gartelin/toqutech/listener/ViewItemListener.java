package com.gartelin.toqutech.listener;

import android.view.View;

/**
 * Ui层的item点击事件
 */
public interface ViewItemListener<T> {
    /**
     * 对于某个对象的view的点击事件
     */
    void onItemClick(View view, T item);
}
