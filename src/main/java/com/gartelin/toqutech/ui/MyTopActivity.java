/*
 * Switches between three ranking fragments with a radio group and keeps each fragment once it has
 * been created. A gameModel from the intent, 1 by default, goes to the second and third fragments,
 * and a caller that passes a mode also lands on the second tab. The first tab's fragment reports
 * the user's own weekly rank through onResult, which fills a text view that is visible only on
 * that tab.
 */
package com.gartelin.toqutech.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.listener.ResultListener;
import com.gartelin.toqutech.model.PassWeekTop;
import com.gartelin.toqutech.ui.fragment.ArenaTopFragment;
import com.gartelin.toqutech.ui.fragment.FightTopFragment;
import com.gartelin.toqutech.ui.fragment.PassTopFragment;

/**
 * 排行榜: the weekly pass ranking, the best score per song type and the challenge ranking, one tab
 * each. Opened with a game mode (from a game's result panel) it starts on the song-type tab for
 * that mode.
 */
public class MyTopActivity extends BaseLayoutActivity implements ResultListener<PassWeekTop.MineTop> {
	Toolbar toolbar;
	RadioButton radio1;
	RadioButton radio2;
	RadioButton radio3;
	RadioGroup radioGroup;
	TextView mineTop;

	private FragmentManager fragmentManager;
	/**
	 * One slot per tab, created on first selection by createFragment, in tab order 0, 1, 2.
	 */
	private Fragment[] fragments = new Fragment[3];
	private int gameModel;

	public static void start(Context context) {
		context.startActivity(new Intent(context, MyTopActivity.class));
	}

	public static void start(Context context, int gameModel) {
		Intent intent = new Intent(context, MyTopActivity.class);
		intent.putExtra("game_model", gameModel);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_top;
	}

	@Override
	protected void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		radio3 = (RadioButton) findViewById(R.id.radio3);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		mineTop = (TextView) findViewById(R.id.mine_top);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(R.drawable.bar_back_sel);
		toolbar.setTitle("");
		fragmentManager = getSupportFragmentManager();

		View.OnClickListener tabListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Maps the clicked button to its tab index: radio1 gives 0, radio2 gives 1,
				// anything else 2.
				showFragment(v == radio1 ? 0 : v == radio2 ? 1 : 2);
			}
		};
		radio1.setOnClickListener(tabListener);
		radio2.setOnClickListener(tabListener);
		radio3.setOnClickListener(tabListener);

		// Racing (1) unless a game passed its own mode.
		gameModel = getIntent().getIntExtra("game_model", 1);
		// The radio button is checked by hand because this tab change goes straight to
		// showFragment and never through the click listener.
		if (getIntent().hasExtra("game_model")) {
			radioGroup.check(R.id.radio2);
			showFragment(1);
		} else {
			showFragment(0);
		}
	}

	/**
	 * As in AwardActivity: each fragment is added on its first selection and then shown or
	 * hidden. The user's own weekly rank shows only on the pass tab.
	 */
	private void showFragment(int i) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding every existing fragment first leaves at most one visible, whichever tab was shown
		// before.
		for (Fragment fragment : fragments) {
			if (fragment != null)
				transaction.hide(fragment);
		}
		if (fragments[i] == null) {
			fragments[i] = createFragment(i);
			transaction.add(R.id.fragments, fragments[i]);
		} else
			transaction.show(fragments[i]);
		transaction.commit();
		// mineTop's text stays empty until onResult sets it, so the line is hidden until the
		// user's rank has arrived.
		mineTop.setVisibility(i == 0 && mineTop.length() > 0 ? View.VISIBLE : View.GONE);
	}

	private Fragment createFragment(int i) {
		switch (i) {
			case 0:
				return PassTopFragment.newInstance();
			case 1:
				return FightTopFragment.newInstance(gameModel);
			default:
				// ArenaTopFragment gets gameModel through an argument bundle under game_model, the
				// same key the intent uses.
				ArenaTopFragment fragment = new ArenaTopFragment();
				Bundle args = new Bundle();
				args.putInt("game_model", gameModel);
				fragment.setArguments(args);
				return fragment;
		}
	}

	/**
	 * The user's own entry in the weekly pass ranking, from PassTopFragment.
	 */
	@Override
	public void onResult(PassWeekTop.MineTop mine) {
		// A null result leaves any earlier text and visibility unchanged.
		if (mine != null) {
			mineTop.setText(getString(R.string.my_top_mine, mine.getRank(), mine.getScore()));
			// The rank may arrive after the user has switched tabs, so visibility follows the
			// checked button rather than assuming the first tab.
			mineTop.setVisibility(radioGroup.getCheckedRadioButtonId() == R.id.radio1 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's navigation icon arrives as android.R.id.home and closes the screen.
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}
}
