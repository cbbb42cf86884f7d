/*
 * Plain Dialog whose only content is the view passed in; the title feature is dropped before the
 * content is set, which Android requires.
 */
package com.gartelin.toqutech.myui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 以调用方给出的 View 作为全部内容的对话框, 外观由传入的主题决定 (如 R.style.Theme_Transparent).
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, View contentView, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
    }
}
