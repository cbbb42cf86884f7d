/*
 * Shows one daily task in the award-row layout shared with AwardItem, adding a progress count and
 * the task's activity points. computeStatus reduces the task's status, progress and target to
 * three button states: claim, claimed and go-to. bindHolder styles the status button for the state
 * it returns. It then stores the state and the position on the button as tags before forwarding
 * clicks to the View.OnClickListener given at construction, so one listener can serve every row.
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
import com.gartelin.toqutech.model.Prop;
import com.gartelin.toqutech.model.Tasks;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DailyTaskItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem {

    private Tasks.DailyTask task;
    private View.OnClickListener clickListener;

    public DailyTaskItem(Tasks.DailyTask task, View.OnClickListener clickListener) {
        this.task = task;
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

    public DailyTaskHolder createHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new DailyTaskHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolder(adapter, (DailyTaskHolder) holder, position, payloads);
    }

    public void bindHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, DailyTaskHolder holder, int position, List payloads) {
        Context context = holder.nameView.getContext();

        holder.nameView.setText(task.getDes());
        // Progress is shown as progress/target, e.g. 3 of 5 steps reads 3/5.
        holder.taskNumView.setText(task.getProgress() + "/" + task.getTarget());
        holder.fractionView.setText("x" + task.getAward().get(0).getNumber());
        // Besides the prop list the line adds activity points, e.g. 奖励：Ax2  积分x10 for activity 10;
        // as in AwardItem, get(0) needs a non-empty award list.
        holder.awardView.setText("奖励：" + formatAwards(task.getAward()) + "  积分x" + task.getActivity());


        // Binding uses the derived state, not the raw status: raw 0 with progress 5 of 5 gives 0
        // (claim), raw 0 with 3 of 5 gives 1 (go to), and raw 2 gives 2 (claimed).
        int status = computeStatus(task.getStatus(), task.getProgress(), task.getTarget());

        if (status == 0) {
            holder.statusView.setBackgroundResource(R.drawable.btn_bg_porp_buy);
            holder.statusView.setText("领取");
            holder.statusView.setClickable(true);
            holder.statusView.setTextColor(context.getResources().getColor(R.color.white));
        } else if (status == 2) {
            // Resource 0 clears the claim background that a recycled holder may still carry.
            holder.statusView.setBackgroundResource(0);
            holder.statusView.setText("已领取");
            holder.statusView.setClickable(false);
            holder.statusView.setTextColor(context.getResources().getColor(R.color.alpha_60));
        } else {
            holder.statusView.setBackgroundResource(0);
            holder.statusView.setText("前往>");
            // The go-to button stays tappable like the claim one; only the claimed state turns
            // taps off.
            holder.statusView.setClickable(true);
            holder.statusView.setTextColor(context.getResources().getColor(R.color.dialog_title_textcolor));
        }

        // Tags are keyed by resource ids; the stored state is the derived one rather than the raw
        // server status, and the position is the one at bind time.
        holder.statusView.setTag(R.id.tag_type,status);
        holder.statusView.setTag(R.id.tag_position,position);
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

        ImageLoader.getInstance().displayImage(Api.getBaseUrl() + task.getAward().get(0).getIcon(), holder.imageView);

        adapter.animateView(holder.itemView, position, adapter.isSelected(position));
    }

    public Tasks.DailyTask getTask() {
        return task;
    }

    @Override
    public boolean equals(Object o) {
        if (task == null || o == null || getClass() != o.getClass())
            return false;
        DailyTaskItem inItem = (DailyTaskItem) o;
        return task.getId() == inItem.getTask().getId();
    }


    static class DailyTaskHolder extends eu.davidea.viewholders.FlexibleViewHolder {

        public TextView nameView;
        public TextView taskNumView;
        public TextView fractionView;
        public TextView statusView;
        public TextView awardView;
        public ImageView imageView;


        public DailyTaskHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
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
     * Same joining rule as AwardItem.formatAwards: name x count per prop, comma separated, and
     * empty for a null or empty list.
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
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

    /**
     * Claimed (2) wins regardless of progress. Status 0 becomes claimable once progress reaches
     * the target, including 0 of 0. Every other combination, status 1 and unknown codes included,
     * maps to go-to (1).
     */
    public static int computeStatus(int status,int progress,int target){
        if(status == 0 && progress >= target){
            return 0;//可以领取
        }else if(status == 2){
                return 2;//已领取
        }
        return 1;//前往
    }

}
