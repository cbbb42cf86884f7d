/*
 * Binds twelve views from the AwardDailyFragment layout to its fields, and later clears them. bind
 * looks up each id in the source through the finder and casts the result to the field's type.
 * unbind nulls the same twelve fields, so the fragment no longer holds views after its view is
 * gone. Every lookup is a required one, so a layout missing any of these ids fails during binding
 * rather than leaving a field null.
 */
package com.gartelin.toqutech.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.gartelin.toqutech.R;

public class AwardDailyFragment$$ViewBinder<T extends AwardDailyFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each description string names its field, so a failed lookup or cast reports which field caused
   * it. The pairs run one after another, so the first failure stops binding and the later fields
   * stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_desc, "field 'commentDesc'");
    target.commentDesc = finder.castView(view, R.id.comment_desc, "field 'commentDesc'");
    view = finder.findRequiredView(source, R.id.comment_award, "field 'commentAward'");
    target.commentAward = finder.castView(view, R.id.comment_award, "field 'commentAward'");
    view = finder.findRequiredView(source, R.id.comment_status, "field 'commentStatus'");
    target.commentStatus = finder.castView(view, R.id.comment_status, "field 'commentStatus'");
    view = finder.findRequiredView(source, R.id.progress_box_layout, "field 'progressBoxlayout'");
    target.progressBoxlayout = finder.castView(view, R.id.progress_box_layout, "field 'progressBoxlayout'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.progress_image_layout, "field 'progressimagelayout'");
    target.progressimagelayout = finder.castView(view, R.id.progress_image_layout, "field 'progressimagelayout'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'progresslayout'");
    target.progresslayout = finder.castView(view, R.id.progress_layout, "field 'progresslayout'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
    target.recyclerview = finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
    view = finder.findRequiredView(source, R.id.award_list_layout, "field 'awardlistlayout'");
    target.awardlistlayout = finder.castView(view, R.id.award_list_layout, "field 'awardlistlayout'");
    view = finder.findRequiredView(source, R.id.award_title, "field 'award_title'");
    target.award_title = finder.castView(view, R.id.award_title, "field 'award_title'");
    view = finder.findRequiredView(source, R.id.award_tip, "field 'awardtip'");
    target.awardtip = finder.castView(view, R.id.award_tip, "field 'awardtip'");
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
  }

  /**
   * Runs through ButterKnife.unbind from the fragment's onDestroyView. It must clear exactly the
   * fields that bind fills, so a field added to bind needs a matching null here.
   */
  @Override public void unbind(T target) {
    target.commentDesc = null;
    target.commentAward = null;
    target.commentStatus = null;
    target.progressBoxlayout = null;
    target.progress = null;
    target.progressimagelayout = null;
    target.progresslayout = null;
    target.recyclerview = null;
    target.awardlistlayout = null;
    target.award_title = null;
    target.awardtip = null;
    target.header = null;
  }
}
