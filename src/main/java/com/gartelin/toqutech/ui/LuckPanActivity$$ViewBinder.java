/*
 * Binds LuckPanActivity's views for ButterKnife. bind looks up each required view in source, casts
 * it into the matching target field, and attaches debounced click listeners that call onClickGo
 * and close. unbind clears the fields again. The description strings name the field or method in
 * the error that a missing view causes.
 */
package com.gartelin.toqutech.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cs.lotteryplate.LotteryDisk;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.myui.CustomFontTextView;
import com.gartelin.toqutech.ui.view.luckpan.LuckPanLayout;

public class LuckPanActivity$$ViewBinder<T extends LuckPanActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.rotatePan = finder.castView(finder.findRequiredView(source, R.id.rotatePan, "field 'rotatePan'"), R.id.rotatePan, "field 'rotatePan'");
        View view;
        // The go view is looked up once and used both for the goBtn field and for its click
        // listener.
        view = finder.findRequiredView(source, R.id.go, "field 'goBtn' and method 'onClickGo'");
        target.goBtn = finder.castView(view, R.id.go, "field 'goBtn'");
        // DebouncingOnClickListener drops taps that arrive before it re-enables, so a quick double
        // tap calls onClickGo once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickGo();
            }
        });
        target.luckPanLayout = finder.castView(finder.findRequiredView(source, R.id.luckpan_layout, "field 'luckPanLayout'"), R.id.luckpan_layout, "field 'luckPanLayout'");
        target.chanceCount = finder.castView(finder.findRequiredView(source, R.id.chance_count, "field 'chanceCount'"), R.id.chance_count, "field 'chanceCount'");
        target.ticketCount = finder.castView(finder.findRequiredView(source, R.id.ticket_count, "field 'ticketCount'"), R.id.ticket_count, "field 'ticketCount'");
        target.iconTicket = finder.castView(finder.findRequiredView(source, R.id.icon_ticket, "field 'iconTicket'"), R.id.icon_ticket, "field 'iconTicket'");
        target.ticketLayout = finder.castView(finder.findRequiredView(source, R.id.ticket_layout, "field 'ticketLayout'"), R.id.ticket_layout, "field 'ticketLayout'");
        // The close view is not stored in a field; only its listener is attached.
        finder.<View>findRequiredView(source, R.id.ic_close, "method 'close'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    /**
     * Only the fields are nulled; the click listeners stay on the views.
     */
    @Override
    public void unbind(T target) {
        target.rotatePan = null;
        target.goBtn = null;
        target.luckPanLayout = null;
        target.chanceCount = null;
        target.ticketCount = null;
        target.iconTicket = null;
        target.ticketLayout = null;
    }
}
