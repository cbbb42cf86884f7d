/*
 * Shows one claimable arena award in the award-row layout it shares with DailyTaskItem. A row
 * holds a dated description, the first prop's count and icon, the full prop list and a claim
 * button whose taps go to the View.OnClickListener given at construction. The progress slot is
 * hidden, and the button always takes the claim style, so every row looks claimable.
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
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.model.ArenaAward;
import com.gartelin.toqutech.model.Prop;
import com.gartelin.toqutech.util.DateFormatUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AwardItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem {

    private ArenaAward award;
    private View.OnClickListener clickListener;

    public AwardItem(ArenaAward award, View.OnClickListener clickListener) {
        this.award = award;
        this.clickListener = clickListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_award;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return createHolder(adapter, inflater, parent);
    }

    public AwardHolder createHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new AwardHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolder(adapter, (AwardHolder) holder, position, payloads);
    }

    public void bindHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, AwardHolder holder, int position, List payloads) {
        Context context = holder.nameView.getContext();

        // created_at is parsed to a long timestamp, formatted as a Chinese date, then joined
        // directly to the description with no separator.
        long createdTime = DateFormatUtil.parseDateTime(award.getCreated_at());
        holder.nameView.setText(DateFormatUtil.formatChineseDate(createdTime) + award.getDes());
        // The progress slot of the shared layout stays blank but keeps its space.
        holder.taskNumView.setVisibility(View.INVISIBLE);
        // The first prop supplies the count here and the icon below, so the award list must be
        // non-null and non-empty or get(0) throws.
        holder.fractionView.setText("x" + award.getAward().get(0).getNumber());
        // The full list is spelled out too: props A with 2 and B with 5 give 奖励：Ax2,Bx5.
        holder.awardView.setText("奖励：" + formatAwards(award.getAward()));

        // These four calls run on every bind, so a recycled holder never keeps another row's look.
        holder.statusView.setBackgroundResource(R.drawable.btn_bg_porp_buy);
        holder.statusView.setText("领取");
        holder.statusView.setClickable(true);
        holder.statusView.setTextColor(context.getResources().getColor(R.color.white));
        // No view tags are set here, so the listener receives only the tapped view; the
        // NBSEventTraceEngine enter and exit calls bracket the forwarded click.
        holder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The icon URL is the base URL and the icon path concatenated as they are, with no
        // separator added.
        ImageLoader.getInstance().displayImage(Api.getBaseUrl() + award.getAward().get(0).getIcon(), holder.imageView);

        adapter.animateView(holder.itemView, position, adapter.isSelected(position));
    }

    public ArenaAward getAward() {
        return award;
    }

    @Override
    public boolean equals(Object o) {
        if (award == null || o == null || getClass() != o.getClass())
            return false;
        AwardItem inItem = (AwardItem) o;
        // Items compare by award id, so a fresh AwardItem for the same award matches an existing
        // one.
        return award.getId() == inItem.getAward().getId();
    }


    static class AwardHolder extends eu.davidea.viewholders.FlexibleViewHolder {

        public TextView nameView;
        public TextView taskNumView;
        public TextView fractionView;
        public TextView statusView;
        public TextView awardView;
        public ImageView imageView;


        public AwardHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
            super(view, adapter);
            nameView = (TextView) view.findViewById(R.id.name);
            taskNumView = (TextView) view.findViewById(R.id.task_num);
            fractionView = (TextView) view.findViewById(R.id.fraction);
            statusView = (TextView) view.findViewById(R.id.status);
            awardView = (TextView) view.findViewById(R.id.award);
            imageView = (ImageView) view.findViewById(R.id.image);
        }
    }

    /**
     * Joins every prop as name, x, count, with commas between props; a null or empty list gives an
     * empty string.
     */
    public static String formatAwards(List<Prop> props) {
        StringBuffer sb = new StringBuffer();
        if (props != null) {
            int length = props.size();
            for (int i = 0; i < length; i++) {
                Prop p = props.get(i);
                sb.append(p.getProp_name()).append("x").append(p.getNumber()).append(",");

            }
        }
        // drop the trailing separator
        if (sb.length() > 0) {
            // Removes the comma appended after the last prop, so Ax2,Bx5, becomes Ax2,Bx5.
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }


}
