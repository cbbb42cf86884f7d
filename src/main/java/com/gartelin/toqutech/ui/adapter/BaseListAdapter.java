/*
 * Holds a list of items for a ListView-style widget and hands each row's view building to
 * subclasses through createItemView.
 */
package com.gartelin.toqutech.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base Adapter
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items = new ArrayList<>();


    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<T> items) {
        // Keeps the caller's list itself, with no copy and no redraw; callers notify the adapter
        // after changing it.
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, but getItem still expects a list.
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new LayoutInflater lookup per call, passed with the parent, position and recycled view
        // to the subclass.
        return createItemView(LayoutInflater.from(context), parent, position, convertView);
    }

    protected abstract View createItemView(LayoutInflater inflater, ViewGroup view, int position, View convertView);
}
