/*
 * Bottom-anchored dialog that is created only through ActionSheetBuilder. build assembles a
 * vertical layout with an optional inflated header above a GridView and wraps it in an
 * ActionSheet. It then routes grid clicks to the listener, together with the adapter's item. The
 * private constructor applies the window settings, so every sheet is full width, wraps its height
 * and sits at the bottom.
 */
package com.gartelin.toqutech.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

/**
 * 从屏幕底部弹出的操作菜单: 顶部是一个头部布局, 下面是按列排开的条目网格. 点外面可以取消.
 */
public class ActionSheet extends Dialog {

    private ActionSheet(Context context, View contentView) {
        super(context);
        // This call must come before setContentView, because Android rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // An opaque white background (ARGB 0xFFFFFFFF) replaces the theme's dialog background.
        window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public static class ActionSheetBuilder {
        private Context context;
        private int headerLayout;
        /**
         * The grid has one column when setColumns is never called; passing null to setColumns
         * makes build fail when it reads the count.
         */
        private ActionSheetColumns columns = new ActionSheetColumns(1);
        private BaseAdapter adapter;
        private ActionSheetListener listener;

        public ActionSheetBuilder(Context context) {
            this.context = context;
        }

        public ActionSheetBuilder setHeaderLayout(int headerLayout) {
            this.headerLayout = headerLayout;
            return this;
        }

        public ActionSheetBuilder setColumns(ActionSheetColumns columns) {
            this.columns = columns;
            return this;
        }

        public ActionSheetBuilder setAdapter(BaseAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public ActionSheetBuilder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet build() {
            LinearLayout contentView = new LinearLayout(context);
            contentView.setOrientation(LinearLayout.VERTICAL);
            // 0 is never a valid resource id, so it means no header. Inflating with the parent but
            // without attaching it keeps the header root's own layout params.
            if (headerLayout != 0) {
                contentView.addView(LayoutInflater.from(context).inflate(headerLayout, contentView, false));
            }
            GridView gridView = new GridView(context);
            gridView.setNumColumns(columns.getColumns());
            gridView.setAdapter(adapter);
            contentView.addView(gridView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final ActionSheet sheet = new ActionSheet(context, contentView);
            // The handler reads the builder's listener and adapter fields at click time, so later
            // setListener or setAdapter calls on the same builder change what an already built
            // sheet reports. A click does not dismiss the sheet.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.onItemClick(sheet, adapter.getItem(position), view, position);
                    }
                }
            });
            return sheet;
        }
    }
}
