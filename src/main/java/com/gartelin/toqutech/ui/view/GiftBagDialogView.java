/*
 * Overlay that offers a gift bag. It shows a title image, a grid of award items, a current price,
 * a struck-through original price, an optional buy caption and a buy button. The constructors
 * inflate the layout into this view and bind the fields, so the setters work right after
 * construction. Callers fill the view through the setters and receive purchase clicks through
 * setOnBuyListener.
 */
package com.gartelin.toqutech.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.model.Prop;
import com.gartelin.toqutech.myui.CustomFontTextView;
import com.gartelin.toqutech.ui.adapter.GiftBagAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class GiftBagDialogView extends LinearLayout {
    private GiftBagAdapter adapter;
    @Bind(R.id.title)
    ImageView title;
    @Bind(R.id.gridview)
    GridView gridview;
    @Bind(R.id.layout_award)
    LinearLayout layoutAward;
    @Bind(R.id.current_price)
    CustomFontTextView currentPrice;
    @Bind(R.id.original_price)
    TextView originalPrice;
    @Bind(R.id.btn_ok)
    ImageView btnOk;
    @Bind(R.id.buy_text)
    TextView buyText;

    public GiftBagDialogView(Context context) {
        super(context);
        initView();
    }

    public GiftBagDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout and returns this view, so the bind
        // below resolves the annotated fields against this instance.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_bag_dialog_view, this);
        ButterKnife.bind(view);
        adapter = new GiftBagAdapter(getContext());
        // The grid shows the adapter's items, which setAwards replaces.
        gridview.setAdapter(adapter);

        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.alpha_70));
        //防止点击事件传递到Activity
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }


    public void setTitleIcon(int resId) {
        title.setImageResource(resId);
    }

    public void setButtonIcon(int resId) {
        btnOk.setImageResource(resId);
    }

    public void setOnBuyListener(OnClickListener listener) {
        btnOk.setOnClickListener(listener);
    }

    public void setCurrentPrice(String text) {
        // The yuan sign is added here, so pass only the number: "9.9" shows ¥9.9.
        currentPrice.setText("¥" + text);
    }

    public void setBuyTextVisible(boolean visible) {
        if (visible) {
            buyText.setVisibility(VISIBLE);
        } else {
            buyText.setVisibility(GONE);
        }
    }

    public void setOriginalPrice(String str) {
        // The strikethrough covers the whole string, prefix included, from index 0 to length. For
        // "30" the whole text 原价 ¥30 is struck through.
        Spannable spannable = new SpannableString("原价 ¥" + str);
        spannable.setSpan(new StrikethroughSpan(), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        originalPrice.setText(spannable);
    }

    public void setAwards(List<Prop> items) {
        adapter.setItems(items);
        // The notify call makes the grid rebuild its cells from the new list.
        adapter.notifyDataSetChanged();
    }
}
