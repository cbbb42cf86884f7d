/*
 * Renders one arena leaderboard entry as a FlexibleAdapter row. Binding shows a medal image for
 * the first three adapter positions and a rank number otherwise, and dims the name, coin and score
 * text for a zero score. It also shows the first award's count as coins, hides the divider on the
 * last row and runs the adapter's item animation. The wrapped rank is fixed at construction.
 */
package com.gartelin.toqutech.ui.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.model.Arena;

import java.util.List;

public class ArenaRankItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem {

    /**
     * Medal drawables for the top three rows, indexed by adapter position 0 to 2; the position
     * check in bindHolder keeps the index in range.
     */
    private int[] rankIcons = new int[]{R.drawable.icon_arena_rank_1,R.drawable.icon_arena_rank_2,R.drawable.icon_arena_rank_3};

    Arena.Ranks rank;

    public ArenaRankItem(Arena.Ranks rank) {
        this.rank = rank;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_arean_rank;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return createHolder(adapter, inflater, parent);
    }

    public ArenaRankHolder createHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ArenaRankHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolder(adapter, (ArenaRankHolder) holder, position, payloads);
    }

    public void bindHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, ArenaRankHolder holder, int position, List payloads) {
        Context context = holder.nameView.getContext();
        holder.nameView.setText(rank.getName());


        // Badge choice follows adapter position, not the rank value: position 0 shows
        // icon_arena_rank_1, while position 5 shows the text of getRank(), whatever number that
        // is.
        if (position < 3) {
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankImage.setImageResource(rankIcons[position]);
            holder.rankTextView.setVisibility(View.GONE);
        } else {
            holder.rankImage.setVisibility(View.GONE);
            holder.rankTextView.setVisibility(View.VISIBLE);
            holder.rankTextView.setText(rank.getRank()+"");
        }

        // Only an exact zero score dims the row; any other score, negative included, uses the
        // normal body color.
        int textColor = rank.getScore() != 0 ? R.color.dialog_body_textcolor : R.color.body_textcolor_50;

        holder.nameView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, textColor));
        holder.coinView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, textColor));
        holder.scoreView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, textColor));

        // The coin figure is the count of the first award only; a null or empty award list shows
        // 0.
        if (rank.getAward() != null && rank.getAward().size() > 0) {
            String coin = rank.getAward().get(0).getNumber() + "";
            holder.coinView.setText(coin);
        } else {
            holder.coinView.setText("0");
        }

        // The score is cast to int before formatting, so any fractional part is dropped, not
        // rounded.
        holder.scoreView.setText(context.getString(R.string.score_arena,((int)rank.getScore())+""));

        // Both branches set visibility because holders are reused. The divider is hidden only when
        // position equals adapter.getItemCount() minus one.
        if(position == adapter.getItemCount() - 1){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }

        adapter.animateView(holder.itemView, position, adapter.isSelected(position));
    }

    @Override
    public boolean equals(Object o) {
        // Items compare by rank number, so two entries sharing a rank count as equal even with
        // different names; a null rank makes the item equal to nothing.
        if (rank == null || o == null || getClass() != o.getClass())
            return false;
        ArenaRankItem inItem = (ArenaRankItem) o;
        return rank.getRank() == inItem.rank.getRank();
    }

    static class ArenaRankHolder extends eu.davidea.viewholders.FlexibleViewHolder {

        public TextView nameView;
        public TextView rankTextView;
        public TextView coinView;
        public TextView scoreView;
        private ImageView rankImage;
        private View divider;

        public ArenaRankHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
            super(view, adapter);
            nameView = (TextView) view.findViewById(R.id.name);
            rankTextView = (TextView) view.findViewById(R.id.rank_text);
            coinView = (TextView) view.findViewById(R.id.coin);
            scoreView = (TextView) view.findViewById(R.id.score);
            rankImage = (ImageView) view.findViewById(R.id.rank);
            // The divider is looked up as a plain View since only its visibility is changed.
            divider = view.findViewById(R.id.xuxian);
        }
    }
}
