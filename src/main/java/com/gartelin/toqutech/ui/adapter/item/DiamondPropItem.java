/*
 * Shows one diamond pack (a Prop) as a row in a FlexibleAdapter list. createViewHolder inflates
 * item_store_diamond and DiamondPropViewHolder finds its views once; bindViewHolder fills them
 * each time the row is bound. The row shows the pack name with any bonus amount, the price, the
 * icon, a recommend label and a check mark chosen from the prop's check status. A tap on the buy
 * button goes to the listener given to the constructor, with the prop stored as the button's tag.
 * Items are equal when their prop ids match.
 */
package com.gartelin.toqutech.ui.adapter.item;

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

import java.text.DecimalFormat;
import java.util.List;

public class DiamondPropItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem<DiamondPropItem.DiamondPropViewHolder> {

    private Prop prop;
    private View.OnClickListener clickListener;
    /**
     * Position of the row that shows the recommend label, counted from one. bindViewHolder
     * compares it with the adapter position plus one.
     */
    private int position;

    /**
     * The pattern "0" prints the price with no decimal places. DecimalFormat rounds half-even by
     * default, so 6.5 prints "6" and 7.5 prints "8".
     */
    DecimalFormat priceFormat = new DecimalFormat("0");

    public DiamondPropItem(Prop prop, int position, View.OnClickListener clickListener) {
        this.prop = prop;
        this.position = position;
        this.clickListener = clickListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_store_diamond;
    }

    @Override
    public DiamondPropViewHolder createViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new DiamondPropViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    public Prop getProp() {
        return prop;
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, DiamondPropViewHolder holder, int position, List payloads) {
        // The bonus suffix is added only when present is non-null, not empty and not "0". For
        // example, a present of "60" on a pack named X shows "X 送 60".
        if (prop.getPresent() != null && !"".equals(prop.getPresent()) && !"0".equals(prop.getPresent())) {
            holder.numberText.setText(prop.getProp_name() + " 送 " + prop.getPresent());
        } else {
            holder.numberText.setText(prop.getProp_name());
        }
        holder.buyButton.setText(holder.numberText.getContext().getString(R.string.prop_price, priceFormat.format(prop.getPrice())));

        // The icon loads unless the image already shows this prop's, which its tag names. A holder
        // recycled from another pack's row loads the icon of this one.
        if (holder.image.getTag() != prop) {
            ImageLoader.getInstance().displayImage(Api.getBaseUrl() + prop.getIcon(), holder.image);
            holder.image.setTag(prop);
        }

        // For example, with this.position set to 2 only adapter position 1 shows the label. Every
        // other row sets it to GONE, which also clears a label left on a recycled holder.
        if (this.position == position + 1) {
            holder.recommendText.setVisibility(View.VISIBLE);
        } else {
            holder.recommendText.setVisibility(View.GONE);
        }

        // A check status of 0 draws icon_checked_mr; any other value draws icon_checked_xz.
        if (prop.getCheck_status() == 0) {
            holder.checkedImage.setImageResource(R.drawable.icon_checked_mr);
        } else {
            holder.checkedImage.setImageResource(R.drawable.icon_checked_xz);
        }
        // A new listener is set on every bind, so a recycled button hands over this item's prop
        // rather than the one it showed before.
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (clickListener != null) {
                    // The listener reads the tapped pack from this tag. The tag is written only
                    // when a listener exists.
                    v.setTag(prop);
                    clickListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Finds the row's views once per inflated layout, so binds do not repeat findViewById.
     */
    static class DiamondPropViewHolder extends eu.davidea.viewholders.FlexibleViewHolder {
        public TextView buyButton;
        public TextView numberText;
        public TextView recommendText;
        public ImageView checkedImage;
        public ImageView image;

        public DiamondPropViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
            super(view, adapter);
            buyButton = (TextView) view.findViewById(R.id.btn_buy);
            numberText = (TextView) view.findViewById(R.id.number);
            recommendText = (TextView) view.findViewById(R.id.recommend);
            checkedImage = (ImageView) view.findViewById(R.id.checked_image);
            image = (ImageView) view.findViewById(R.id.image);
        }
    }

    /**
     * Equality uses only the prop id, so the adapter treats two items for the same pack as one
     * row. An item whose prop is null equals nothing, not even itself.
     */
    @Override
    public boolean equals(Object o) {
        if(prop != null && o != null && getClass() == o.getClass()) {
            DiamondPropItem inItem = (DiamondPropItem)o;
            return prop.getProp_id() == inItem.prop.getProp_id();
        }
        return false;
    }
}
