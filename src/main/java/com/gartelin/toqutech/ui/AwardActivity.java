/*
 * Hosts two award tabs, a daily list and an arena list, in one container and switches between them
 * with the radio buttons. Each fragment is created the first time its tab is chosen; after that it
 * is only hidden or shown, so both keep their state while the activity lives. On restart it posts
 * refresh events on the event bus.
 */
package com.gartelin.toqutech.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.ui.fragment.AwardAreanFragment;
import com.gartelin.toqutech.ui.fragment.AwardDailyFragment;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class AwardActivity extends BaseLayoutActivity implements TraceFieldInterface {
	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.radio1)
	RadioButton radio1;
	@Bind(R.id.radio2)
	RadioButton radio2;
	@Bind(R.id.radio_group)
	RadioGroup radioGroup;

	private FragmentManager fragmentManager;
	private AwardDailyFragment dailyFragment;
	private AwardAreanFragment arenaFragment;

	public static final void start(Context context) {
		context.startActivity(new Intent(context, AwardActivity.class));
	}

	@Override
	protected void initViews() {
		setupToolbar();
		setupRadios();
		showFragment(0);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_award;
	}

	private void setupToolbar() {
		setSupportActionBar(toolbar);
		// The action bar title is turned off and the toolbar title emptied, so only the back icon
		// shows.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(R.drawable.bar_back_sel);
		toolbar.setTitle("");
		// showFragment uses fragmentManager, so setupToolbar must run before the first
		// showFragment call in initViews.
		fragmentManager = getSupportFragmentManager();
	}

	private void setupRadios() {
		radio1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				showFragment(0);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		radio2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				showFragment(1);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * Index 0 is the daily tab and 1 the arena tab; any other index only hides both. Each call
	 * hides every existing fragment, then adds the chosen one on first use or shows it again, all
	 * in one commit, so at most one tab is visible.
	 */
	private void showFragment(int i) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (i) {
			case 0:
				if (dailyFragment == null) {
					dailyFragment = AwardDailyFragment.newInstance();
					transaction.add(R.id.fragments, dailyFragment);
				} else
					transaction.show(dailyFragment);
				break;
			case 1:
				if (arenaFragment == null) {
					arenaFragment = AwardAreanFragment.newInstance();
					transaction.add(R.id.fragments, arenaFragment);
				} else
					transaction.show(arenaFragment);
				break;
		}
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (dailyFragment != null)
			transaction.hide(dailyFragment);
		if (arenaFragment != null)
			transaction.hide(arenaFragment);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's back icon arrives as android.R.id.home and closes the screen. The item
		// still goes on to the default handling.
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The restart event is posted only while the daily tab is checked; the refresh event is
		// posted on every restart.
		if (radioGroup.getCheckedRadioButtonId() == R.id.radio1)
			eventBus.post("tag_award_onrestart", "");
		eventBus.post("tag_award_refresh", "");
	}

	@Override
	public void onPostCreate(Bundle bundle) {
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
