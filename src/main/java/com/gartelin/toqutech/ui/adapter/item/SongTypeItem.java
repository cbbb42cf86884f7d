/*
 * Shows one song type (ParentType.Type) as a row inflated from item_song_mine. bindViewHolder
 * shows the name, description and picture. When isPurchasable holds, the action button shows a
 * diamond or gold price; otherwise it shows the choose text. A tap on the button goes to the
 * constructor's listener, with the type and the bound position stored under R.id.tag_type and
 * R.id.tag_position. Items are equal when their type ids match.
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
import com.gartelin.toqutech.model.ParentType;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SongTypeItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem<SongTypeItem.SongTypeViewHolder> {

    private ParentType.Type type;
    private View.OnClickListener clickListener;

    public SongTypeItem(ParentType.Type type, View.OnClickListener clickListener) {
        this.type = type;
        this.clickListener = clickListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_song_mine;
    }

    @Override
    public SongTypeViewHolder createViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new SongTypeViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    public ParentType.Type getType() {
        return type;
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, SongTypeViewHolder holder, final int position, List payloads) {
        Context context = holder.button.getContext();
        holder.title.setText(type.getType_name());
        holder.desc.setText(type.getDesc());
        // For a purchasable type whose pay type is neither "diamond" nor "gold", neither inner
        // branch runs, and the button's text and drawable stay as they were.
        if (isPurchasable(type)) {
            if (type.getPay_type()
                .equals("diamond")) {
                // The icon goes on the left with none on the other sides. A pay_num of 50 shows
                // "50" beside the diamond.
                holder.button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_small_diamond,0,0,0);
                holder.button.setText(type.getPay_num()+"");
            } else if (type.getPay_type().equals("gold")) {
                holder.button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_small_gold,0,0,0);
                holder.button.setText(type.getPay_num()+"");
            }
        } else {
            // Clearing all four drawables removes a price icon left by a recycled purchasable row.
            holder.button.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            holder.button.setText(context.getString(R.string.choose));
        }
        ImageLoader.getInstance().displayImage(Api.getBaseUrl() + type.getType_picture(), holder.image);

        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (clickListener != null) {
                    // Two keyed tags let the listener read both the type and its bind-time
                    // position from the tapped view. They are written only when a listener exists.
                    v.setTag(R.id.tag_type, type);
                    v.setTag(R.id.tag_position, position);
                    clickListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Runs after the button is wired, passing the adapter the row's selection state for its
        // animation.
        adapter.animateView(holder.itemView, position, adapter.isSelected(position));
    }

    static class SongTypeViewHolder extends eu.davidea.viewholders.FlexibleViewHolder {
        public TextView title;
        public TextView desc;
        public TextView button;
        public ImageView image;

        public SongTypeViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
            super(view, adapter);
            title = (TextView) view.findViewById(R.id.title);
            desc = (TextView) view.findViewById(R.id.desc);
            button = (TextView) view.findViewById(R.id.btn_selected);
            image = (ImageView) view.findViewById(R.id.image);
        }
    }

    /**
     * Equal when the type ids match under equals. An item whose type is null equals nothing.
     */
    @Override
    public boolean equals(Object o) {
        if(type != null && o != null && getClass() == o.getClass()) {
            SongTypeItem inItem = (SongTypeItem)o;
            return type.getId()
                .equals(inItem.type.getId());
        }
        return false;
    }

    /**
     * A type is purchasable only when user_id is 0, is_pay is 2 and pay_num is positive. For
     * example, is_pay 2 with pay_num 0 is not purchasable, so the row shows the choose label.
     */
    public static boolean isPurchasable(ParentType.Type type) {
        return type.getUser_id() == 0 && type.getIs_pay() == 2 && type.getPay_num() > 0;
    }
}
