/*
 * Shows the arena screen: a countdown to the end of the current arena period, the ranking list
 * with the user's own score and rank, and a dialog for buying score and time props before a round
 * starts. initViews sets up the list, subscribes to rank updates and fires two independent
 * requests. One fetches the period info, which is stored in arenaData and starts the timer; the
 * other fetches the ranks. The timer handler ticks once a second from the server's now and end
 * times and reloads the info when the countdown reaches zero. The start dialog keeps a local coin
 * balance while props are toggled. collectProps then writes the choices into arenaData, and
 * startArena sends them; it needs the period info to have loaded first.
 */
package com.gartelin.toqutech.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.model.Arena;
import com.gartelin.toqutech.model.ArenaData;
import com.gartelin.toqutech.model.ArenaInfo;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.myui.CustomFontTextView;
import com.gartelin.toqutech.tools.DialogUtils;
import com.gartelin.toqutech.ui.adapter.AnimatedFlexibleAdapter;
import com.gartelin.toqutech.ui.adapter.item.ArenaRankItem;
import com.gartelin.toqutech.util.DateFormatUtil;
import com.gartelin.toqutech.util.StringUtil;
import com.gartelin.toqutech.util.ToastUtil;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.DecimalFormat;
import java.util.List;

import retrofit2.Call;
import rx.functions.Action1;

@NBSInstrumented
public class ArenaMenuActivity extends BaseLayoutActivity implements TraceFieldInterface{
	@Bind(R.id.recyclerview)
	RecyclerView recyclerview;
	@Bind(R.id.mine_scorce)
	TextView mineScorce;
	@Bind(R.id.mine_top)
	TextView mineTop;
	@Bind(R.id.hour)
	CustomFontTextView hourView;
	@Bind(R.id.minute)
	CustomFontTextView minuteView;
	@Bind(R.id.second)
	CustomFontTextView secondView;

	AnimatedFlexibleAdapter adapter;
	/**
	 * These are second counts derived from the server timestamps. endTime is fixed per period,
	 * elapsedSeconds grows by one per tick, and remainingSeconds is their difference.
	 */
	long endTime, elapsedSeconds, remainingSeconds;
	DecimalFormat timeFormat = new DecimalFormat("00");

	/**
	 * Set in onDestroy so that a pending time-up message no longer reloads the period.
	 */
	boolean destroyed;
	/**
	 * Runs on the thread that creates the activity. Message 100 is one tick and reschedules itself
	 * every 1000 ms while time remains; message 101 is posted one second after the countdown is
	 * over.
	 */
	Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 100: // 时间走
					elapsedSeconds++;
					remainingSeconds = endTime - elapsedSeconds;
					if (remainingSeconds > 0 && hourView != null) { // 还在继续
						// Splits the remainder within one day into hours, minutes and seconds:
						// 3725 gives 01:02:05. Whole days are dropped, so 90000 seconds shows
						// 01:00:00.
						int h = (int) remainingSeconds % (24 * 3600) / 3600;
						int m = (int) remainingSeconds % (24 * 3600) % 3600 / 60;
						int s = (int) remainingSeconds % (24 * 3600) % 3600 % 60 % 60;
						hourView.setText(timeFormat.format(h));
						minuteView.setText(timeFormat.format(m));
						secondView.setText(timeFormat.format(s));
						sendEmptyMessageDelayed(100, 1000);
					} else {
						sendEmptyMessageDelayed(101, 1000);
					}
					break;
				case 101: // 时间到，开启下一个时间段
					// Only an exact zero triggers the reload. A negative remainder, for example
					// when now is already past end on load, leaves the countdown stopped. The
					// destroyed flag blocks a reload after onDestroy.
					if (remainingSeconds == 0 && !destroyed) {
						loadArenaInfo();
					}
					break;
			}
		}

	};
	/**
	 * Coin balance shown in the start dialog. It is reset from the stored user each time the
	 * dialog opens and changed only locally as props are toggled.
	 */
	int goldCoins;
	/**
	 * Holds the period info and the chosen buffs. startArena sends the buffs, and the whole object
	 * is passed on to the next screen.
	 */
	private ArenaData arenaData;

	public static final void start(Context context) {
		context.startActivity(new Intent(context, ArenaMenuActivity.class));
	}

	@Override
	protected void initViews() {
		adapter = new AnimatedFlexibleAdapter<>(this);

		recyclerview.setAdapter(adapter);
		recyclerview.setLayoutManager(new LinearLayoutManager(this));
		arenaData = new ArenaData();

		// Both requests run concurrently and share the one progress dialog, so whichever finishes
		// first hides it while the other may still be loading.
		registerUpdateListener();
		loadArenaInfo();
		loadArena();
		// Called once here, so the two detail sections start in the opposite state to the layout's
		// and the label gets its suffix.
		toggleTextPresent();
	}

	@OnClick(R.id.btn_bar_back)
	public void back() {
		finish();
	}

	@OnClick(R.id.start)
	public void start() {
		showStartDialog();
	}

	@OnClick(R.id.text_layout_0)
	public void onTextPresentClick() {
		toggleTextPresent();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_arena_menu;
	}

	/**
	 * Every request sends the logged-in user's id. The parameters are encrypted into a string
	 * before reaching the service.
	 */
	private JsonParams createParams() {
		JsonParams params = JsonParams.create();
		params.putString("user_id", App.getInstance().getUser().getId());
		return params;
	}

	private void loadArenaInfo() {
		showProgress();
		ApiService apiService = Api.createService(ApiService.class);
		JsonParams params = createParams();
		apiService.getArenaInfo(params.toEncryptedString()).enqueue(new BaseCallback<ArenaInfo>() {
			@Override
			protected void onSuccess(ArenaInfo info) {
				// Stored before the timer starts because startArena later reads the song type from
				// it.
				arenaData.setInfo(info);
				applyArenaInfo(info);
				hideProgress();
			}

			// On error no timer is started, and any previously stored info is kept.
			@Override
			protected void onError(Call<ArenaInfo> call, HttpResult result) {
				hideProgress();
			}
		});
	}

	private void applyArenaInfo(ArenaInfo info) {
		// Both timestamps are divided by 1000 to get the second counts the timer works in. The
		// tick adds one to elapsedSeconds before its first display, so the first value shown is
		// end minus now minus one.
		endTime = DateFormatUtil.parseDateTime(info.getEnd()) / 1000;
		elapsedSeconds = DateFormatUtil.parseDateTime(info.getNow()) / 1000;
		// Removing pending ticks first keeps a single one-second chain when the info is reloaded
		// at time-up. Otherwise each reload would add another chain.
		timerHandler.removeMessages(100);
		timerHandler.sendEmptyMessage(100);
	}

	private void registerUpdateListener() {
		// Any event under this tag reloads the ranks. The posted value is cast to String, so
		// publishers must post a String.
		eventBus.subscribe("tag_update_arena", new Action1() {
			@Override
			public void call(Object o) {
				refreshArena((String) o);
			}

			public void refreshArena(String update) {
				loadArena();
			}
		});
	}

	private void loadArena() {
		showProgress();
		ApiService apiService = Api.createService(ApiService.class);
		JsonParams params = createParams();

		apiService.getArenaRank(params.toEncryptedString()).enqueue(new BaseCallback<Arena>() {
			@Override
			protected void onSuccess(Arena arena) {
				hideProgress();
				showRanks(arena.getRanks());
				showMine(arena.getMine());
			}

			@Override
			protected void onError(Call<Arena> call, HttpResult result) {
				// Only errors with ret 2000 show the server message; other errors are silent. The
				// progress dialog is hidden in both cases.
				if (result.getRet() == 2000) {
					ToastUtil.showToast(result.getMsg());
				}
				hideProgress();
			}
		});
	}

	private void showMine(Arena.Mine mine) {
		// The score is truncated to an int before formatting. highlight gets the range from index
		// 5 to length minus 1 and a 1.2 factor, which relies on the wording of the string
		// resource.
		String scorceString = getString(R.string.mine_score_arena, "" + (int) mine.getScore());
		SpannableString scorce = StringUtil.highlight(this, scorceString,
				R.color.dialog_title_textcolor, 5, scorceString.length() - 1, 1.2f);

		String rankString = null;
		SpannableString rank;

		// The unranked case is matched against a fixed text from the response. Its label is built
		// here with a three-character prefix, so highlighting runs from index 3 to the end with no
		// scale factor.
		if (mine.getRank().equals("未上榜")) {
			rankString = "排名：" + mine.getRank();
			rank = StringUtil.highlight(this, rankString, R.color.dialog_title_textcolor,
					3, rankString.length());
			mineTop.setText(rank);
		} else {
			rankString = getString(R.string.mine_rank_arena, mine.getRank());
			rank = StringUtil.highlight(this, rankString, R.color.dialog_title_textcolor,
					4, rankString.length() - 1, 1.2f);
			mineTop.setText(rank);
		}
		mineScorce.setText(scorce);
	}

	private void showRanks(List<Arena.Ranks> ranks) {
		// If isNotEmpty rejects the list, the previous rows stay. Otherwise all rows are replaced
		// in server order, followed by one full refresh.
		if (StringUtil.isNotEmpty(ranks)) {
			int length = ranks.size();
			adapter.clearItems();
			for (int i = 0; i < length; i++) {
				Arena.Ranks mRank = ranks.get(i);
				adapter.addItem(new ArenaRankItem(mRank));
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void showStartDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_start_arena_view, null);
		final LinearLayout coinList = (LinearLayout) view.findViewById(R.id.dialog_body_layout);
		final TextView mineCoin = (TextView) view.findViewById(R.id.mine_coin);
		// The balance is re-read from the stored user each time the dialog opens, so toggles from
		// an earlier, dismissed dialog do not carry over.
		goldCoins = App.getInstance().getUser().getMoney().getGold();
		mineCoin.setText(getString(R.string.dialog_mine_coin, goldCoins));

		final String[] coins = getResources().getStringArray(R.array.arena_coins);
		String[] propNames = getResources().getStringArray(R.array.arena_prop_names);
		// Row i takes coins[i], propNames[i] and propIcons[i]. propIcons has two entries, so the
		// dialog layout may hold at most two rows, and both string arrays need an entry for each
		// row.
		int[] propIcons = new int[]{R.drawable.icon_add_score, R.drawable.icon_add_time};

		int length = coinList.getChildCount();
		for (int i = 0; i < length; i++) {
			View parent = coinList.getChildAt(i);
			final TextView coinView = (TextView) parent.findViewById(R.id.coin);
			ImageView icon = (ImageView) parent.findViewById(R.id.icon);
			TextView name = (TextView) parent.findViewById(R.id.name);
			final LinearLayout ring = (LinearLayout) parent.findViewById(R.id.ring_layout);
			icon.setImageResource(propIcons[i]);
			coinView.setText(coins[i]);
			name.setText(propNames[i]);
			ring.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// The price is read back from the text set above, so each arena_coins entry
					// must be a plain integer or parseInt throws.
					int coinInt = Integer.parseInt(coinView.getText().toString());
					toggleProp(coinList, v, coinInt, mineCoin);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}

		DialogUtils.showOkDialog(this,
				view,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						// Props are collected before the request because startArena derives the
						// buff flags from arenaData.
						collectProps(coinList);// 收集选择的道具
						startArena(); // 开始答题
						NBSEventTraceEngine.onClickEventExit();
					}
				});
	}

	/**
	 * Selecting needs enough local coins, but deselecting is always allowed because a selected
	 * ring passes the check. With 100 coins and a price of 30, a first tap shows 70 and selects,
	 * and a second tap shows 100 and deselects. A price of 120 only shows the toast.
	 */
	private void toggleProp(LinearLayout parent, View node, int coinInt, TextView mineCoin) {
		if (goldCoins >= coinInt || isSelected(node)) { // 买得起或已选中：根据是否已选中决定是switch on还是off
			boolean selected = isSelected(node);
			if (!selected) {
				goldCoins -= coinInt;
				mineCoin.setText(getString(R.string.dialog_mine_coin, goldCoins));
				node.setBackgroundResource(R.drawable.bg_item_ring_selected);
			} else {
				goldCoins += coinInt;
				mineCoin.setText(getString(R.string.dialog_mine_coin, goldCoins));
				node.setBackgroundResource(R.drawable.bg_item_ring_default);
			}
			// The new state is stored as a Boolean tag, which isSelected reads back as text.
			node.setTag(!selected);
		} else {
			ToastUtil.showToast(getString(R.string.toast_arena_prop_nothing));
		}
	}

	private void collectProps(LinearLayout parent) {
		// 0-score 1-time
		int length = parent.getChildCount();
		for (int i = 0; i < length; i++) {
			View child = parent.getChildAt(i);
			LinearLayout ring = (LinearLayout) child.findViewById(R.id.ring_layout);
			boolean selected = isSelected(ring);
			switch (i) {
				case 0:
					// Row 0 is the score prop (0.5 when chosen) and row 1 the time prop (15000).
					// Unselected rows reset their value to 0, so an earlier choice does not
					// persist.
					arenaData.setScore(selected ? 0.5f : 0f);
					break;
				case 1:
					arenaData.setTime(selected ? 15000 : 0);
					break;
			}
		}
	}

	private boolean isSelected(View v) {
		// The tag must be non-null before the first tap. Its text is parsed, so only a
		// case-insensitive "true" counts as selected.
		return Boolean.parseBoolean(v.getTag().toString());
	}

	private void startArena() {
		showProgress();
		ApiService apiService = Api.createService(ApiService.class);
		JsonParams params = createParams();
		// The server receives only YES or NO per buff; the amounts stay in arenaData, which goes
		// to the next screen.
		params.putString("time_buff", arenaData.getTime() != 0 ? "YES" : "NO");
		params.putString("score_buff", arenaData.getScore() != 0 ? "YES" : "NO");

		apiService.fightArena(params.toEncryptedString()).enqueue(new BaseCallback<Users.Money>() {
			@Override
			protected void onSuccess(Users.Money money) {
				// The returned balance is saved locally before the next screen opens.
				// arenaData.getInfo() must already have been set by loadArenaInfo at this point.
				FileUserStore.getInstance().saveMoney(money);
				ImportArenaSongActivity.start(ArenaMenuActivity.this,
						arenaData.getInfo().getSong_type(),
						3, arenaData);
				hideProgress();
			}

			@Override
			protected void onError(Call<Users.Money> call, HttpResult result) {
				if (result.getRet() == 2000) {
					ToastUtil.showToast(result.getMsg());
				}
				hideProgress();
			}
		});
	}


	private void toggleTextPresent() {
		View view = findViewById(R.id.text_layout_1);
		// Flips both detail sections together: GONE becomes VISIBLE and anything else becomes
		// GONE. The label is then chosen from the new state, ending in "..." when collapsed and
		// "；" when shown.
		int show = view.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
		findViewById(R.id.text_layout_1).setVisibility(show);
		findViewById(R.id.text_layout_2).setVisibility(show);
		TextView present = (TextView) findViewById(R.id.text_present);
		String base = getString(R.string.arena_present_1);
		present.setText(view.getVisibility() == View.GONE ? base + "..." : base + "；");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting both fields means a pending message 101 no longer passes its reload test.
		destroyed = true;
		remainingSeconds = 0;
	}

	@Override
	public void onPostCreate(Bundle bundle) {
		// Each of these lifecycle hooks reports to the tracing agent before calling super.
		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}
