/*
 * Renders one song-type high-score record as a FlexibleAdapter row with three text columns whose
 * contents depend on displayMode. Items compare by song type id, so two records for the same type
 * match.
 */
package com.gartelin.toqutech.ui.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.model.FightTop;

import java.util.List;

public class FightTopItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem {

    private FightTop fightTop;
    /**
     * A private mode flag starting at 0; bindHolder reads it to pick the column layout.
     */
    private int displayMode = 0;

    public FightTopItem(FightTop fightTop) {
        this.fightTop = fightTop;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_fight_top_view;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return createHolder(adapter, inflater, parent);
    }

    public FightTopHolder createHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new FightTopHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    public FightTop getFightTop() {
        return fightTop;
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolder(adapter, (FightTopHolder) holder, position, payloads);
    }

    public void bindHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, FightTopHolder holder, int position, List payloads) {
        Context context = holder.nameView.getContext();

        // Mode 0 shows the type name, the record's own rank and its best score.
        if (displayMode == 0) {
            holder.nameView.setText(fightTop.getSong_type_name());
            holder.rankView.setText(fightTop.getRank() + "");
            holder.scoreView.setText(fightTop.getMax_score() + "");
        } else {
            // Other modes number rows by position instead of using the stored rank. The first
            // three rows get the title color at 22 sp in fake bold, and later rows the body color
            // at 18 sp without bold; both branches set all three because holders are reused.
            if (position < 3) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.dialog_title_textcolor));
                holder.nameView.setTextSize(22);
                holder.nameView.getPaint().setFakeBoldText(true);
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.dialog_body_textcolor));
                holder.nameView.setTextSize(18);
                holder.nameView.getPaint().setFakeBoldText(false);
            }
            // Row numbers are one-based: position 0 shows 1, and position 9 shows 10.
            holder.nameView.setText((position + 1) + "");
            // In this mode the type name moves into the middle column.
            holder.rankView.setText(fightTop.getSong_type_name());
            holder.scoreView.setText(fightTop.getMax_score() + "");
        }
        adapter.animateView(holder.itemView, position, adapter.isSelected(position));
    }

    @Override
    public boolean equals(Object o) {
        if (fightTop == null || o == null || getClass() != o.getClass())
            return false;
        FightTopItem inItem = (FightTopItem) o;
        return fightTop.getSong_type_id() == inItem.fightTop.getSong_type_id();
    }


    static class FightTopHolder extends eu.davidea.viewholders.FlexibleViewHolder {

        public TextView nameView;
        public TextView rankView;
        public TextView scoreView;

        public FightTopHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
            super(view, adapter);
            nameView = (TextView) view.findViewById(R.id.name);
            rankView = (TextView) view.findViewById(R.id.rank);
            scoreView = (TextView) view.findViewById(R.id.score);
        }

    }
}
