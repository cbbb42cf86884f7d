/*
 * Binds one Prop to a store row: title, description, discounted and full price, contents list and
 * icon. It also sets up the price button, which hands the prop to a listener supplied by the list.
 * Rows are grouped under a HeaderItem through ISectionable. equals compares by prop id, so two
 * items wrapping the same prop match.
 */
package com.gartelin.toqutech.ui.adapter.item;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.model.Prop;
import com.gartelin.toqutech.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * Store list row for one prop, grouped under a HeaderItem section. The price button passes the
 * prop to the shared click listener.
 */
public class StorePropItem extends AbstractFlexibleItem<StorePropItem.PropViewHolder>
        implements ISectionable<StorePropItem.PropViewHolder, HeaderItem> {

    /**
     * The data for this row. equals reads it, and a null prop makes the item unequal to
     * everything.
     */
    private Prop prop;
    /**
     * Pattern "0" shows no decimals and rounds half-even by default. For example, rate 25 on price
     * 50 gives 12.5, which is shown as "12".
     */
    DecimalFormat priceFormat=new DecimalFormat("0");
    /**
     * Section this row belongs to, set by the constructor or by setHeader.
     */
    HeaderItem header;
    private View.OnClickListener onClickListener;

    public StorePropItem(Prop prop, HeaderItem header, View.OnClickListener onClickListener) {
        this.prop = prop;
        this.header = header;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_store_prop;
    }

    @Override
    public PropViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // The row is inflated without attaching it to parent, since RecyclerView adds the view
        // itself.
        return new PropViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    public Prop getProp() {
        return prop;
    }

    /**
     * Visibility of desc, descMore and originalCost is set in both branches because holders are
     * recycled and would otherwise keep another row's state.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final PropViewHolder holder, int position, List payloads) {
        // Any view of the holder gives the same context, which is used only for the original_cost
        // string.
        Context ctx = holder.originalCost.getContext();
        holder.title.setText(prop.getProp_name());
        // A null description becomes "" so that both desc and descMore get text.
        String desc = null;
        if (prop.getDesc() == null) {
            desc = "";
        } else {
            desc = prop.getDesc();
        }
        holder.desc.setText(desc);
        holder.descMore.setText(desc);

        // A rate below 100 is a percentage of the full price
        float price = prop.getRate() < 100 ?
                prop.getRate() * prop.getPrice() / 100.0f : prop.getPrice();

        // The struck-through full price shows for any rate other than 100.
        if (prop.getRate() != 100) {
            // Example: rate 80 with price 50 gives 80 * 50 / 100 = 40 on the button, with the
            // struck-through full price next to it. Rate 100 gives 50 and hides the full price.
            holder.originalCost.setVisibility(View.VISIBLE);
            // The full price is rounded to a whole number for the format string, so 49.6 becomes
            // 50.
            String costText = ctx.getString(R.string.original_cost, Math.round(prop.getPrice()));

            // A SpannableString keeps the strike-through span when it is set on the TextView,
            // which a plain String could not carry.
            SpannableString struckCost = new SpannableString(costText);
            // The span covers the whole string, so the label and the amount are both struck
            // through.
            struckCost.setSpan(new StrikethroughSpan(), 0, costText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.originalCost.setText(struckCost);
        } else {
            holder.originalCost.setVisibility(View.GONE);
        }

        // price is a float and the "0" pattern drops the fraction, so rate 80 on price 50 shows
        // "40".
        holder.price.setText(priceFormat.format(price));
        // The small diamond icon is placed to the left of the amount on every bind.
        holder.price.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_small_diamond, 0, 0, 0);
        // number is hidden on every row, and only num shows the contents.
        holder.number.setVisibility(View.GONE);
        // num always receives the contents text, even when it stays hidden.
        holder.num.setText(formatContains(prop.getContain()));

        // The icon is a relative path, so it is joined to the API base URL.
        String url = Api.getBaseUrl() + prop.getIcon();

        // The URL is set again on every bind, so a recycled holder loads this row's icon.
        ImageLoader.getInstance().displayImage(url, holder.image);

        // Each bind sets a new listener, replacing the one left by the holder's previous item.
        holder.price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (onClickListener != null) {
                    // The prop goes in the view's tag so that one shared listener can tell which
                    // prop was tapped. Nothing runs when no listener was given.
                    v.setTag(prop);
                    onClickListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // A non-zero check_status swaps desc for descMore. For "BAG" props it also toggles the
        // contents list.
        if (prop.getCheck_status() != 0) {
            holder.descMore.setVisibility(View.VISIBLE);
            holder.desc.setVisibility(View.GONE);
            // getProp_type() must not be null here, or equals throws.
            if (prop.getProp_type().equals("BAG")) {
                holder.num.setVisibility(View.VISIBLE);
            }
        } else {
            holder.descMore.setVisibility(View.GONE);
            holder.desc.setVisibility(View.VISIBLE);
            if (prop.getProp_type().equals("BAG")) {
                holder.num.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public boolean equals(Object o) {
        // Comparing classes rather than using instanceof means an instance of a subclass is never
        // equal to a StorePropItem.
        if (prop != null && o != null && getClass() == o.getClass()) {
            StorePropItem inItem = (StorePropItem) o;
            // Items are equal when prop_id matches, whatever their other fields hold.
            return prop.getProp_id() == inItem.prop.getProp_id();
        }
        return false;
    }

    // One line per contained prop: name, "x", count
    public static String formatContains(List<Prop.Contain> contains) {
        StringBuffer sb = new StringBuffer();
        if (StringUtil.isNotEmpty(contains)) {
            int len = contains.size();
            for (int i = 0; i < len; i++) {
                Prop.Contain c = contains.get(i);
                sb.append(c.getProp_name());
                sb.append("x");
                sb.append(c.getNumber());

                // Newlines go only between entries, so two contains give "Ax2\nBx1" with no
                // trailing newline. A null or empty list gives "".
                if (i < len - 1) sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Every view lookup happens once when the holder is created, so binding only sets values.
     */
    static class PropViewHolder extends FlexibleViewHolder {
        public TextView title;
        public TextView desc;
        public TextView descMore;
        public TextView price;
        public TextView originalCost;
        public TextView number;
        public TextView num;
        public ImageView image;
        public View parentLayout;

        public PropViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            title = (TextView) view.findViewById(R.id.prop_title);
            desc = (TextView) view.findViewById(R.id.prop_desc);
            descMore = (TextView) view.findViewById(R.id.prop_desc_more);
            price = (TextView) view.findViewById(R.id.btn_price);
            number = (TextView) view.findViewById(R.id.prop_number);
            num = (TextView) view.findViewById(R.id.prop_num);
            originalCost = (TextView) view.findViewById(R.id.original_cost);
            image = (ImageView) view.findViewById(R.id.prop_image);
            parentLayout = view.findViewById(R.id.parent_layout);
        }
    }

    @Override
    public HeaderItem getHeader() {
        // Returns the section given at construction or by the last setHeader call.
        return header;
    }

    @Override
    public void setHeader(HeaderItem header) {
        this.header = header;
    }
}
