/*
 * Shows one prop as a row in a sectioned FlexibleAdapter list, inflated from item_store_prop and
 * placed under a HeaderItem through ISectionable. bindViewHolder shows the name, count,
 * description, contents summary and icon. A prop type of "BAG" decides whether the open button and
 * the contents line appear, and the check status switches between the short and long description
 * views. The open button passes taps to the constructor's listener without attaching the prop.
 * Items are equal when their prop ids match.
 */
package com.gartelin.toqutech.ui.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.model.Prop;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PropItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem<PropItem.PropViewHolder> implements eu.davidea.flexibleadapter.items.ISectionable {
    private Prop prop;

    /**
     * Section header this row sits under. The adapter replaces it through the IHeader overload of
     * setHeader.
     */
    private HeaderItem header;
    private View.OnClickListener clickListener;

    public PropItem(Prop prop, HeaderItem header, View.OnClickListener clickListener) {
        this.prop = prop;
        this.header = header;
        this.clickListener = clickListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_store_prop;
    }

    @Override
    public PropViewHolder createViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new PropViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    public Prop getProp() {
        return prop;
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, PropViewHolder holder, int position, List payloads) {
        Context context = holder.priceButton.getContext();
        // A null description is shown as empty text in both description views.
        String desc = prop.getDesc() == null ? "" : prop.getDesc();
        holder.title.setText(prop.getProp_name());
        holder.numberText.setVisibility(View.VISIBLE);
        holder.numberText.setText(prop.getNumber() + "");

        holder.desc.setText(desc);
        holder.moreDesc.setText(desc);
        holder.priceButton.setText(context.getString(R.string.open));
        // The contents summary comes from StorePropItem.formatContains, the same formatting
        // another item type uses.
        holder.propCount.setText(StorePropItem.formatContains(prop.getContain()));
        String imageUrl = Api.getBaseUrl() + prop.getIcon();
        ImageLoader.getInstance().displayImage(imageUrl, holder.image);

        // Only a type of exactly "BAG" shows the open button. The comparison is case-sensitive, so
        // "bag" hides it.
        if (prop.getProp_type().equals("BAG")) {
            holder.priceButton.setVisibility(View.VISIBLE);
        } else {
            holder.priceButton.setVisibility(View.GONE);
        }
        // The click passes the tapped button itself and sets no tag on it, so the view carries no
        // prop for the listener to read.
        holder.priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // A non-zero check status shows moreDesc in place of desc and, for BAG props, the contents
        // line. Status 0 does the reverse. For any other type, neither branch changes propCount's
        // visibility.
        if (prop.getCheck_status() != 0) {
            holder.moreDesc.setVisibility(View.VISIBLE);
            holder.desc.setVisibility(View.GONE);
            if (prop.getProp_type().equals("BAG")) {
                holder.propCount.setVisibility(View.VISIBLE);
            }
        } else {
            if (prop.getProp_type().equals("BAG"))
                holder.propCount.setVisibility(View.GONE);

            holder.moreDesc.setVisibility(View.GONE);
            holder.desc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds each of the row's views once, when the layout is inflated.
     */
    static class PropViewHolder extends eu.davidea.viewholders.FlexibleViewHolder {
        public TextView title;
        public TextView desc;
        public TextView moreDesc;
        public TextView priceButton;
        public TextView numberText;
        public ImageView image;
        public View parentLayout;
        public TextView propCount;

        public PropViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
            super(view, adapter);
            title = (TextView)view.findViewById(R.id.prop_title);
            desc = (TextView)view.findViewById(R.id.prop_desc);
            moreDesc = (TextView)view.findViewById(R.id.prop_desc_more);
            priceButton = (TextView)view.findViewById(R.id.btn_price);
            numberText = (TextView)view.findViewById(R.id.prop_number);
            image = (ImageView)view.findViewById(R.id.prop_image);
            parentLayout = view.findViewById(R.id.parent_layout);
            propCount = (TextView)view.findViewById(R.id.prop_num);
        }
    }

    /**
     * Equal by prop id, as in DiamondPropItem. An item whose prop is null equals nothing.
     */
    @Override
    public boolean equals(Object o) {
        if(prop != null && o != null && getClass() == o.getClass()) {
            PropItem inItem = (PropItem)o;
            return prop.getProp_id() == inItem.prop.getProp_id();
        }
        return false;
    }

    /**
     * The adapter passes a general IHeader. The cast means any header in this list that is not a
     * HeaderItem throws ClassCastException.
     */
    @Override
    public void setHeader(eu.davidea.flexibleadapter.items.IHeader header) {
        setHeader((HeaderItem)header);
    }

    public HeaderItem getHeader() {
        return header;
    }

    public void setHeader(HeaderItem header) {
        this.header = header;
    }
}
