/*
 * Runs the third challenge mode as one timed round on top of BaseGameModelActivity. The topic
 * list, start position, game model and Challenge arrive as intent extras written by start, and the
 * overridden hooks pass them to the base game flow. At the end, onComplete sends the user id, the
 * challenge's pass value, the score and the best streak through submitScore. createCompleteView
 * then gets a ChallengeProcess that may be null, compares currentIndex with the challenge target
 * to show a pass or fail summary, and plays a staged animation whose end opens the award dialog.
 */
package com.gartelin.toqutech.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.model.Challenge;
import com.gartelin.toqutech.model.ChallengeProcess;
import com.gartelin.toqutech.model.Prop;
import com.gartelin.toqutech.model.Topic;
import com.gartelin.toqutech.tools.DialogUtils;
import com.gartelin.toqutech.tools.ScoreCalculator;
import com.gartelin.toqutech.util.EqualizerUtil;
import com.gartelin.toqutech.util.Logger;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 最强竞技  模式三
 */
@NBSInstrumented
public class ChallengeMaximumActivity extends BaseGameModelActivity<ChallengeProcess> implements TraceFieldInterface {
    /**
     * Challenge read from the intent in initViews; createCompleteView, onComplete and
     * isChallengePassed all dereference it, so it must be non-null by the time a round finishes.
     */
    private Challenge challenge;
    /**
     * Game model from the intent, defaulting to 0; it is passed on to MyTopActivity from the
     * summary's top button.
     */
    private int gameModel;

    /**
     * The extra keys written here ("game_model", "challenge", "position", "list") must match the
     * keys read back in initViews, getTopics and getSongCount.
     */
    public static void start(Context context, ArrayList<Topic> list, int position, int gameModel, Challenge challenge) {
        Intent intent = new Intent(context, ChallengeMaximumActivity.class);
        intent.putExtra("game_model", gameModel);
        intent.putExtra("challenge", challenge);
        intent.putExtra("position", position);
        intent.putExtra("list", list);
        context.startActivity(intent);
    }

    /**
     * The extras are read before super.initViews() so that gameModel and challenge already hold
     * their values while the base setup runs.
     */
    @Override
    protected void initViews() {
        gameModel = getIntent().getIntExtra("game_model", 0);
        challenge = getIntent().getParcelableExtra("challenge");
        super.initViews();
        // The bar's back image is disabled outside debug logging, so in normal builds the round
        // cannot be left through that button.
        if (!Logger.debugEnabled) {
            ((ImageView)findViewById(R.id.btn_bar_back)).setEnabled(false);
        }
    }

    @Override
    protected ArrayList<Topic> getTopics() {
        return getIntent().getParcelableArrayListExtra("list");
    }

    /**
     * 60 * 1000 = 60000, one minute when read as milliseconds.
     */
    @Override
    protected long getCountdown() {
        return 60 * 1000;
    }

    @Override
    protected int calcScore(long timeSpent, int streak) {
        // The base score comes from the round's answer time, as in the maximum mode.
        return ScoreCalculator.computeBaseScore(timeSpent);
    }

    /**
     * Returns the "position" extra, or 0 if it is absent.
     */
    @Override
    protected int getSongCount() {
        return getIntent().getIntExtra("position", 0);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.challenge_model_3);
    }

    /**
     * Always false, so this mode never asks the base flow for another round.
     */
    @Override
    protected boolean hasMoreRounds() {
        return false;
    }

    /**
     * Passes each prop effect through toCardScript, so only the four known effect names are
     * renamed.
     */
    @Override
    protected String effectToAction(String effect) {
        return toCardScript(effect);
    }

    @Override
    protected void onComplete(int score, int maxStreak, int correctCount) {
        // bestStreak is sent as "grade" next to the score, and the body is encrypted before sending.
        JsonParams params = JsonParams.create()
                .putString("user_id", App.getInstance().getUser().getId())
                .putObject("pass", challenge.getPass())
                .putInt("score", score)
                .putInt("grade", bestStreak)
                ;
        // The encrypted JSON string is the whole request body for submitChallengeRecord. Its
        // result is left to the base class's submitScore.
        submitScore(Api.createService(ApiService.class).submitChallengeRecord(params.toEncryptedString()));
    }

    @Override
    protected View createCompleteView(LinearLayout wrap, final ChallengeProcess process) {
        // Posts the new progress on this tag. ChallengeMenuActivity listens for it to refresh its
        // images and rest count. process is null when the submit failed.
        if (process != null) eventBus.post("tag_update_challenge", process.getProcess());
        // The summary layout is inflated against wrap but not attached (false). The base caller
        // decides where it goes.
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.challenge_level_complete, wrap, false);
        final TextView passTitle = (TextView) view.findViewById(R.id.pass_title);
        final View scoreLayout = view.findViewById(R.id.pass_socre_layout);
        TextView levelText = (TextView) view.findViewById(R.id.text_pass_level);
        final TextView targetText = (TextView) view.findViewById(R.id.target);
        final TextView rightNumText = (TextView) view.findViewById(R.id.right_num);
        final TextView promptText = (TextView) view.findViewById(R.id.prompt);
        final LinearLayout eventLayout = (LinearLayout) view.findViewById(R.id.layout_pass_event);
        final TextView replayText = (TextView) view.findViewById(R.id.btn_replay);
        TextView topText = (TextView) view.findViewById(R.id.btn_top);
        // Both replay labels, "确定" on a pass and "重新挑战" on a fail, only finish this activity.
        replayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        topText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Opens the ranking screen for the same game model this round was started with.
                MyTopActivity.start(v.getContext(), gameModel);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        eventLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The score view's tag must hold an integer string: Integer.parseInt throws
        // NumberFormatException on anything else, and a null tag fails at toString().
        levelText.setText("" + Integer.parseInt(currentScoreView.getTag().toString()));
        targetText.setText("需连对" + challenge.getTarget() + "首");
        rightNumText.setText("已完成：" + (bestStreak) + "首");
        // Passed means currentIndex has reached the target. For example, target 10 with
        // currentIndex 10 shows the success text, while currentIndex 7 takes the else branch.
        if (isChallengePassed()) {
            passTitle.setText("恭喜，您已通关！");
            passTitle.setTextColor(ContextCompat.getColor(this, R.color.material_color_green_500));
            replayText.setText("确定");
            promptText.setText("您完成了所有关卡，明天再来挑战，领取丰厚奖励！");
        } else {
            passTitle.setTextColor(ContextCompat.getColor(this, R.color.material_color_red_500));
            passTitle.setText("挑战失败！");
            replayText.setText("重新挑战");
            // The remaining count is target minus currentIndex. With target 10 and currentIndex 7
            // the prompt says 3 songs are left.
            promptText.setText("还差" + (challenge.getTarget() - currentIndex) + "首歌就能完成通关，再接再厉哦！");
        }

        //动画
        ViewAnimator.animate(passTitle)
                .duration(200)
                .scale(2, 1)
                .accelerate()
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        // Each view is made visible only as its own step starts. andAnimate runs
                        // with the step before it, thenAnimate waits for it to end, and each step
                        // lasts 200 ms, so five sequential steps take about one second.
                        passTitle.setVisibility(View.VISIBLE);
                    }
                })
                .andAnimate(eventLayout.getChildAt(0))
                .translationX(EqualizerUtil.GAINS)
                .duration(200)
                .thenAnimate(scoreLayout)
                .duration(200)
                .scale(3, 1)
                .accelerate()
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        // The score block scales from 3x down to normal size while the event
                        // layout's first child slides in beside it.
                        scoreLayout.setVisibility(View.VISIBLE);
                    }
                })
                .andAnimate(eventLayout.getChildAt(0))
                .translationX(EqualizerUtil.GAINS)
                .duration(200)
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        // The event layout's first child is shown at the start of its second
                        // translation.
                        eventLayout.getChildAt(0).setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(targetText)
                .alpha(0, 1)
                .duration(200)
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        // The target line fades in from alpha 0 only after the score step has
                        // finished.
                        targetText.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(rightNumText)
                .alpha(0, 1)
                .duration(200)
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        // The completed-count line fades in after the target line.
                        rightNumText.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(replayText,topText,promptText)
                .duration(200)
                .alpha(0, 1)
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        // The last step fades in the replay button, the top button and the prompt
                        // together.
                        replayText.setVisibility(View.VISIBLE);
                        promptText.setVisibility(View.VISIBLE);
                    }
                })
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        // Awards appear only after the whole animation stops. A null process
                        // passes null, which showAwards ignores.
                        showAwards(process != null ? process.getAward() : null);
                    }
                })
                .start();
        return view;
    }

    /**
     * Shows nothing for a null list. Otherwise it opens the titled award dialog with -1 and a
     * click handler that only records the trace event.
     */
    private void showAwards(List<Prop> awards) {
        if (awards != null) {
            String message = getString(R.string.dialog_challenge_title);
            DialogUtils.showAwardDialogWithTitle(this, message, awards, -1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    /**
     * Compares currentIndex, not bestStreak, with the target; the summary's completed count shows
     * bestStreak.
     */
    private boolean isChallengePassed() {
        return currentIndex >= challenge.getTarget();
    }

    /**
     * Maps "again", "change", "answer" and "filter" to their card action names, so "filter"
     * becomes "USE_ANSWER_FILTER_CARD_JX". Any other value is returned unchanged, and a null
     * effect throws at equals.
     */
    private String toCardScript(String effect) {
        if (effect.equals("again")) {
            effect = "USE_REPEAT_CARD_JX";
        } else if (effect.equals("change")) {
            effect = "USE_CHANGE_CARD_JX";
        } else if (effect.equals("answer")) {
            effect = "USE_ANSWER_CARD_JX";
        } else if (effect.equals("filter")) {
            effect = "USE_ANSWER_FILTER_CARD_JX";
        }
        return effect;
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // Reports post-create to the NBS trace engine before the superclass call.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        // Reports post-resume to the trace engine before the superclass call.
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        // Marks this activity as started in the NBS app-state monitor before super.onStart().
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        // Marks this activity as stopped in the monitor before super.onStop().
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
