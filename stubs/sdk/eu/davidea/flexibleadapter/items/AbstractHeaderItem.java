/*
 * Stand-in for FlexibleAdapter's eu.davidea.flexibleadapter.items.AbstractHeaderItem: the base of a
 * section header item. It lays out and binds like any other item.
 */
package eu.davidea.flexibleadapter.items;

import eu.davidea.viewholders.FlexibleViewHolder;

public abstract class AbstractHeaderItem<VH extends FlexibleViewHolder> extends AbstractFlexibleItem<VH>
        implements IHeader<VH> {
}
