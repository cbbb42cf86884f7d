/*
 * Footer row with two payment icons, inflated from item_sd_foot. A tap on either icon goes to the
 * single listener given to the constructor. The listener can tell the two apart only by the tapped
 * view, for example its id (alipay or wechatpay). A footer built with the no-argument constructor
 * ignores taps.
 */
package com.gartelin.toqutech.ui.adapter.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartelin.toqutech.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class PayFooterItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem<PayFooterItem.PayFooterViewHolder> {

    /**
     * Null when the footer is built with the no-argument constructor; each click handler checks
     * for this before forwarding.
     */
    private View.OnClickListener clickListener;
    public PayFooterItem() {

    }

    public PayFooterItem(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_sd_foot;
    }

    @Override
    public PayFooterViewHolder createViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new PayFooterViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, PayFooterViewHolder holder, int position, List payloads) {
        // Both listeners are set again on every bind. Each wraps the forwarded call in the
        // NBSEventTraceEngine enter and exit calls. Exit runs after the forwarded call returns, or
        // at once when there is no listener.
        holder.wechatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        holder.alipayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * A footer equals any other footer and nothing else.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && getClass() == o.getClass();
    }

    /**
     * Holds the two icon views, found once when the layout is inflated.
     */
    static class PayFooterViewHolder extends eu.davidea.viewholders.FlexibleViewHolder {

        public ImageView alipayIcon;
        public ImageView wechatIcon;

        public PayFooterViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
            super(view, adapter);
            alipayIcon = (ImageView) view.findViewById(R.id.alipay);
            wechatIcon = (ImageView) view.findViewById(R.id.wechatpay);
        }
    }
}
