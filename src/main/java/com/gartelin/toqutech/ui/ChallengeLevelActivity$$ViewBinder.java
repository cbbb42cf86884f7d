/*
 * ButterKnife binder for the challenge screen: after the parent binder runs, it finds the required
 * back-bar view and sends its debounced clicks to exitGame, while unbinding only defers to the
 * parent.
 */
package com.gartelin.toqutech.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gartelin.toqutech.R;

public class ChallengeLevelActivity$$ViewBinder<T extends ChallengeLevelActivity> extends BaseLeveModelActivity$$ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view = finder.findRequiredView(source, R.id.btn_bar_back, "method 'exitGame'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exitGame(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

  }
}
