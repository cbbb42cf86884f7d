/*
 * Binds the menu's back button and three mode images into ChallengeMenuActivity's fields with
 * ButterKnife and routes their clicks to the activity's handler methods. unbind clears the same
 * four fields.
 */
package com.gartelin.toqutech.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gartelin.toqutech.R;

public class ChallengeMenuActivity$$ViewBinder<T extends ChallengeMenuActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Every view is looked up with findRequiredView, which throws if the id is absent. The string
   * argument only describes the binding in that error.
   */
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_bar_back, "field 'btnBarBack', method 'back', and method 'goBack'");
    target.btnBarBack = finder.castView(view, R.id.btn_bar_back, "field 'btnBarBack'");
    // DebouncingOnClickListener drops clicks that follow too quickly. The back button runs back()
    // and then goBack(), and both of them finish the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(
        View v
      ) {
        target.back();
        target.goBack();
      }
    });
    view = finder.findRequiredView(source, R.id.model_1, "field 'model1' and method 'startModel1'");
    target.model1 = finder.castView(view, R.id.model_1, "field 'model1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(
        View v
      ) {
        target.startModel1();
      }
    });
    // model_3 is bound before model_2. The order has no effect because each binding is
    // independent.
    view = finder.findRequiredView(source, R.id.model_3, "field 'model3' and method 'startModel3'");
    target.model3 = finder.castView(view, R.id.model_3, "field 'model3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(
        View v
      ) {
        target.startModel3();
      }
    });
    view = finder.findRequiredView(source, R.id.model_2, "field 'model2' and method 'startModel2'");
    target.model2 = finder.castView(view, R.id.model_2, "field 'model2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(
        View v
      ) {
        target.startModel2();
      }
    });

  }

  /**
   * Nulls every bound field so the activity no longer holds the views after unbinding.
   */
  public void unbind(T target) {
    target.btnBarBack = null;
    target.model1 = null;
    target.model3 = null;
    target.model2 = null;

  }
}
