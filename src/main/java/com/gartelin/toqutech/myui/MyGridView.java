/*
 * Shows a list of WordButton items as a grid of buttons that grows to its full height. setButtons
 * swaps the list the inner adapter reads and re-attaches that adapter so the grid rebuilds.
 * getView inflates each cell, binds it to its WordButton and starts a staggered scale animation. A
 * tap on a bound button goes to the WordButtonListener given to setListener, so that listener
 * should be set before the user can tap.
 */
package com.gartelin.toqutech.myui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.listener.ValidatedClickListener;
import com.gartelin.toqutech.listener.WordButtonListener;
import com.gartelin.toqutech.model.WordButton;
import com.gartelin.toqutech.tools.DialogUtils;

import java.util.ArrayList;

public class MyGridView extends GridView {

    private Context context;
    private Animation animation;
    private GridAdapter adapter;
    /**
     * Starts empty, so the adapter reports no cells until setButtons is called.
     */
    private ArrayList<WordButton> buttons = new ArrayList<WordButton>();
    private WordButtonListener listener;

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        adapter = new GridAdapter();
        this.setAdapter(adapter);

    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        adapter = new GridAdapter();
        this.setAdapter(adapter);
    }

    /**
     * @param buttons the buttons to set
     */
    public void setButtons(ArrayList<WordButton> buttons) {
        this.buttons = buttons;
        // Setting the same adapter again makes the grid drop its current cells and build them
        // again from the new list.
        setAdapter(adapter);
    }

    public void setListener(WordButtonListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec hold the mode, so Integer.MAX_VALUE >> 2 is the
        // largest size it can carry; with AT_MOST the grid measures all of its rows instead of
        // stopping at the parent's height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return buttons.size();
        }

        @Override
        public Object getItem(int position) {
            return buttons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            WordButton button;
            View view = convertView;
            if (convertView == null) {
                view = DialogUtils.inflateLayout(context,
                        R.layout.self_ui_gridview_item);

                button = buttons.get(position);
            /* 加载动画 */
                animation = AnimationUtils.loadAnimation(context,
                        R.anim.word_scale);
                // Each cell waits 70 ms longer than the one before it, so cell 3 starts after 210
                // ms and the cells pop in one after another.
                animation.setStartOffset(position * 70);/*开始动画延时一定时间*/

                button.mIndex = position;
                // A WordButton keeps the first Button it was bound to, and the click handler is
                // attached only at that point.
                if (button.mViewButton == null) {
                    button.mViewButton = (Button) view
                            .findViewById(R.id.btn_gridview_item);

                    final WordButton clicked = button;

                    button.mViewButton.setOnClickListener(new ValidatedClickListener() {
                        @Override
                        public boolean isAllowed(View v) {
                            listener.onWordClick(clicked);
                            return true;
                        }
                    });
                }

                // The tag lets a recycled view find its WordButton again in the else branch.
                view.setTag(button);
            } else {
                button = (WordButton) view.getTag();
            }

            button.mViewButton.setText(button.mWordString);

            view.startAnimation(animation);
            return view;
        }

    }

}
