/*
 * Section header for a FlexibleAdapter list. It inflates layout_item_header, shows its title, and
 * the adapter's filter text is matched against that title.
 */
package com.gartelin.toqutech.ui.adapter.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartelin.toqutech.R;

import java.util.List;

public class HeaderItem extends eu.davidea.flexibleadapter.items.AbstractHeaderItem<HeaderItem.HeaderViewHolder> implements eu.davidea.flexibleadapter.items.IFilterable {
    private String title;

    /**
     * The title is shown on screen and is also used for equality and filtering.
     */
    public HeaderItem(String title) {
        this.title = title;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_header;
    }

    @Override
    public HeaderViewHolder createViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(getLayoutRes(), parent, false),adapter);
    }

    /**
     * The title is lowercased and trimmed before the contains test, but the query is used as
     * given. So "gift" matches a title of " Gift Packs " while "Gift" does not. A null title never
     * matches, and an empty query matches any non-null title.
     */
    @Override
    public boolean filter(String newText) {
        return getTitle() != null && getTitle().toLowerCase().trim().contains(newText);
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, HeaderViewHolder holder, int position, List payloads) {

        holder.titleView.setText(getTitle());
    }

    /**
     * Headers are equal when their titles are.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && getClass() == o.getClass() && title.equals(((HeaderItem) o).title);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Holds the title view, found once when the layout is inflated.
     */
    static class HeaderViewHolder extends eu.davidea.viewholders.FlexibleViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
            super(view,adapter);
            titleView = (TextView)view.findViewById(R.id.header_title);
        }


    }
}
