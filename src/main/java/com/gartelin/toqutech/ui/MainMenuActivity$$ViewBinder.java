/*
 * Connects MainMenuActivity's layout to its fields and its single click handler. bind looks up
 * each view by id from source through the Finder, stores the three badge images and the four menu
 * containers on the target, and attaches target.OnClick to fourteen views. unbind clears the seven
 * stored fields. Each lookup goes through findRequiredView, so a layout missing any of these ids
 * fails during bind rather than later as a null field; the quoted description names the field or
 * method for that failure.
 */
package com.gartelin.toqutech.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.gartelin.toqutech.R;

public class MainMenuActivity$$ViewBinder<T extends MainMenuActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view is reused for every lookup. castView gives the badges their ImageView type,
   * while the menus are stored as plain View. Each DebouncingOnClickListener drops a repeat click
   * that arrives before it re-arms, so a quick double tap runs OnClick once.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.new_icon3, "field 'newIcon3'");
    target.newIcon3 = finder.castView(view, R.id.new_icon3, "field 'newIcon3'");
    view = finder.findRequiredView(source, R.id.new_icon4, "field 'newIcon4'");
    target.newIcon4 = finder.castView(view, R.id.new_icon4, "field 'newIcon4'");
    view = finder.findRequiredView(source, R.id.new_award, "field 'newAward'");
    target.newAward = finder.castView(view, R.id.new_award, "field 'newAward'");
    // The four menu containers are both stored and clickable. OnClick tells every source apart by
    // v.getId(), which is why all fourteen listeners can call the same method.
    view = finder.findRequiredView(source, R.id.main_menu1, "field 'mMainMenu1' and method 'OnClick'");
    target.mMainMenu1 = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_menu2, "field 'mMainMenu2' and method 'OnClick'");
    target.mMainMenu2 = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_menu3, "field 'mMainMenu3' and method 'OnClick'");
    target.mMainMenu3 = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_menu4, "field 'mMainMenu4' and method 'OnClick'");
    target.mMainMenu4 = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // From here on the views are only given listeners and no field keeps them, so unbind has
    // nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.model0, "method 'OnClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.model1, "method 'OnClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.model2, "method 'OnClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.store, "method 'OnClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mytop, "method 'OnClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.userinfo, "method 'OnClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.setting, "method 'OnClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.reward, "method 'OnClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.model3, "method 'OnClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.model4, "method 'OnClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  /**
   * Only the field references are dropped; the listeners stay on their views. After this, activity
   * code that reads newIcon3, newAward or the menu fields sees null.
   */
  @Override public void unbind(T target) {
    target.newIcon3 = null;
    target.newIcon4 = null;
    target.newAward = null;
    target.mMainMenu1 = null;
    target.mMainMenu2 = null;
    target.mMainMenu3 = null;
    target.mMainMenu4 = null;
  }
}
