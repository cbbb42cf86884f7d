/*
 * Binds ArenaMenuActivity's views and click handlers. bind looks up each required view in source,
 * casts it into the matching field and attaches click listeners that call back, start and
 * onTextPresentClick. unbind clears the six view fields again.
 */
package com.gartelin.toqutech.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gartelin.toqutech.R;

public class ArenaMenuActivity$$ViewBinder<T extends com.gartelin.toqutech.ui.ArenaMenuActivity> implements ButterKnife.ViewBinder<T> {
    @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from source, so
    // every one of these ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
    target.recyclerview = finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
    view = finder.findRequiredView(source, R.id.mine_scorce, "field 'mineScorce'");
    target.mineScorce = finder.castView(view, R.id.mine_scorce, "field 'mineScorce'");
    view = finder.findRequiredView(source, R.id.mine_top, "field 'mineTop'");
    target.mineTop = finder.castView(view, R.id.mine_top, "field 'mineTop'");
    view = finder.findRequiredView(source, R.id.hour, "field 'hourView'");
    target.hourView = finder.castView(view, R.id.hour, "field 'hourView'");
    view = finder.findRequiredView(source, R.id.minute, "field 'minuteView'");
    target.minuteView = finder.castView(view, R.id.minute, "field 'minuteView'");
    view = finder.findRequiredView(source, R.id.second, "field 'secondView'");
    target.secondView = finder.castView(view, R.id.second, "field 'secondView'");
    view = finder.findRequiredView(source, R.id.btn_bar_back, "method 'back'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a fast double tap calls the target only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.start, "method 'start'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.start();
      }
    });
    view = finder.findRequiredView(source, R.id.text_layout_0, "method 'onTextPresentClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextPresentClick();
      }
    });
  }

    @Override
  public void unbind(T target) {
    // Only the view fields are cleared here. The click listeners stay on their views, and each one
    // still holds the captured target.
    target.recyclerview = null;
    target.mineScorce = null;
    target.mineTop = null;
    target.hourView = null;
    target.minuteView = null;
    target.secondView = null;
  }
}
