/*
 * Shows the ranking for one song type and game mode. The FightTop from the intent supplies the
 * title, the user's own line and the ids for the request. loadRank sends those ids with the user
 * id, and showRank rebuilds the adapter from the answer. A progress indicator covers the time from
 * the request until either callback runs.
 */
package com.gartelin.toqutech.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.model.FightTop;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.TopList;
import com.gartelin.toqutech.ui.adapter.AnimatedFlexibleAdapter;
import com.gartelin.toqutech.ui.adapter.decoration.SpacingItemDecoration;
import com.gartelin.toqutech.ui.adapter.item.TopListItem;
import com.gartelin.toqutech.util.StringUtil;
import com.gartelin.toqutech.util.ToastUtil;

import java.util.List;

import retrofit2.Call;

/**
 * The ranking of one song type in one game mode (extra "top", the user's FightTop row from
 * FightTopFragment), with the user's own best score and rank above it.
 */
public class TopListActivity extends BaseLayoutActivity {
	Toolbar toolbar;
	TextView toolbarTitle;
	TextView mineTop;
	RecyclerView recyclerView;

	private FightTop top;
	private AnimatedFlexibleAdapter<TopListItem> adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_top_list;
	}

	@Override
	protected void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		mineTop = (TextView) findViewById(R.id.mine_top);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(R.drawable.bar_back_sel);
		toolbar.setTitle("");

		// getParcelableExtra returns null when the extra is absent, and the next lines dereference
		// the result, so callers must always pass "top".
		top = getIntent().getParcelableExtra("top");
		toolbarTitle.setText(top.getSong_type_name());
		// The format string receives the best score first, then the rank.
		mineTop.setText(getString(R.string.top_list_mine, top.getMax_score(), top.getRank()));

		adapter = new AnimatedFlexibleAdapter<>(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new SpacingItemDecoration(10));
		recyclerView.setAdapter(adapter);
		loadRank();
	}

	private void loadRank() {
		showProgress();
		String params = JsonParams.create()
				.putString("user_id", App.getInstance().getUser().getId())
				.putInt("song_type_id", top.getSong_type_id())
				.putInt("game_mode", top.getGame_mode())
				.toEncryptedString();
		Api.createService(ApiService.class).getSongTypeRank(params).enqueue(new BaseCallback<List<TopList>>() {
			@Override
			protected void onSuccess(List<TopList> data) {
				showRank(data);
				hideProgress();
			}

			@Override
			protected void onError(Call<List<TopList>> call, HttpResult result) {
				// Only ret 2000 shows the server's message. Other failures just close the progress
				// and leave the list empty.
				if (result.getRet() == 2000) {
					ToastUtil.showToast(result.getMsg());
				}
				hideProgress();
			}
		});
	}

	private void showRank(List<TopList> data) {
		// Clearing first makes a reload replace rows instead of appending them, and a null or
		// empty answer leaves an empty list.
		adapter.clearItems();
		if (StringUtil.isNotEmpty(data)) {
			for (TopList row : data) {
				adapter.addItem(new TopListItem(row));
			}
		}
		// This runs even when nothing was added, so a cleared list is redrawn empty.
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}
}
