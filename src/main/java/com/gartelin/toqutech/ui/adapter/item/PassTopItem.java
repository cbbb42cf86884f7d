/*
 * Shows one leaderboard entry (a PassWeekTop.PassTop) as a row inflated from item_pass_top_view.
 * bindViewHolder works out the rank from the adapter position and styles the first three ranks
 * larger and bold. It then fills in the name, score and avatar, and last asks the adapter to
 * animate the row. Items are equal when their entry ids match.
 */
package com.gartelin.toqutech.ui.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.model.PassWeekTop;
import com.gartelin.toqutech.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PassTopItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem<PassTopItem.PassTopViewHolder> {

    private PassWeekTop.PassTop passTop;

    public PassTopItem(PassWeekTop.PassTop passTop) {
        this.passTop = passTop;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_pass_top_view;
    }

    @Override
    public PassTopViewHolder createViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new PassTopViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, PassTopViewHolder holder, int position, List payloads) {
        Context context = holder.name.getContext();
        // Positions 0 to 2 are ranks 1 to 3 and get the title colour, size 22 and fake bold. Every
        // other row is reset to the body colour, size 18 and no bold, so a recycled holder never
        // keeps top-three styling.
        if (position < 3) {
            holder.rank.setTextColor(context.getResources().getColor(R.color.dialog_title_textcolor));
            holder.rank.setTextSize(22);
            holder.rank.getPaint().setFakeBoldText(true);
        } else {
            holder.rank.setTextColor(context.getResources().getColor(R.color.dialog_body_textcolor));
            holder.rank.setTextSize(18);
            holder.rank.getPaint().setFakeBoldText(false);
        }

        holder.name.setText(passTop.getUsername());
        // The rank is the position plus one, so position 0 shows "1". It follows the order of the
        // list, not any rank stored in the entry.
        holder.rank.setText((position + 1) + "");
        holder.score.setText(context.getString(R.string.score_s, passTop.getScore()));

        // An empty picture falls back to the app icon. The else branch also replaces an avatar
        // left on a recycled holder.
        if (StringUtil.isNotEmpty(passTop.getPicture())) {
            ImageLoader.getInstance().displayImage(passTop.getPicture(), holder.headerImage);
        } else {
            holder.headerImage.setImageResource(R.drawable.icon);
        }
        // Runs after every view is filled, passing the adapter the row's current selection state
        // for its animation.
        adapter.animateView(holder.itemView, position, adapter.isSelected(position));
    }

    static class PassTopViewHolder extends eu.davidea.viewholders.FlexibleViewHolder {
        public TextView name;
        public TextView rank;
        public TextView score;
        private ImageView headerImage;

        public PassTopViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
            super(view, adapter);
            name = (TextView) view.findViewById(R.id.name);
            rank = (TextView) view.findViewById(R.id.rank);
            score = (TextView) view.findViewById(R.id.score);
            headerImage = (ImageView) view.findViewById(R.id.header);
        }
    }

    /**
     * Equal by entry id. A null entry equals nothing.
     */
    @Override
    public boolean equals(Object o) {
        if (passTop != null && o != null && getClass() == o.getClass()) {
            PassTopItem inItem = (PassTopItem) o;
            return passTop.getId() == inItem.passTop.getId();
        }
        return false;
    }
}
