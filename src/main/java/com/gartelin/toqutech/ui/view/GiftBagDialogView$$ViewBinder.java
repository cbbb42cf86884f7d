/*
 * Looks up seven views by id in the bound source and stores each one, cast to its field's type, in
 * the matching field of a GiftBagDialogView. unbind later clears the same seven fields. The
 * field-name strings only describe a failed lookup or cast.
 */
package com.gartelin.toqutech.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import com.gartelin.toqutech.R;

public class GiftBagDialogView$$ViewBinder<T extends GiftBagDialogView> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id is required. A missing view or a wrong view type stops binding with a message naming
   * the field, so the inflated layout must contain all seven ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
    target.gridview = finder.castView(view, R.id.gridview, "field 'gridview'");
    view = finder.findRequiredView(source, R.id.layout_award, "field 'layoutAward'");
    target.layoutAward = finder.castView(view, R.id.layout_award, "field 'layoutAward'");
    view = finder.findRequiredView(source, R.id.current_price, "field 'currentPrice'");
    target.currentPrice = finder.castView(view, R.id.current_price, "field 'currentPrice'");
    view = finder.findRequiredView(source, R.id.original_price, "field 'originalPrice'");
    target.originalPrice = finder.castView(view, R.id.original_price, "field 'originalPrice'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk'");
    target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'");
    view = finder.findRequiredView(source, R.id.buy_text, "field 'buyText'");
    target.buyText = finder.castView(view, R.id.buy_text, "field 'buyText'");
  }

  /**
   * Nulls every bound field so the target no longer holds the views. The fields are unusable until
   * bind runs again.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.gridview = null;
    target.layoutAward = null;
    target.currentPrice = null;
    target.originalPrice = null;
    target.btnOk = null;
    target.buyText = null;
  }
}
