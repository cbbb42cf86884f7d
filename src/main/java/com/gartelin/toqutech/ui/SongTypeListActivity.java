/*
 * Shows one tab per song-type group for a game mode, and each tab hosts a MineSongFragment built
 * for one type id. Tabs live in two parallel lists indexed by tab position: typeIds holds the ids
 * and fragments holds the fragments. addTab appends an id and an empty slot and binds the button
 * to that index, and showFragment fills the slot on first use. The layout's radio1 becomes tab 0
 * with id 0 and is shown at once. loadBigTypes later appends one radio button and tab per big
 * type, so tab indexes follow the order of the server's answer.
 */
package com.gartelin.toqutech.ui;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.model.BigType;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.ui.fragment.MineSongFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 歌库 for one game mode (extra "model": 1 racing, 2 maximum; MineSongFragment reads it from this
 * activity's intent and passes it on to the game). Tab "我的" lists the user's types (typeid 0,
 * songType/mine); the big types from songType/bigType each add a tab listing their types
 * (songType/list with parent_type = the big type's id).
 */
public class SongTypeListActivity extends BaseLayoutActivity {
	Toolbar toolbar;
	TextView toolbarTitle;
	RadioGroup radioGroup;

	private FragmentManager fragmentManager;
	/**
	 * Type id per tab position. Its size is also the index the next tab will get, and it always
	 * has the same length as fragments.
	 */
	private List<Integer> typeIds = new ArrayList<>();
	/**
	 * Each slot is null until its tab is first shown, and showFragment then replaces the null at
	 * that index.
	 */
	private List<MineSongFragment> fragments = new ArrayList<>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_song_type_list;
	}

	@Override
	protected void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(R.drawable.bar_back_sel);
		toolbar.setTitle("");
		// Any value other than 2, including a missing extra (default 1), gets the title
		// game_mode_2.
		toolbarTitle.setText(getIntent().getIntExtra("model", 1) == 2 ? R.string.game_mode_3 : R.string.game_mode_2);
		fragmentManager = getSupportFragmentManager();

		addTab((RadioButton) findViewById(R.id.radio1), 0);
		// Tab 0 was just added, so index 0 is in range when showFragment reads both lists.
		showFragment(0);
		loadBigTypes();
	}

	/**
	 * Without an answer only the "我的" tab stays.
	 */
	private void loadBigTypes() {
		JsonParams params = JsonParams.create();
		params.putString("user_id", App.getInstance().getUser().getId());
		Call<List<BigType>> call = Api.createService(ApiService.class).getBigTypeList(params.toEncryptedString());
		call.enqueue(new BaseCallback<List<BigType>>() {
			@Override
			protected void onSuccess(List<BigType> data) {
				// A null list adds no tabs, and an empty list adds none through the loop either,
				// so the first tab stays the only one.
				if (data == null)
					return;
				for (BigType bigType : data) {
					RadioButton button = new RadioButton(SongTypeListActivity.this);
					button.setText(bigType.getName());
					button.setTextColor(Color.WHITE);
					radioGroup.addView(button);
					addTab(button, bigType.getId());
				}
			}

			@Override
			protected void onError(Call<List<BigType>> call, HttpResult result) {
			}
		});
	}

	private void addTab(RadioButton button, int typeId) {
		// The index is taken before the add, so radio1 gets 0, the first big type 1 and so on.
		// Each click handler keeps its fixed index even as more tabs are appended later.
		final int index = typeIds.size();
		typeIds.add(typeId);
		// The null placeholder keeps fragments aligned with typeIds, so showFragment can test and
		// set the same index.
		fragments.add(null);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFragment(index);
			}
		});
	}

	/**
	 * As in AwardActivity: each tab's fragment is added on its first selection and then shown or
	 * hidden, so its list survives tab switches.
	 */
	private void showFragment(int i) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Every fragment already created is hidden first, so after the commit only the selected
		// tab is visible.
		for (MineSongFragment fragment : fragments) {
			if (fragment != null)
				transaction.hide(fragment);
		}
		if (fragments.get(i) == null) {
			fragments.set(i, MineSongFragment.newInstance(typeIds.get(i)));
			transaction.add(R.id.fragments, fragments.get(i));
		} else
			transaction.show(fragments.get(i));
		transaction.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}
}
