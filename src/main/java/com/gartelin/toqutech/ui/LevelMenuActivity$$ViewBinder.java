/*
 * Butter Knife binder for LevelMenuActivity. bind looks up each required view by id, casts it into
 * the matching activity field, and attaches debounced click listeners that call the activity's
 * click methods. unbind clears the view fields.
 */
package com.gartelin.toqutech.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gartelin.toqutech.R;

public class LevelMenuActivity$$ViewBinder<T extends com.gartelin.toqutech.ui.LevelMenuActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is missing from the layout; the description string is
        // used in that error message.
        view = finder.findRequiredView(source, R.id.level_left, "field 'levelLeft' and method 'clickTitleLeft'");
        target.levelLeft = finder.castView(view, R.id.level_left, "field 'levelLeft'");
        // The debouncing listener drops clicks that arrive too quickly after an earlier one, so
        // rapid taps call clickTitleLeft once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.clickTitleLeft(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
        target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
        view = finder.findRequiredView(source, R.id.level_right, "field 'levelRight' and method 'clickTitleRight'");
        target.levelRight = finder.castView(view, R.id.level_right, "field 'levelRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.clickTitleRight(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
        target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
        view = finder.findRequiredView(source, R.id.title_coin, "field 'layoutBarCoin'");
        target.layoutBarCoin = finder.castView(view, R.id.title_coin, "field 'layoutBarCoin'");
        // The back button is bound only for its click, so no field keeps it.
        view = finder.findRequiredView(source, R.id.btn_bar_back, "method 'clickBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.clickBack(clicked);
            }
        });
    }

    /**
     * Only the five view fields are cleared; the click listeners stay on the views.
     */
    @Override public void unbind(T target) {
        target.levelLeft = null;
        target.toolbarTitle = null;
        target.levelRight = null;
        target.viewpager = null;
        target.layoutBarCoin = null;
    }
}
