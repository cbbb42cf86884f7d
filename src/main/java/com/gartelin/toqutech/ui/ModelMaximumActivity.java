/*
 * Runs the timed single-round mode of the shared game screen. start() packs the topics, mode and
 * song count into the intent, and the base class drives play through the overridden hooks. The
 * countdown is a fixed five minutes and answers score by time alone. onComplete submits the plain
 * total with the current topic's type. createCompleteView builds an animated result panel with
 * streak, correct count and the server's today, history and week scores, plus buttons to close the
 * screen or open MyTopActivity for this mode.
 */
package com.gartelin.toqutech.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gartelin.toqutech.AdManager;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.model.SubmitScore;
import com.gartelin.toqutech.model.Topic;
import com.gartelin.toqutech.tools.ScoreCalculator;
import com.gartelin.toqutech.util.EqualizerUtil;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class ModelMaximumActivity extends BaseGameModelActivity<SubmitScore> implements TraceFieldInterface {

    /**
     * Sent with the score and passed to MyTopActivity; it is 0 when the game_model extra is
     * missing.
     */
    private int gameMode;
    /**
     * Loads an interstitial once the result animation ends; released in onDestroy.
     */
    private AdManager adManager;

    /**
     * There is no arena data here. position becomes the song count through getSongCount.
     */
    public static void start(Context context, ArrayList<Topic> topics, final int gameModel, int position) {
        Intent starter = new Intent(context, ModelMaximumActivity.class);
        starter.putExtra("game_model", gameModel);
        starter.putExtra("position", position);
        starter.putExtra("list", topics);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        gameMode = getIntent().getIntExtra("game_model", 0);
        super.initViews();
        // Created only after super.initViews() returns, unlike the arena screen, which creates it
        // first.
        adManager = new AdManager(this);
    }

    @Override
    protected ArrayList<Topic> getTopics() {
        return getIntent().getParcelableArrayListExtra("list");
    }

    @Override
    protected long getCountdown() {
        // A fixed 300000 ms with no bonus.
        return 5 * 60 * 1000;
    }

    @Override
    protected int calcScore(long timeSpent, int streak) {
        // The score depends only on the time spent; streak is not used.
        return ScoreCalculator.computeBaseScore(timeSpent);
    }

    @Override
    protected int getSongCount() {
        return getIntent().getIntExtra("position", 0);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.game_mode_3);
    }

    @Override
    protected boolean hasMoreRounds() {
        return false;
    }

    @Override
    protected String effectToAction(String id) {
        return toCardScript(id);
    }

    @Override
    protected void onComplete(int lastScore, int bestStreak, int completedTopics) {
        JsonParams params = JsonParams.create();
        // The song type comes from currentTopic, the topic current when the game completes. Unlike
        // the arena payload, no round is sent.
        params.putObject("song_type_id", currentTopic.getType());
        params.putObject("user_id", App.getInstance().getUser().getId());
        // Submitted as is, with no multiplier added.
        params.putInt("score", lastScore);
        params.putInt("game_mode", gameMode);
        params.putInt("highest_item", bestStreak);
        params.putInt("correct_total", completedTopics);
        ApiService apiService = Api.createService(ApiService.class);
        submitScore(apiService.submitScore(params.toEncryptedString()));
    }

    /**
     * Maps the four known card effect ids to fixed script names; other ids pass through unchanged,
     * and a null id throws on equals.
     */
    private String toCardScript(String effect) {
        if (effect.equals("again")) {
            return "USE_REPEAT_CARD_JX";
        }
        if (effect.equals("change")) {
            return "USE_CHANGE_CARD_JX";
        }
        if (effect.equals("answer")) {
            return "USE_ANSWER_CARD_JX";
        }
        if (effect.equals("filter")) {
            return "USE_ANSWER_FILTER_CARD_JX";
        }
        return effect;
    }


    @Override
    protected View createCompleteView(LinearLayout groupEvent, SubmitScore score) {
        // The score may be null; then the today, max and week fields keep the layout defaults.
        View completeEventView = LayoutInflater.from(this).inflate(R.layout.complete_event, groupEvent, false);

        LinearLayout layout_pass_event = (LinearLayout) completeEventView.findViewById(R.id.layout_pass_event);

        LinearLayout socre_title_layout = (LinearLayout) completeEventView.findViewById(R.id.socre_title_layout);
        LinearLayout socre_number = (LinearLayout) completeEventView.findViewById(R.id.socre_number);
        View pass_socre_layout = completeEventView.findViewById(R.id.pass_socre_layout);

        TextView text_pass_level = (TextView) completeEventView.findViewById(R.id.text_pass_level);
        TextView pass_title = (TextView) completeEventView.findViewById(R.id.pass_title);

        // Five title/value pairs are taken by child index, so both rows in complete_event must
        // keep the order continuity, correct, today, max, week.
        View continuityText = socre_title_layout.getChildAt(0);
        View correctText = socre_title_layout.getChildAt(1);
        View todayText = socre_title_layout.getChildAt(2);
        View maxText = socre_title_layout.getChildAt(3);
        View weekText = socre_title_layout.getChildAt(4);

        TextView continuityValue = (TextView) socre_number.getChildAt(0);
        TextView correctValue = (TextView) socre_number.getChildAt(1);
        TextView todayValue = (TextView) socre_number.getChildAt(2);
        TextView maxValue = (TextView) socre_number.getChildAt(3);
        TextView weekValue = (TextView) socre_number.getChildAt(4);

        final View btn_replay = completeEventView.findViewById(R.id.btn_replay);


        View btn_top = completeEventView.findViewById(R.id.btn_top);

        btn_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Replay only closes this screen; unlike the arena, no event is posted.
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        btn_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Opens MyTopActivity for the same game mode and leaves this screen open beneath
                // it.
                MyTopActivity.start(v.getContext(), gameMode);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The current score is read from currentScoreView's tag, which must be an integer string
        // or parseInt throws NumberFormatException.
        int level = Integer.parseInt(currentScoreView.getTag().toString());
        text_pass_level.setText(level + "");
        continuityValue.setText(bestStreak + "");
        correctValue.setText(completedCount + "");
        if (score != null) {
            todayValue.setText("" + score.getScore());
            maxValue.setText(score.getHistory_score());
            weekValue.setText(score.getWeek_score());
        }
        // The same 200 ms sequence as the arena result, except that the score block pops from 3
        // times size, two more pairs (max, week) fade in, and the replay and top buttons appear
        // together at the end.
        ViewAnimator.animate(pass_title).duration(200L).scale(2f, 1f).accelerate().onStart(new AnimationListener.Start() {
            @Override
            public void onStart() {
                pass_title.setVisibility(View.VISIBLE);
            }
        }).andAnimate(layout_pass_event.getChildAt(0)).translationX(EqualizerUtil.GAINS).duration(200L)
                .thenAnimate(pass_socre_layout).duration(200L).scale(3f, 1f).accelerate().onStart(new AnimationListener.Start() {
            @Override
            public void onStart() {
                pass_socre_layout.setVisibility(View.VISIBLE);
            }
        }).andAnimate(layout_pass_event.getChildAt(0)).translationX(EqualizerUtil.GAINS).duration(200L)
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        layout_pass_event.getChildAt(0).setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(continuityText, continuityValue).alpha(0f, 1f).duration(200L)
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        continuityValue.setVisibility(View.VISIBLE);
                        continuityText.setVisibility(View.VISIBLE);

                    }
                })
                .thenAnimate(correctText, correctValue).alpha(0f, 1f).duration(200L)
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        correctValue.setVisibility(View.VISIBLE);
                        correctText.setVisibility(View.VISIBLE);

                    }
                })
                .thenAnimate(todayText, todayValue).alpha(0f, 1f).duration(200L)
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        todayValue.setVisibility(View.VISIBLE);
                        todayText.setVisibility(View.VISIBLE);

                    }
                })
                .thenAnimate(maxText, maxValue).alpha(0f, 1f).duration(200L)
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        maxValue.setVisibility(View.VISIBLE);
                        maxText.setVisibility(View.VISIBLE);

                    }
                })
                .thenAnimate(weekText, weekValue).alpha(0f, 1f).duration(200L)
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        weekValue.setVisibility(View.VISIBLE);
                        weekText.setVisibility(View.VISIBLE);

                    }
                })
                .thenAnimate(btn_replay, btn_top).duration(200L).alpha(0f, 1f)
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        btn_replay.setVisibility(View.VISIBLE);
                        btn_top.setVisibility(View.VISIBLE);
                    }
                })
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                       // Runs only after the last step, when both buttons have appeared.
                       adManager.loadInterstitial();
                    }
                })
                .start();

        return completeEventView;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adManager is still null if initViews never ran.
        if (adManager != null) {
            adManager.destroy();
        }
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // Each lifecycle override reports its event to the tracing agent before calling the normal
        // Activity behaviour.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
