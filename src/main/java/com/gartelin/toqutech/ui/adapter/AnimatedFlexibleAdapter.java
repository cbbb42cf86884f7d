/*
 * Wraps FlexibleAdapter with list helpers and paging state for callers. It starts empty, appends
 * items at the end, copies the current items into a plain list on request, and slides every bound
 * item in from the bottom. Page number, page size and the refreshing and last-page flags are kept
 * for callers only.
 */
package com.gartelin.toqutech.ui.adapter;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnimatedFlexibleAdapter<T extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem> extends eu.davidea.flexibleadapter.FlexibleAdapter<T> {
    /**
     * Fixed at 20 with no setter.
     */
    private int pageSize = 20;
    /**
     * Pages start counting at 1.
     */
    private int page = 1;
    private boolean refreshing;
    private boolean lastPage = false;

    protected Context context;

    public AnimatedFlexibleAdapter(Context context) {
        super(new ArrayList<T>(), context);
        this.context = context;
    }

    public void clearItems() {
        // An empty keep-list removes every item; selection is then cleared and a full redraw
        // requested.
        clearAllBut(new Integer[]{});
        clearSelection();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        // Builds a new list in adapter order, so changes to it do not touch the adapter.
        int size = getItemCount();
        List<T> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            T item = getItem(i);
            list.add(item);
        }
        return list;
    }

    public boolean addItem(T item) {
        // Inserting at getItemCount() places the item after the current last one.
        return super.addItem(getItemCount(), item);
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

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * refreshing and lastPage are plain flags for the callers' paging. Nothing in this class reads
     * them, so their meaning rests with callers.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public List<Animator> getAnimators(View view, int position, boolean direction) {
        List<Animator> list = new ArrayList<>();
        // The same slide-in animator is used for every position and both scroll directions.
        addSlideInFromBottomAnimator(list, view);
        return list;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
