/*
 * Stand-in for FlexibleAdapter's eu.davidea.flexibleadapter.items.AbstractFlexibleItem: the base of
 * the project's list items. Each item must say when it equals another (the adapter's items are
 * compared by the screens through equals).
 */
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> implements IFlexible<VH> {

    @Override
    public abstract boolean equals(Object o);
}
