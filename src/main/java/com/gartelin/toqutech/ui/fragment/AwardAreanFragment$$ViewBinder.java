/*
 * Binds the fragment's recyclerview field to the view with that id and fails with an error naming
 * the field if the layout lacks it. Unbind clears the field so the fragment holds no view after
 * teardown.
 */
package com.gartelin.toqutech.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.gartelin.toqutech.R;

public class AwardAreanFragment$$ViewBinder<T extends AwardAreanFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
    target.recyclerview = finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
  }

  @Override public void unbind(T target) {
    target.recyclerview = null;
  }
}
