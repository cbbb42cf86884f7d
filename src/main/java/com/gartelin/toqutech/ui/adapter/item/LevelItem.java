/*
 * Renders one small pass of a BigPass as a level tile. A tile shows the pass number, a dark or
 * light background by status, and an icon that shows a chest when the pass carries award details.
 * The icon is the only view wired for clicks; taps go to the LevelClickListener set through
 * setListener, together with the pass. Items compare by pass id.
 */
package com.gartelin.toqutech.ui.adapter.item;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.model.BigPass;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class LevelItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem {

    private BigPass.SmallPass smallPass;
    /**
     * Optional and set after construction; the click handler reads this field at tap time, so a
     * listener set after binding still receives taps, and a null one drops them.
     */
    private LevelClickListener listener;

    public LevelItem(BigPass.SmallPass smallPass) {
        this.smallPass = smallPass;
    }

    public void setListener(LevelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_level;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return createHolder(adapter, inflater, parent);
    }

    public LevelHolder createHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new LevelHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolder(adapter, (LevelHolder) holder, position, payloads);
    }

    public void bindHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, LevelHolder holder, final int position, List payloads) {
        // The label is the pass's own small_pass number, not the adapter position.
        int smallPosition = smallPass.getSmall_pass();
        holder.levelView.setText(smallPosition + "");
        // A pass counts as having a reward only when its award detail is non-null.
        boolean has_award = smallPass.getAwardDetail() != null;

        // Status 0 uses the dark background with a chest or a lock. Statuses 1 and 2 are handled
        // identically, with the light background and a chest or no icon. Other codes leave the
        // recycled holder's previous icon and background.
        switch (smallPass.getStatus()) {
            case 0:
                if (has_award) {
                    holder.iconView.setImageResource(R.drawable.icon_chest_dark);
                    holder.iconView.setEnabled(true);
                } else {
                    holder.iconView.setImageResource(R.drawable.icon_lock);
                    // A disabled view does not fire its click listener, so only tiles with a
                    // reward react to taps.
                    holder.iconView.setEnabled(false);
                }
                holder.itemBgView.setBackgroundResource(R.drawable.bg_item_small_pass_dark);
                break;
            case 1:
                if (has_award) {
                    holder.iconView.setImageResource(R.drawable.icon_chest_light);
                    holder.iconView.setEnabled(true);
                } else {
                    // Resource 0 clears any icon left by a recycled holder.
                    holder.iconView.setImageResource(0);
                    holder.iconView.setEnabled(false);
                }
                holder.itemBgView.setBackgroundResource(R.drawable.bg_item_small_pass_light);
                break;
            case 2:
                if (has_award) {
                    holder.iconView.setImageResource(R.drawable.icon_chest_light);
                    holder.iconView.setEnabled(true);
                } else {
                    holder.iconView.setImageResource(0);
                    holder.iconView.setEnabled(false);
                }
                holder.itemBgView.setBackgroundResource(R.drawable.bg_item_small_pass_light);
                break;
        }

        holder.iconView.setTag(smallPass);
        // The pass tag and the listener are reset on every bind, so a recycled icon always refers
        // to the current pass; the reported position is the bind-time one.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onLevelClick(position, smallPass);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        adapter.animateView(holder.itemView, position, adapter.isSelected(position));
    }

    public BigPass.SmallPass getSmallPass() {
        return smallPass;
    }

    @Override
    public boolean equals(Object o) {
        if (smallPass == null || o == null || getClass() != o.getClass())
            return false;
        LevelItem inItem = (LevelItem) o;
        return smallPass.getId() == inItem.getSmallPass().getId();
    }

    static class LevelHolder extends eu.davidea.viewholders.FlexibleViewHolder {

        public TextView levelView;
        public ImageView iconView;
        public RelativeLayout itemBgView;
        public RelativeLayout parentLayout;


        public LevelHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
            super(view, adapter);
            levelView = (TextView) view.findViewById(R.id.level);
            iconView = (ImageView) view.findViewById(R.id.icon);
            itemBgView = (RelativeLayout) view.findViewById(R.id.item_bg);
            parentLayout = (RelativeLayout) view.findViewById(R.id.parent_layout);
        }
    }

    /**
     * Receives the bind-time position and the pass whose icon was tapped.
     */
    public interface LevelClickListener {
        void onLevelClick(int position, BigPass.SmallPass pass);
    }
}
