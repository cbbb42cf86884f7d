/*
 * Hosts the store's two fragments in one container and switches between them with two radio
 * buttons. Each fragment is created on its first selection and kept afterwards, so a switch only
 * hides one and shows the other. The activity is also the ResultListener for money, and onResult
 * refreshes the gold and diamond counts in the bar. initViews calls onResult once with the stored
 * user's money before any tab opens.
 */
package com.gartelin.toqutech.ui;

import android.content.Context;
import android.content.Intent;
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
import com.gartelin.toqutech.listener.ResultListener;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.myui.TitleCoinView;
import com.gartelin.toqutech.ui.fragment.StoreDiamondFragment;
import com.gartelin.toqutech.ui.fragment.StorePropFragment;

/**
 * 商店: a prop tab (props bought with diamonds) and a diamond tab (diamonds bought with money).
 * Extra "model" 2 opens on the diamond tab. Both tabs report the new money, which the title bar
 * shows.
 */
public class StoreListActivity extends BaseLayoutActivity implements ResultListener<Users.Money> {
	Toolbar toolbar;
	RadioButton radio1;
	RadioButton radio2;
	RadioGroup radioGroup;
	TitleCoinView titleCoin;
	TextView diamondCount;

	private FragmentManager fragmentManager;
	private StorePropFragment propFragment;
	private StoreDiamondFragment diamondFragment;

	/**
	 * Starts the store without the model extra, so it opens on the prop tab.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, StoreListActivity.class));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_store_list;
	}

	@Override
	protected void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		titleCoin = (TitleCoinView) findViewById(R.id.title_coin);
		diamondCount = (TextView) findViewById(R.id.diamond_count);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(R.drawable.bar_back_sel);
		toolbar.setTitle("");
		fragmentManager = getSupportFragmentManager();

		radio1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFragment(0);
			}
		});
		radio2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFragment(1);
			}
		});

		// Fills the bar from the locally held user before the fragments load anything. If that
		// money is null, the layout's initial text stays.
		onResult(App.getInstance().getUser().getMoney());
		if (getIntent().getIntExtra("model", 1) == 2) {
			// showFragment only swaps fragments, so the radio group has to be checked separately
			// to match tab 1.
			radioGroup.check(R.id.radio2);
			showFragment(1);
		} else {
			showFragment(0);
		}
	}

	/**
	 * As in AwardActivity: each fragment is added on its first selection and then shown or
	 * hidden. Index 0 is the prop tab and 1 the diamond tab.
	 */
	private void showFragment(int i) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (propFragment != null)
			transaction.hide(propFragment);
		if (diamondFragment != null)
			transaction.hide(diamondFragment);
		// Any other index only hides both fragments and adds nothing.
		switch (i) {
			case 0:
				if (propFragment == null) {
					propFragment = StorePropFragment.newInstance();
					transaction.add(R.id.fragments, propFragment);
				} else
					transaction.show(propFragment);
				break;
			case 1:
				if (diamondFragment == null) {
					diamondFragment = StoreDiamondFragment.newInstance();
					transaction.add(R.id.fragments, diamondFragment);
				} else
					transaction.show(diamondFragment);
				break;
		}
		transaction.commit();
	}

	/**
	 * The money after a purchase or a recharge; null (no money record) leaves the bar as it is.
	 */
	@Override
	public void onResult(Users.Money money) {
		if (money != null) {
			// getGold's value is passed to TitleCoinView as it is, while the diamond count is
			// turned into a string for the TextView.
			titleCoin.setText(money.getGold());
			diamondCount.setText(String.valueOf(money.getDiamond()));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// After setSupportActionBar, the navigation icon arrives as android.R.id.home, so it
		// closes the store.
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}
}
