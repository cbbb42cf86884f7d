/*
 * Wraps one Answer as a FlexibleAdapter row. createViewHolder inflates the answer-button layout
 * into an AnswerHolder. bindViewHolder casts the holder and fills its text view with a prefix word
 * chosen by row position, followed by the answer text. Binding then attaches a click handler that
 * forwards the position and the view to the optional AnswerClickListener given at construction,
 * and styles the button by the answer's status.
 */
package com.gartelin.toqutech.ui.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.listener.ValidatedClickListener;
import com.gartelin.toqutech.model.Answer;

import java.util.List;

public class AnswerItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem {

    private Answer answer;
    private AnswerClickListener listener;
    private boolean notifyOnBind;

    public AnswerItem(Answer answer,AnswerClickListener listener) {
        this.answer = answer;
        this.listener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_guess_song;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return createHolder(adapter, inflater, parent);
    }

    public AnswerHolder createHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new AnswerHolder(inflater.inflate(getLayoutRes(),parent,false),adapter);
    }

    public Answer getAnswer() {
        return answer;
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolder(adapter, (AnswerHolder) holder, position, payloads);
    }

    public void bindHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, final AnswerHolder holder, final int position, List payloads) {
        Context context = holder.answerView.getContext();
        // The word array is indexed by adapter position, so it needs at least as many entries as
        // there are rows; row 2, for instance, takes words[2] as its prefix.
        String[] words = context.getResources().getStringArray(R.array.words);

        holder.answerView.setText(context.getString(R.string.btn_answer_text,words[position],answer.getAnswer()));

        // The callback runs inside isAllowed, which always returns true after forwarding; position
        // is the value captured at bind time, so it is current only until the list changes without
        // a rebind.
        holder.answerView.setOnClickListener(new ValidatedClickListener() {
            @Override
            public boolean isAllowed(View view) {
                if(listener != null){
                    listener.onAnswerClick(position,holder.answerView);
                }
                return true;
            }
        });
        // Styling runs after the click listener is set because setOnClickListener makes the view
        // clickable again, which would undo the setClickable(false) applied for answered statuses.
        applyStyle(answer,holder.answerView);

        // The animateView call runs only when notifyOnBind is true.
        if(notifyOnBind){
            adapter.animateView(holder.itemView, position, adapter.isSelected(position));
        }
    }


    /**
     * Status 0 gives the neutral, tappable button; 1 gives the green one and 2 the red one, and
     * neither can be tapped. Any other status leaves whatever style the reused view last had.
     */
    private void applyStyle(Answer answer,TextView answerView){
        Context context = answerView.getContext();
        switch (answer.getStatus()){
            case 0:
                answerView.setBackgroundResource(R.drawable.btn_answer_write);
                answerView.setTextColor(context.getResources().getColor(R.color.text_color_game));
                answerView.setClickable(true);
                break;
            case 1:
                answerView.setBackgroundResource(R.drawable.btn_answer_green);
                answerView.setTextColor(context.getResources().getColor(R.color.white));
                answerView.setClickable(false);
                break;
            case 2:
                answerView.setBackgroundResource(R.drawable.btn_answer_red);
                answerView.setTextColor(context.getResources().getColor(R.color.white));
                answerView.setClickable(false);
                break;
        }
    }
    @Override
    public boolean equals(Object o) {
        // Matches only the same Answer instance; a null answer makes the item unequal to
        // everything, itself included.
        if (answer == null || o == null || getClass() != o.getClass())
            return false;
        AnswerItem inItem = (AnswerItem) o;
        return answer == inItem.answer;
    }


    /**
     * Looks up the answer text view once per holder, so rebinding a recycled row needs no further
     * view lookups.
     */
    static class AnswerHolder extends eu.davidea.viewholders.FlexibleViewHolder {

        public TextView answerView;

        public AnswerHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
            super(view, adapter);
            answerView = (TextView)view.findViewById(R.id.btn_anwer);
        }
    }

    public interface AnswerClickListener{
        void onAnswerClick(int position,View view);
    }
}
