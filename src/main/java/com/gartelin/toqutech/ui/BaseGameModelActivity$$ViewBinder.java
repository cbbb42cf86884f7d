/*
 * Wires the game activity's views to its fields and its back-bar button to exitGame. bind finds
 * each view id in source through the Finder, casts it to the field's type and stores it on target.
 * unbind later clears the view fields, so the two methods must be kept in step whenever a bound
 * field is added or removed.
 */
package com.gartelin.toqutech.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.ui.view.PromptView;

public class BaseGameModelActivity$$ViewBinder<T extends BaseGameModelActivity> implements ButterKnife.ViewBinder<T> {

    @Override	
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The same local is reused for every lookup. findRequiredView throws when the id is absent
        // from source, so a layout missing any of these ids fails the whole bind instead of
        // leaving a null field. The quoted string only names the field or method in that error
        // message.
        View view;
        view = finder.findRequiredView(source, R.id.view_disc, "field 'mViewDisc'");
        // castView converts the found view to the declared field type, so an id attached to a
        // widget of another class fails here rather than later at first use.
        target.mViewDisc = finder.castView(view, R.id.view_disc, "field 'mViewDisc'");
        view = finder.findRequiredView(source, R.id.view_disc_bar, "field 'mViewDiscBar'");
        target.mViewDiscBar = finder.castView(view, R.id.view_disc_bar, "field 'mViewDiscBar'");
        view = finder.findRequiredView(source, R.id.time_text, "field 'timeText'");
        target.timeText = finder.castView(view, R.id.time_text, "field 'timeText'");
        view = finder.findRequiredView(source, R.id.btn_game_start, "field 'mbtnGameStart'");
        target.mbtnGameStart = finder.castView(view, R.id.btn_game_start, "field 'mbtnGameStart'");
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recyclerview, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
        target.progress = finder.castView(view, R.id.progress, "field 'progress'");
        view = finder.findRequiredView(source, R.id.nex_prompt_view, "field 'promptView'");
        target.promptView = finder.castView(view, R.id.nex_prompt_view, "field 'promptView'");
        view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
        view = finder.findRequiredView(source, R.id.current_score_view, "field 'currentScoreView'");
        target.currentScoreView = finder.castView(view, R.id.current_score_view, "field 'currentScoreView'");
        view = finder.findRequiredView(source, R.id.continua_num_view, "field 'continuaNumView'");
        target.continuaNumView = finder.castView(view, R.id.continua_num_view, "field 'continuaNumView'");
        view = finder.findRequiredView(source, R.id.complete_event_layout, "field 'completeEventLayout'");
        target.completeEventLayout = finder.castView(view, R.id.complete_event_layout, "field 'completeEventLayout'");
        view = finder.findRequiredView(source, R.id.card_view_layout, "field 'cardViewLayout'");
        target.cardViewLayout = finder.castView(view, R.id.card_view_layout, "field 'cardViewLayout'");
        view = finder.findRequiredView(source, R.id.prompt, "field 'mPrompt'");
        target.mPrompt = finder.castView(view, R.id.prompt, "field 'mPrompt'");
        // The back button is only looked up, not stored in a field. Its click is wrapped in
        // DebouncingOnClickListener, which drops clicks arriving in quick succession, so a double
        // tap reaches exitGame once.
        view = finder.findRequiredView(source, R.id.btn_bar_back, "method 'exitGame'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.exitGame(clicked);
            }
        });
    }

    /**
     * Nulls each of the thirteen fields that bind set, so the activity stops holding its views
     * once unbound. The back button's listener is not removed here.
     */
    @Override
    public void unbind(T target) {
        target.mViewDisc = null;
        target.mViewDiscBar = null;
        target.timeText = null;
        target.mbtnGameStart = null;
        target.recyclerView = null;
        target.progress = null;
        target.promptView = null;
        target.titleView = null;
        target.currentScoreView = null;
        target.continuaNumView = null;
        target.completeEventLayout = null;
        target.cardViewLayout = null;
        target.mPrompt = null;
    }
}
