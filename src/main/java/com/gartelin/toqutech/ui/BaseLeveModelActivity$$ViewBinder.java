/*
 * Connects the activity's fields to views in its inflated layout by resource id, and disconnects
 * them again. bind looks up each required view, casts it to the field's declared type and stores
 * it. unbind sets the same sixteen fields back to null. Both methods cover exactly the same
 * fields, so a view added to one has to be added to the other.
 */
package com.gartelin.toqutech.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.gartelin.toqutech.R;

public class BaseLeveModelActivity$$ViewBinder<T extends BaseLeveModelActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field is filled in two steps. findRequiredView locates the view under the id and fails
     * if the layout lacks it, then castView converts it to the field's type. The quoted
     * description names the field in the error raised when either step fails. Binding goes by id,
     * not by field name, so max_source fills maxScoreText.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.error_hint, "field 'mErrorHint'");
        target.mErrorHint = finder.castView(view, R.id.error_hint, "field 'mErrorHint'");
        view = finder.findRequiredView(source, R.id.layout_bar_coin, "field 'layoutBarCoin'");
        target.layoutBarCoin = finder.castView(view, R.id.layout_bar_coin, "field 'layoutBarCoin'");
        view = finder.findRequiredView(source, R.id.text_music_title, "field 'mTextMusicTitle'");
        target.mTextMusicTitle = finder.castView(view, R.id.text_music_title, "field 'mTextMusicTitle'");
        view = finder.findRequiredView(source, R.id.view_disc, "field 'mViewDisc'");
        target.mViewDisc = finder.castView(view, R.id.view_disc, "field 'mViewDisc'");
        view = finder.findRequiredView(source, R.id.btn_game_start, "field 'mbtnGameStart'");
        target.mbtnGameStart = finder.castView(view, R.id.btn_game_start, "field 'mbtnGameStart'");
        view = finder.findRequiredView(source, R.id.view_disc_bar, "field 'mViewDiscBar'");
        target.mViewDiscBar = finder.castView(view, R.id.view_disc_bar, "field 'mViewDiscBar'");
        view = finder.findRequiredView(source, R.id.layout_word_sel, "field 'mViewWordsContainer'");
        target.mViewWordsContainer = finder.castView(view, R.id.layout_word_sel, "field 'mViewWordsContainer'");
        view = finder.findRequiredView(source, R.id.gridview, "field 'mMyGridView'");
        target.mMyGridView = finder.castView(view, R.id.gridview, "field 'mMyGridView'");
        view = finder.findRequiredView(source, R.id.scrollview, "field 'mScrollview'");
        target.mScrollview = finder.castView(view, R.id.scrollview, "field 'mScrollview'");
        view = finder.findRequiredView(source, R.id.pass_event_layout, "field 'passEventLayout'");
        target.passEventLayout = finder.castView(view, R.id.pass_event_layout, "field 'passEventLayout'");
        view = finder.findRequiredView(source, R.id.max_source_layout, "field 'maxScoreLayout'");
        target.maxScoreLayout = finder.castView(view, R.id.max_source_layout, "field 'maxScoreLayout'");
        view = finder.findRequiredView(source, R.id.max_source, "field 'maxScoreText'");
        target.maxScoreText = finder.castView(view, R.id.max_source, "field 'maxScoreText'");
        view = finder.findRequiredView(source, R.id.header_layout, "field 'headerLayout'");
        target.headerLayout = finder.castView(view, R.id.header_layout, "field 'headerLayout'");
        // adView is the container that the activity's AdManager later loads a banner into, so it
        // must exist before initBaseViews runs.
        view = finder.findRequiredView(source, R.id.ad_view, "field 'adView'");
        target.adView = finder.castView(view, R.id.ad_view, "field 'adView'");
        view = finder.findRequiredView(source, R.id.nex_prompt_view, "field 'promptView'");
        target.promptView = finder.castView(view, R.id.nex_prompt_view, "field 'promptView'");
    }

    /**
     * Nulls every bound field so the activity stops holding its views; the fields cannot be used
     * again until bind runs.
     */
    @Override
    public void unbind(T target) {
        target.title = null;
        target.mErrorHint = null;
        target.layoutBarCoin = null;
        target.mTextMusicTitle = null;
        target.mViewDisc = null;
        target.mbtnGameStart = null;
        target.mViewDiscBar = null;
        target.mViewWordsContainer = null;
        target.mMyGridView = null;
        target.mScrollview = null;
        target.passEventLayout = null;
        target.maxScoreLayout = null;
        target.maxScoreText = null;
        target.headerLayout = null;
        target.adView = null;
        target.promptView = null;
    }
}
