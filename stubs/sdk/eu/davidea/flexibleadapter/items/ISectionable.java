/*
 * Stand-in for FlexibleAdapter's eu.davidea.flexibleadapter.items.ISectionable: an item that belongs
 * to the section of a header item. VH names the item's own view holder type.
 */
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public interface ISectionable<VH extends RecyclerView.ViewHolder, T extends IHeader> {

    T getHeader();

    void setHeader(T header);
}
