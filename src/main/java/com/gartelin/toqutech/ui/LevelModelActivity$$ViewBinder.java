/*
 * Connects LevelModelActivity's view fields to its inflated layout. bind looks up each layout id
 * in the source through the ButterKnife finder, casts the view to the type of the field it is
 * stored in, and assigns it to the target. unbind sets every one of those 31 fields back to null.
 * The id-to-field pairs mirror the @Bind annotations on the activity, so adding, renaming or
 * retyping a bound field means changing both places. bind must run after the layout is set,
 * because every lookup is required.
 */
package com.gartelin.toqutech.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.gartelin.toqutech.R;

/**
 * The type bound T lets one binder serve LevelModelActivity and any subclass, which matters
 * because the activity is abstract and only its subclasses can be instantiated.
 */
public class LevelModelActivity$$ViewBinder<T extends LevelModelActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each lookup. findRequiredView throws if the id is absent from
        // the source and puts the quoted field description in the message, so a layout lacking any
        // of these ids fails on the first missing one, and the fields assigned before it stay set.
        View view;
        view = finder.findRequiredView(source, R.id.title, "field \'title\'");
        // castView infers the target type from the field being assigned, so title gets a TextView
        // cast; a view of another class fails with an exception naming the field rather than a
        // bare ClassCastException.
        target.title = finder.castView(view, R.id.title, "field \'title\'");
        view = finder.findRequiredView(source, R.id.error_hint, "field \'mErrorHint\'");
        target.mErrorHint = finder.castView(view, R.id.error_hint, "field \'mErrorHint\'");
        view = finder.findRequiredView(source, R.id.layout_bar_coin, "field \'layoutBarCoin\'");
        target.layoutBarCoin = finder.castView(view, R.id.layout_bar_coin, "field \'layoutBarCoin\'");
        view = finder.findRequiredView(source, R.id.text_music_title, "field \'mTextMusicTitle\'");
        target.mTextMusicTitle = finder.castView(view, R.id.text_music_title, "field \'mTextMusicTitle\'");
        view = finder.findRequiredView(source, R.id.view_disc, "field \'mViewDisc\'");
        target.mViewDisc = finder.castView(view, R.id.view_disc, "field \'mViewDisc\'");
        view = finder.findRequiredView(source, R.id.btn_game_start, "field \'mbtnGameStart\'");
        target.mbtnGameStart = finder.castView(view, R.id.btn_game_start, "field \'mbtnGameStart\'");
        view = finder.findRequiredView(source, R.id.view_disc_bar, "field \'mViewDiscBar\'");
        target.mViewDiscBar = finder.castView(view, R.id.view_disc_bar, "field \'mViewDiscBar\'");
        // Ids and field names need not match: the layout_word_sel container is stored as
        // mViewWordsContainer, which the activity fills with one answer slot per title character.
        view = finder.findRequiredView(source, R.id.layout_word_sel, "field \'mViewWordsContainer\'");
        target.mViewWordsContainer = finder.castView(view, R.id.layout_word_sel, "field \'mViewWordsContainer\'");
        // gridview is cast to the custom MyGridView, so the layout must declare that class for
        // this id, not a plain GridView.
        view = finder.findRequiredView(source, R.id.gridview, "field \'mMyGridView\'");
        target.mMyGridView = finder.castView(view, R.id.gridview, "field \'mMyGridView\'");
        view = finder.findRequiredView(source, R.id.scrollview, "field \'mScrollview\'");
        target.mScrollview = finder.castView(view, R.id.scrollview, "field \'mScrollview\'");
        view = finder.findRequiredView(source, R.id.text_level, "field \'mTextCurrentIndexView\'");
        target.mTextCurrentIndexView = finder.castView(view, R.id.text_level, "field \'mTextCurrentIndexView\'");
        view = finder.findRequiredView(source, R.id.pass_title, "field \'mPassTitleView\'");
        target.mPassTitleView = finder.castView(view, R.id.pass_title, "field \'mPassTitleView\'");
        view = finder.findRequiredView(source, R.id.btn_share, "field \'btnShare\'");
        target.btnShare = finder.castView(view, R.id.btn_share, "field \'btnShare\'");
        view = finder.findRequiredView(source, R.id.btn_guize, "field \'btnGuize\'");
        target.btnGuize = finder.castView(view, R.id.btn_guize, "field \'btnGuize\'");
        view = finder.findRequiredView(source, R.id.btn_tip_word, "field \'mBtnTip\'");
        target.mBtnTip = finder.castView(view, R.id.btn_tip_word, "field \'mBtnTip\'");
        view = finder.findRequiredView(source, R.id.btn_delet_word, "field \'mBtnDelet\'");
        target.mBtnDelet = finder.castView(view, R.id.btn_delet_word, "field \'mBtnDelet\'");
        view = finder.findRequiredView(source, R.id.text_pass_level, "field \'mTextPassIndexView\'");
        target.mTextPassIndexView = finder.castView(view, R.id.text_pass_level, "field \'mTextPassIndexView\'");
        view = finder.findRequiredView(source, R.id.text_pass_song_name, "field \'mTextCurrentPassSongName\'");
        target.mTextCurrentPassSongName = finder.castView(view, R.id.text_pass_song_name, "field \'mTextCurrentPassSongName\'");
        view = finder.findRequiredView(source, R.id.pass_score, "field \'passScore\'");
        target.passScore = finder.castView(view, R.id.pass_score, "field \'passScore\'");
        view = finder.findRequiredView(source, R.id.btn_pass_next, "field \'btnPassNext\'");
        target.btnPassNext = finder.castView(view, R.id.btn_pass_next, "field \'btnPassNext\'");
        view = finder.findRequiredView(source, R.id.btn_pass_share, "field \'btnPassShare\'");
        target.btnPassShare = finder.castView(view, R.id.btn_pass_share, "field \'btnPassShare\'");
        view = finder.findRequiredView(source, R.id.layout_pass_event, "field \'mPassEvent\'");
        target.mPassEvent = finder.castView(view, R.id.layout_pass_event, "field \'mPassEvent\'");
        view = finder.findRequiredView(source, R.id.pass_event_parent, "field \'mPassEventParent\'");
        target.mPassEventParent = finder.castView(view, R.id.pass_event_parent, "field \'mPassEventParent\'");
        view = finder.findRequiredView(source, R.id.coin_image, "field \'mCoinImage\'");
        target.mCoinImage = finder.castView(view, R.id.coin_image, "field \'mCoinImage\'");
        view = finder.findRequiredView(source, R.id.main_layout, "field \'mMainLayout\'");
        target.mMainLayout = finder.castView(view, R.id.main_layout, "field \'mMainLayout\'");
        view = finder.findRequiredView(source, R.id.pass_level_layout, "field \'passLevelLayout\'");
        target.passLevelLayout = finder.castView(view, R.id.pass_level_layout, "field \'passLevelLayout\'");
        view = finder.findRequiredView(source, R.id.award_coin_layout, "field \'awardCoinLayout\'");
        target.awardCoinLayout = finder.castView(view, R.id.award_coin_layout, "field \'awardCoinLayout\'");
        view = finder.findRequiredView(source, R.id.text_pass_award_coin, "field \'textPassAwardCoin\'");
        target.textPassAwardCoin = finder.castView(view, R.id.text_pass_award_coin, "field \'textPassAwardCoin\'");
        view = finder.findRequiredView(source, R.id.pass_score_layout, "field \'passScoreLayout\'");
        target.passScoreLayout = finder.castView(view, R.id.pass_score_layout, "field \'passScoreLayout\'");
        // max_source_layout and max_source feed maxScoreLayout and maxScoreText, which the
        // activity makes visible and fills with the current pass's best score.
        view = finder.findRequiredView(source, R.id.max_source_layout, "field \'maxScoreLayout\'");
        target.maxScoreLayout = finder.castView(view, R.id.max_source_layout, "field \'maxScoreLayout\'");
        view = finder.findRequiredView(source, R.id.max_source, "field \'maxScoreText\'");
        target.maxScoreText = finder.castView(view, R.id.max_source, "field \'maxScoreText\'");
    }

    /**
     * Clears every field that bind set, so the activity holds no view references afterwards; any
     * code that reads these fields after unbind sees null.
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
        target.mTextCurrentIndexView = null;
        target.mPassTitleView = null;
        target.btnShare = null;
        target.btnGuize = null;
        target.mBtnTip = null;
        target.mBtnDelet = null;
        target.mTextPassIndexView = null;
        target.mTextCurrentPassSongName = null;
        target.passScore = null;
        target.btnPassNext = null;
        target.btnPassShare = null;
        target.mPassEvent = null;
        target.mPassEventParent = null;
        target.mCoinImage = null;
        target.mMainLayout = null;
        target.passLevelLayout = null;
        target.awardCoinLayout = null;
        target.textPassAwardCoin = null;
        target.passScoreLayout = null;
        target.maxScoreLayout = null;
        target.maxScoreText = null;
    }
}
