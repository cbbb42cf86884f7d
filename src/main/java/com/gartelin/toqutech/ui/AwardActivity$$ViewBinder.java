/*
 * Binds AwardActivity's toolbar, its two radio buttons and the radio group. bind looks up each
 * required id in source and casts it into the matching field, and unbind sets the same four fields
 * back to null.
 */
package com.gartelin.toqutech.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.gartelin.toqutech.R;

public class AwardActivity$$ViewBinder<T extends com.gartelin.toqutech.ui.AwardActivity> implements ButterKnife.ViewBinder<T> {
    @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // A missing id fails the bind with the given field description, so the layout must contain all
    // four ids.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.radio1, "field 'radio1'");
    target.radio1 = finder.castView(view, R.id.radio1, "field 'radio1'");
    view = finder.findRequiredView(source, R.id.radio2, "field 'radio2'");
    target.radio2 = finder.castView(view, R.id.radio2, "field 'radio2'");
    view = finder.findRequiredView(source, R.id.radio_group, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radio_group, "field 'radioGroup'");
  }

    @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.radio1 = null;
    target.radio2 = null;
    target.radioGroup = null;
  }
}
