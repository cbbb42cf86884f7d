/*
 * Renders one leaderboard entry as a FlexibleAdapter item. The holder caches the name, rank, score
 * and avatar views of item_pass_top_view, and bindViewHolder fills them from the wrapped TopList.
 * The rank shown comes from the adapter position, not from the data. Equality compares only the
 * type id and the user name, so an entry fetched again for the same user counts as the same item.
 */
package com.gartelin.toqutech.ui.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.model.TopList;
import com.gartelin.toqutech.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

public class TopListItem extends AbstractFlexibleItem<TopListItem.TopListViewHolder> {

    private TopList topList;

    public TopListItem(TopList topList) {
        this.topList = topList;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_pass_top_view;
    }

    @Override
    public TopListViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // The view is inflated without attaching it, so the RecyclerView, not the inflater, adds
        // it to the parent.
        return new TopListViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, TopListViewHolder holder, int position, List payloads) {
        Context ctx = holder.name.getContext();
        // The first three ranks are highlighted
        if (position < 3) {
            holder.rank.setTextColor(ctx.getResources().getColor(R.color.dialog_title_textcolor));
            holder.rank.setTextSize(22);
            holder.rank.getPaint().setFakeBoldText(true);
        } else {
            holder.rank.setTextColor(ctx.getResources().getColor(R.color.dialog_body_textcolor));
            holder.rank.setTextSize(18);
            holder.rank.getPaint().setFakeBoldText(false);
        }
        holder.name.setText(topList.getUser_name());
        // Positions are zero-based, so position 0 shows rank 1.
        holder.rank.setText((position + 1) + "");
        holder.score.setText(ctx.getString(R.string.score_s, topList.getMax_score()));

        if (StringUtil.isNotEmpty(topList.getPicture())) {
            ImageLoader.getInstance().displayImage(topList.getPicture(), holder.header);
        } else {
            holder.header.setImageResource(R.drawable.icon);
        }

        adapter.animateView(holder.itemView, position, adapter.isSelected(position));
    }

    @Override
    public boolean equals(Object o) {
        // A null topList makes the item unequal to everything, itself included.
        if (topList != null && o != null && getClass() == o.getClass()) {
            TopListItem inItem = (TopListItem) o;
            // Entries are equal when song_type_id and the user match, regardless of score.
            return topList.getSong_type_id() == inItem.topList.getSong_type_id()
                    && TextUtils.equals(topList.getUser_name(), inItem.topList.getUser_name());
        }
        return false;
    }

    /**
     * Views are looked up once per holder, so binding only has to set their content.
     */
    static class TopListViewHolder extends FlexibleViewHolder {
        public TextView name;
        public TextView rank;
        public TextView score;
        private ImageView header;

        public TopListViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            name = (TextView) view.findViewById(R.id.name);
            rank = (TextView) view.findViewById(R.id.rank);
            score = (TextView) view.findViewById(R.id.score);
            header = (ImageView) view.findViewById(R.id.header);
        }
    }
}
