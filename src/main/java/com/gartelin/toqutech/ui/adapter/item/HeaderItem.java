package com.gartelin.toqutech.ui.adapter.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartelin.toqutech.R;

import java.util.List;

public class HeaderItem extends eu.davidea.flexibleadapter.b.b_2<HeaderItem.HeaderViewHolder> implements eu.davidea.flexibleadapter.b.d {
    private String title;

    public HeaderItem(String title) {
        this.title = title;
    }

    @Override
    public int a() {
        return R.layout.layout_item_header;
    }

    @Override
    public HeaderViewHolder b(eu.davidea.flexibleadapter.a_2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(a(), parent, false),adapter);
    }

    /**
     * The title is lowercased and trimmed but newText is not, so newText must arrive lowercase.
     * For example, title " Rock " matches "ro" but not "Ro". A null title never matches.
     */
    @Override
    public boolean a(String newText) {
        return getTitle() != null && getTitle().toLowerCase().trim().contains(newText);
    }

    @Override
    public void a(eu.davidea.flexibleadapter.a_2 adapter, HeaderViewHolder holder, int position, List payloads) {

        holder.titleView.setText(getTitle());
    }

    /**
     * Equality compares the title with the other object's toString().
     */
    @Override
    public boolean equals(Object o) {
        return title.equals(o.toString());
    }

    public String getTitle() {
        return title;
    }

    static class HeaderViewHolder extends eu.davidea.a.a_2 {
        public TextView titleView;

        public HeaderViewHolder(View view, eu.davidea.flexibleadapter.a_2 adapter) {
            super(view,adapter);
            titleView = (TextView)view.findViewById(R.id.header_title);
        }


    }
}
