/*
 * Binds GiftBagActivity's views, putting the required gif_big view into gifBig and giving ic_close
 * a debounced click listener that calls close.
 */
package com.gartelin.toqutech.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gartelin.toqutech.R;

public class GiftBagActivity$$ViewBinder<T extends GiftBagActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gif_big, "field 'gifBig'");
    target.gifBig = finder.castView(view, R.id.gif_big, "field 'gifBig'");
    view = finder.findRequiredView(source, R.id.ic_close, "method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.close();
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the gifBig field is cleared here; the close listener remains set on its view.
    target.gifBig = null;
  }
}
