/*
 * Part of the SpringView stand-in (no counterpart of its own in the library): the text line that
 * DefaultHeader and DefaultFooter show, one text when idle and one while busy.
 */
package com.liaoinstan.springview.container;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;

abstract class TextHander implements SpringView.DragHander {

    private final Context context;
    private final String idleText;
    private final String busyText;
    private TextView textView;

    TextHander(Context context, String idleText, String busyText) {
        this.context = context;
        this.idleText = idleText;
        this.busyText = busyText;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(idleText);
        return textView;
    }

    @Override
    public void onStartAnim() {
        textView.setText(busyText);
    }

    @Override
    public void onFinishAnim() {
        textView.setText(idleText);
    }
}
