/*
 * Adds a fixed top gap above each RecyclerView row except adapter position 0, so the spacing, in
 * pixels as Rect offsets use, falls only between rows.
 */
package com.gartelin.toqutech.ui.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing = 0;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != 0) {
            rect.top = spacing;
        }
    }
}
