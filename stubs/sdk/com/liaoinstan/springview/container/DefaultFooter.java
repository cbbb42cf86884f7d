/*
 * Stand-in for SpringView's com.liaoinstan.springview.container.DefaultFooter: a text line below
 * the list that reads "上拉加载更多" and "正在加载..." while more items load.
 */
package com.liaoinstan.springview.container;

import android.content.Context;

public class DefaultFooter extends TextHander {

    public DefaultFooter(Context context) {
        super(context, "上拉加载更多", "正在加载...");
    }
}
