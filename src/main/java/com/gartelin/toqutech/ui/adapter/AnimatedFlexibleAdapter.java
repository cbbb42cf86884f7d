package com.gartelin.toqutech.ui.adapter;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnimatedFlexibleAdapter<T extends eu.davidea.flexibleadapter.b.a_2> extends eu.davidea.flexibleadapter.a_2<T> {
    /**
     * Fixed at 20 with no setter. page starts at 1.
     */
    private int pageSize = 20;
    private int page = 1;
    private boolean animating;
    private boolean selectable = false;

    protected Context context;

    public AnimatedFlexibleAdapter(Context context) {
        super(new ArrayList<T>(), context);
        this.context = context;
    }

    public void clearItems() {
        a(new Integer[]{});
        o();
        e();
    }

    /**
     * Builds a fresh list on each call. Changing it does not change the adapter's contents.
     */
    public List<T> getItems() {
        int size = a();
        List<T> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            T item = j(i);
            list.add(item);
        }
        return list;
    }

    public boolean addItem(T item) {
        return super.a(a(), item);
    }


    public int getPageSize() {
        return pageSize;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * animating and selectable are plain flags. Nothing in this class reads them, so their meaning
     * rests with callers.
     */
    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    @Override
    public List<Animator> a(View view, int position, boolean direction) {
        List<Animator> list = new ArrayList<>();
        a(list, view);
        return list;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
