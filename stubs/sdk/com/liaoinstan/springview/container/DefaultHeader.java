/*
 * Stand-in for SpringView's com.liaoinstan.springview.container.DefaultHeader: a text line above
 * the list that reads "下拉刷新" and "正在刷新..." while a refresh runs.
 */
package com.liaoinstan.springview.container;

import android.content.Context;

public class DefaultHeader extends TextHander {

    public DefaultHeader(Context context) {
        super(context, "下拉刷新", "正在刷新...");
    }
}
