/*
 * Runs a timed challenge: a random set of passes is fetched, played in turn against a 60-second
 * countdown, and the summed score with the completed count is submitted once time runs out. The
 * overridden hook onPrepareDisc starts the clock, and onPassFinished adds each pass's score,
 * advances and loads the next pass after a short delay. When the countdown finishes, timeUp stops
 * further scoring, the result goes to the server, and an animated panel reports success if
 * passIndex reached the challenge target, followed by any awarded props. BACK is swallowed until
 * time is up, and the countdown is paused whenever the activity stops.
 */
package com.gartelin.toqutech.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.OnClick;

import com.github.florent37.viewanimator.ViewAnimator;
import com.github.florent37.viewanimator.AnimationListener;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.timer.CountdownHandler;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.listener.ActionListener;
import com.gartelin.toqutech.model.BigPass;
import com.gartelin.toqutech.model.Challenge;
import com.gartelin.toqutech.model.ChallengeProcess;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.Prop;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.tools.DialogUtils;
import com.gartelin.toqutech.util.EqualizerUtil;
import com.gartelin.toqutech.util.StringUtil;
import com.gartelin.toqutech.util.ToastUtil;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;

/**
 * 挑战模式
 */
@NBSInstrumented
public class ChallengeLevelActivity extends BaseLeveModelActivity implements View.OnClickListener, TraceFieldInterface {
	@Override
	protected String getTitleText() {
		return getString(R.string.challenge_model_1);
	}

	/**
	 * Only the challenge goes into the intent, so the childPosition extra read in initViews falls
	 * back to 0.
	 */
	public static void start(Context context, Challenge challenge) {
		Intent intent = new Intent(context, ChallengeLevelActivity.class);
		intent.putExtra("challenge", challenge);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		super.initViews();

		// Both counters start from the same extra; passIndex is the completed count that is shown,
		// submitted and compared with the target.
		downloadedCount = getIntent().getIntExtra("childPosition", 0);

		passIndex =getIntent().getIntExtra("childPosition", 0);

		// The challenge has to be present: setupPass, the result panel and the submission all
		// dereference it without a check.
		challenge = getIntent().getParcelableExtra("challenge");

		timeText = (TextView) headerLayout.findViewById(R.id.time_text);
		timeProgressBar = (ProgressBar) headerLayout.findViewById(R.id.progress);
		deleteWordButton = (ImageView) headerLayout.findViewById(R.id.btn_delet_word);
		tipWordButton = (ImageView) headerLayout.findViewById(R.id.btn_tip_word);
		deleteWordButton.setOnClickListener(this);
		tipWordButton.setOnClickListener(this);

		// 禁用退出按钮
		((ImageView) findViewById(R.id.btn_bar_back)).setEnabled(false);

		// 显示金币
		updateMoney(FileUserStore.getInstance().loadUser().getMoney());

		// 显示已完成数和目标数
		setupPass();

		// 初始化倒计时
		initCountDown();

		// 拉取关卡数据
		loadPasses();
	}

	/**
	 * 拉取关卡数据
	 */
	private void loadPasses() {
		showProgress();

		// Thirty passes are asked for, sent inside the encrypted params string rather than as
		// plain fields.
		JsonParams params = JsonParams.create();
		params.putInt("number", 30); // 随机首歌

		ApiService service = Api.createService(ApiService.class);
		service.getRandomPass(params.toEncryptedString()).enqueue(new  BaseCallback<List<BigPass.SmallPass>>() {

			@Override
			protected void onSuccess(List<BigPass.SmallPass> passList) {
				// The received list replaces passes before loadCurrentPass.
				passes = passList;

				// 拉取关卡数据成功，加载
				loadCurrentPass();

				hideProgress();
			}

			@Override
			protected void onError(Call<List<BigPass.SmallPass>> call, HttpResult error) {
				hideProgress();
				// Nothing to play, and BACK is blocked until time is up: the challenge ends.
				ToastUtil.showToast(error.getMsg());
				finish();
			}
		});
	}

	private void initCountDown() {
		// One countdown per activity: onPrepareDisc starts it, onStop and onStart pause and resume
		// it, and onDestroy resets it.
		countDown = new CountdownHandler(); // 60秒倒计时
		countDown.setRemainingMillis(60000L);
		// The bar's max is the full 60000 ms, so onTick's remaining millis map straight onto the
		// bar, and onStart compares against this max to tell whether the clock has begun.
		timeProgressBar.setMax((int) countDown.getRemainingMillis());
		countDown.setListener(new CountdownHandler.CountdownListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				// timeUp is set before the result is submitted, so a pass finishing afterwards
				// adds no score and BACK can close the screen.
				timeUp = true;
				stopPassTimer();

				// 提交挑战结果
				submitChallengeResult();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// For example, 45230 ms gives 45230 / 1000 = 45 and (45230 % 1000) / 10 = 23, shown
				// as "45.23".
				String time = String.format("%02d.%02d",
						millisUntilFinished / 1000,
						(millisUntilFinished % 1000) / 10);

				timeText.setText(time);
				// The bar runs down from 60000 toward 0 as time passes.
				timeProgressBar.setProgress((int) millisUntilFinished);
			}
		});
	}

	@Override
	public void onClick(View view) {
		// The enter and exit trace calls wrap the whole switch; any other view id falls straight
		// through to the exit call.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
		case R.id.btn_delet_word:
			// 删字
			showPropDialog(1);
			break;
		case R.id.btn_tip_word:
			// 提示
			showPropDialog(2);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	protected void onPrepareDisc() {
		super.onPrepareDisc();

		// The clock starts only from this hook, and only when it has time left and is not already
		// running, so repeated disc preparation does not restart it.
		if (countDown.hasRemaining() && !countDown.isRunning()) {
			countDown.start();
		}
	}

	@Override
	protected View createPassEventView(ViewGroup parent) {
		// completeView is kept because showResultView looks up every result widget inside it.
		completeView = LayoutInflater.from(this).inflate(R.layout.challenge_level_complete, parent, false);
		return completeView;
	}

	@Override
	protected View createHeaderView(ViewGroup parent) {
		headerView = LayoutInflater.from(this).inflate(R.layout.challenge_level_header, parent, false);
		return headerView;
	}

	@Override
	protected void onLevelFinished() {
		super.onLevelFinished();
	}

	@Override
	protected void prepareLevelView() {

	}

	@Override
	protected int getProgressCount() {
		// Progress in this mode is the accumulated score, not a count of passes.
		return score;
	}

	@Override
	protected void onPassFinished(final BigPass.SmallPass p, float r, int addedScore) {
		// Once time is up, finished passes are ignored entirely: no score, no advance, no next
		// load.
		if (!timeUp) {
			// isLastPass is true only once passIndex is past the last pass, so every pass played
			// adds its score and advances.
			if(isLastPass()) {
				onLevelFinished();
			} else {
				// The score is added first, so the title text set below and getProgressCount
				// already include it.
				score += addedScore;
				advancePass();
				// The "next" prompt shows while the next pass loads 700 ms later.
				promptView.showPrompt("");
				// Observable.timer emits off the main thread; observeOn moves the callback back to
				// the main thread, where loadCurrentPass may touch views.
				Observable.timer(700,TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>(){
					@Override
					public void call(Long aLong) {

						onDelayed(aLong);
					}
					public void onDelayed(Long aLong){
						loadCurrentPass();
					}
				});


				// The music title view is reused here to show the running score.
				mTextMusicTitle.setText(score + "");


				setupPass();
			}
		}
	}

	private void setupPass() {
		// For passIndex 12 and target 20 the text is "12/20", and the range 0 to 2 passed here
		// covers just "12".
		SpannableString string = StringUtil.highlight(this,
				passIndex + "/" + challenge.getTarget(),
				R.color.material_color_green_700,
				0,
				("" + passIndex).length(),
				1.5f);
		maxScoreText.setText(string);
	}


	@Override
	protected void onMoneyUpdated(Users.Money money) {

	}



	private void submitChallengeResult() {
		// grade carries passIndex, the number of passes completed, next to the summed score.
		JsonParams params = JsonParams.create()
				.putObject("user_id", App.getInstance().getUser().getId())
				.putObject("pass", challenge.getPass())
				.putInt("score", score)
				.putInt("grade", passIndex);

		ApiService service = Api.createService(ApiService.class);
		service.submitChallengeRecord(params.toEncryptedString()).enqueue(new BaseCallback<ChallengeProcess>() {

			@Override
			protected void onSuccess(ChallengeProcess process) {
				// The returned progress is posted under "tag_update_challenge" before the result
				// view is shown.
				eventBus.post("tag_update_challenge", process.getProcess()); // 缓存挑战进度

				// In both callbacks the panel's content is set before showEventLayout runs.
				showResultView(process); // 显示结果视图
				showEventLayout();
			}

			// On error the result is still shown, with no progress to post and no award.
			@Override
			protected void onError(Call<ChallengeProcess> call, HttpResult error) {
				ToastUtil.showToast("积分提交失败！");
				showResultView(null);
				showEventLayout();
			}
		});
	}

	private void showResultView(final ChallengeProcess process) {
		final TextView titleView = (TextView) completeView.findViewById(R.id.pass_title);
		final View scoreLayout = completeView.findViewById(R.id.pass_socre_layout);
		TextView currentScoreText = (TextView) completeView.findViewById(R.id.text_pass_level);
		final TextView requiredScoreText = (TextView) completeView.findViewById(R.id.target);
		final TextView currentNumText = (TextView) completeView.findViewById(R.id.right_num);
		final TextView promptView = (TextView) completeView.findViewById(R.id.prompt);
		final LinearLayout eventLayout = (LinearLayout) completeView.findViewById(R.id.layout_pass_event);
		final TextView replayView = (TextView) completeView.findViewById(R.id.btn_replay);
		TextView returnView = (TextView) completeView.findViewById(R.id.btn_top);

		// Success needs passIndex at or above the target; for a target of 10, 10 or more completed
		// passes succeed.
		boolean isSucceed = isChallengeSucceeded();
		if (isSucceed) {
			titleView.setText("挑战成功！");
			titleView.setTextColor(ContextCompat.getColor(this, R.color.material_color_green_500));
			replayView.setText("挑战下一关");
			promptView.setText("下一关的随机奖励更丰富哦，快去挑战吧！");
		} else {
			titleView.setTextColor(ContextCompat.getColor(this, R.color.material_color_red_500));
			titleView.setText("挑战失败！");
			replayView.setText("重新挑战");
			// For a target of 10 and passIndex 7 the prompt says 3 songs remain.
			promptView.setText("还差"+ (challenge.getTarget() - passIndex) +"首歌就能领取随机奖励了，再接再厉哦！");
		}

		currentScoreText.setText(score + "");
		requiredScoreText.setText("需完成"+challenge.getTarget()+"首歌曲");
		currentNumText.setText("已完成：" + passIndex + "首");

		// 点击后结束挑战
		replayView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				finish();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// Like replay, this button only finishes the activity; neither button starts a new
		// challenge.
		returnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				finish();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// Clicks on the event layout are consumed with only the trace calls and do nothing else.
		eventLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);

				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// 播放动画
		ViewAnimator
				.animate(new View[]{titleView})
				.duration(200)
				.scale(1.5f, 1.0f).accelerate()
				.onStart(new AnimationListener.Start() {
					@Override
					public void onStart() {
						// Each view is made visible as its own step starts, so the panel appears
						// piece by piece: title, score, counts, then buttons and prompt.
						titleView.setVisibility(View.VISIBLE);
					}
				})
				.andAnimate(new View[]{eventLayout.getChildAt(0)}).translationX(EqualizerUtil.GAINS).duration(200)
				.thenAnimate(new View[]{scoreLayout}).duration(200).scale(2.0f, 1.0f).accelerate()
				.onStart(new AnimationListener.Start() {
					@Override
					public void onStart() {
						scoreLayout.setVisibility(View.VISIBLE);
					}
				})
				.andAnimate(new View[]{eventLayout.getChildAt(0)}).translationX(EqualizerUtil.GAINS).duration(200)
				.onStart(new AnimationListener.Start() {
					@Override
					public void onStart() {
						eventLayout.getChildAt(0).setVisibility(View.VISIBLE);
					}
				})
				.thenAnimate(new View[]{requiredScoreText}).alpha(0.0f, 1.0f).duration(200)
				.onStart(new AnimationListener.Start() {
					@Override
					public void onStart() {
						requiredScoreText.setVisibility(View.VISIBLE);
					}
				})
				.thenAnimate(new View[]{currentNumText}).alpha(0.0f, 1.0f).duration(200)
				.onStart(new AnimationListener.Start() {
					@Override
					public void onStart() {
						currentNumText.setVisibility(View.VISIBLE);
					}
				})
				.thenAnimate(new View[]{replayView, returnView, promptView}).duration(200).alpha(0.0f, 1.0f)
				.onStart(new AnimationListener.Start() {
					@Override
					public void onStart() {
						replayView.setVisibility(View.VISIBLE);
						promptView.setVisibility(View.VISIBLE);
					}
				})
				.onStop(new AnimationListener.Stop() {
					@Override
					public void onStop() {
						// The award dialog opens only after the whole animation chain has stopped.
						showAwards(process != null ? process.getAward() : null);
					}
				})
				.start();
	}

	private void showAwards(List<Prop> awards) {
		if (awards != null) {
			// The click listener passed here does nothing beyond its trace calls.
			DialogUtils.showAwardDialogWithTitle(
					this,
					getString(R.string.dialog_challenge_title),
					awards,
					-1,

					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							NBSEventTraceEngine.onClickEventEnter(view, this);

							NBSEventTraceEngine.onClickEventExit();
						}
					});
		}
	}



	private boolean isChallengeSucceeded() {

		return passIndex >= challenge.getTarget();
	}

	@Override
	protected void onDestroy() {
		try {
			// Any exception from reset is printed rather than thrown, so super.onDestroy still
			// runs.
			countDown.reset(); // 重置倒计时
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();

		// Resuming here pairs with the pause in onStop, so the countdown does not advance while
		// the activity is stopped. Before its first tick the countdown is left to onPrepareDisc.
		if (countDown.getRemainingMillis() < timeProgressBar.getMax()) countDown.resume(); // 恢复倒计时
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		// Paused whenever the screen stops, even if the clock has not started yet.
		countDown.pause(); // 暂停倒计时
		super.onStop();
	}

	@OnClick(R.id.btn_bar_back)
	public void exitGame(View v) {
		DialogUtils.showConfirmDialog(v.getContext(), getString(R.string.exit_game), new ActionListener() {
			@Override
			public void onConfirm() {
				// Confirming ends the game at once, with no result submitted.
				finish();
			}

			@Override
			public void onCancel() {
				// Do nothing
			}
		});
	}

	/**
	 * 拦截BACK键
	 *
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getRepeatCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
			// Before time is up the press is consumed and ignored; afterwards it closes the
			// screen, and true is returned either way.
			if (timeUp) {
				finish(); // 结束挑战
			}

			return true; // 不允许返回
		}
		return super.onKeyDown(keyCode, event);

	}

	private Challenge challenge;
	private View headerView, completeView;
	/**
	 * Set only when the countdown finishes and never cleared in this class.
	 */
	private boolean timeUp = false;
	private CountdownHandler countDown;
	TextView timeText;
	ImageView deleteWordButton;
	ImageView tipWordButton;
	ProgressBar timeProgressBar;
	/**
	 * Sum of addedScore over the passes finished before time ran out.
	 */
	int score;

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());

		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());

		super.onPostResume();
	}
}
