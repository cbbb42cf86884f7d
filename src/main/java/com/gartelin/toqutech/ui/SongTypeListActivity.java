package com.gartelin.toqutech.ui;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.ui.fragment.MineSongFragment;

/**
 * 歌库: the user's song types for one game mode. Extra "model" (1 racing, 2 maximum) is read by
 * MineSongFragment from this activity's intent and passed on to the game.
 */
public class SongTypeListActivity extends BaseActivity1 {
	Toolbar toolbar;
	TextView toolbarTitle;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_song_type_list;
	}

	@Override
	protected void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbarTitle = (TextView) findViewById(R.id.toolbar_title);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(R.drawable.bar_back_sel);
		toolbar.setTitle("");
		toolbarTitle.setText(getIntent().getIntExtra("model", 1) == 2 ? R.string.game_mode_3 : R.string.game_mode_2);

		// typeid 0: the types the user has (songType/mine).
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragments, MineSongFragment.newInstance(0))
				.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}
}
