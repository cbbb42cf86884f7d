/*
 * Links a WelComeActivity to its views: bind looks up the container and skip views by id and
 * stores them in the target's fields, and unbind clears both.
 */
package com.gartelin.toqutech.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartelin.toqutech.R;

public class WelComeActivity$$ViewBinder<T extends WelComeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the field name in its message if the id is missing from the
    // layout; castView then converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.skip_view, "field 'skipView'");
    target.skipView = finder.castView(view, R.id.skip_view, "field 'skipView'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the activity's references to its views.
    target.container = null;
    target.skipView = null;
  }
}
