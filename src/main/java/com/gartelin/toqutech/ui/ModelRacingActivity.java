/*
 * Runs the timed race mode of the game on top of BaseGameModelActivity, which drives the rounds
 * and calls back into the hooks here. start() packs the topic list, game mode and count into the
 * Intent, and initViews, getTopics and getSongCount read them back under the same keys. When the
 * base reports completion, onComplete posts an encrypted score request. createCompleteView then
 * builds the results panel, fills it from the response and plays a staged reveal that ends by
 * loading an interstitial ad. The overridden lifecycle callbacks report to the tracing engine
 * before calling super.
 */
package com.gartelin.toqutech.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
public class ModelRacingActivity extends BaseGameModelActivity<SubmitScore> implements TraceFieldInterface {

    /**
     * Read from the "game_model" extra in initViews, then sent with the score and passed to the
     * ranking screen; 0 if the extra is absent.
     */
    private int gameMode;
    private AdManager adManager;

    /**
     * The extra keys must stay in step with the readers: "game_model" in initViews, "list" in
     * getTopics, and "position" in getSongCount, which carries count.
     */
    public static final void start(Context context, ArrayList<Topic> list, int gameMode, int count) {
        context.startActivity(
                new Intent(context, ModelRacingActivity.class).putExtra("game_model", gameMode)
                        .putExtra("position", count).putExtra("list",list));
    }

    @Override
    protected void initViews() {
        // Set before super.initViews() so the mode is already in place while the base setup runs.
        gameMode = getIntent().getIntExtra("game_model", 0);
        super.initViews();
        // Created after the base views are set up; onDestroy and the end of the results animation
        // check it for null before use.
        adManager=new AdManager(this);
    }

    @Override
    protected ArrayList<Topic> getTopics() {
        return getIntent().getParcelableArrayListExtra("list");
    }

    @Override
    protected long getCountdown() {
        // 60 * 1000 gives 60000 for the round countdown.
        return 60 * 1000;
    }

    @Override
    protected int calcScore(long timeSpent, int streak) {
        // Scoring is handed to ScoreCalculator with the time spent and the current streak, so this
        // mode's points differ from other modes only through that call.
        return ScoreCalculator.computeBonusScore(timeSpent, streak);
    }

    @Override
    protected int getSongCount() {
        return getIntent().getIntExtra("position", 0);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.game_mode_2);
    }

    @Override
    protected boolean hasMoreRounds() {
        // Always true, so the base never ends the game for lack of rounds; the countdown is what
        // stops it.
        return true;
    }

    @Override
    protected String effectToAction(String action) {
        // Base-supplied action names go through toCardScript, so unknown names pass through
        // unchanged.
        return toCardScript(action);
    }

    @Override
    protected void onComplete(int score, int bestStreak, int completedCount) {
        // Each field comes from the finished game: the topic type of currentTopic, the logged-in
        // user's id, and the three counters the base passes in. The whole set is encrypted with
        // toEncryptedString before it goes into the request.
        JsonParams params = JsonParams.create();
        params.putString("song_type_id", currentTopic.getType());
        params.putString("user_id", App.getInstance().getUser().getId());
        params.putInt("score", score);
        params.putInt("game_mode", gameMode);
        params.putInt("highest_item", bestStreak);
        params.putInt("correct_total", completedCount);
        // submitScore hands the call to the base, which receives the SubmitScore result later used
        // in createCompleteView.
        submitScore(Api.createService(ApiService.class).submitScore(params.toEncryptedString()));
    }

    @Override
    protected View createCompleteView(LinearLayout parent, SubmitScore submitScore) {
        // Inflated with attachToRoot false, so the caller decides where the panel goes.
        final View view = LayoutInflater.from(this).inflate(R.layout.complete_event, parent, false);

        final LinearLayout mLayoutPassEvent = (LinearLayout) view.findViewById(R.id.layout_pass_event);
        final LinearLayout mLayoutScoreTitle = (LinearLayout) view.findViewById(R.id.socre_title_layout);
        final LinearLayout mLayoutScore = (LinearLayout) view.findViewById(R.id.socre_number);
        final View mPassScoreLayout = view.findViewById(R.id.pass_socre_layout);

        final TextView mTvPassLevel = (TextView) view.findViewById(R.id.text_pass_level);
        final TextView mTvScoreTitle = (TextView) view.findViewById(R.id.pass_title);

        // The two rows are read by child index, 0 to 4, so the layout must keep title and number
        // cells in matching order; score cells are cast to TextView.
        final View scoreTitle1 = mLayoutScoreTitle.getChildAt(0);
        final View scoreTitle2 = mLayoutScoreTitle.getChildAt(1);
        final View scoreTitle3 = mLayoutScoreTitle.getChildAt(2);
        final View scoreTitle4 = mLayoutScoreTitle.getChildAt(3);
        final View scoreTitle5 = mLayoutScoreTitle.getChildAt(4);

        final TextView score1 = (TextView) mLayoutScore.getChildAt(0);
        final TextView score2 = (TextView) mLayoutScore.getChildAt(1);
        final TextView score3 = (TextView) mLayoutScore.getChildAt(2);
        final TextView score4 = (TextView) mLayoutScore.getChildAt(3);
        final TextView score5 = (TextView) mLayoutScore.getChildAt(4);

        final View btnAgain = view.findViewById(R.id.btn_replay);
        final View btnTop = view.findViewById(R.id.btn_top);

        btnAgain.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Replay just closes this screen and returns to whatever started it.
                        finish();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
        btnTop.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Opens the ranking screen for the same game mode this race used.
                        MyTopActivity.start(v.getContext(),gameMode);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });


        // The base's currentScoreView carries the reached level in its tag; a tag that is not an
        // integer string makes parseInt throw NumberFormatException.
        int pass = Integer.parseInt(currentScoreView.getTag().toString());
        mTvPassLevel.setText(pass + "");
        score1.setText(bestStreak + "");
        score2.setText(completedCount + "");
        // With no server result the last three score cells keep their layout text, while streak
        // and completed count are still shown.
        if (submitScore != null) {
            score3.setText(submitScore.getScore() + "");
            score4.setText(submitScore.getHistory_score());
            score5.setText(submitScore.getWeek_score());
        }
        //动画编辑
        ViewAnimator.animate(mTvScoreTitle)
                .duration(200L)
                .scale(2.0f, 1.0f)
                .accelerate().onStart(new com.github.florent37.viewanimator.AnimationListener.Start() {
            @Override
            public void onStart() {
                mTvScoreTitle.setVisibility(View.VISIBLE);
            }
        })
                .andAnimate(mLayoutPassEvent.getChildAt(0))
                .translationX(EqualizerUtil.GAINS)
                .duration(200L)
                .thenAnimate(mPassScoreLayout)
                .duration(200L)
                .scale(3.0f, 1.0f)
                .accelerate().onStart(new com.github.florent37.viewanimator.AnimationListener.Start() {
            @Override
            public void onStart() {
                mPassScoreLayout.setVisibility(View.VISIBLE);
            }
        })
                .andAnimate(mLayoutPassEvent.getChildAt(0))
                .translationX(EqualizerUtil.GAINS)
                .duration(200L)
                .onStart(new com.github.florent37.viewanimator.AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        mLayoutPassEvent.getChildAt(0).setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(scoreTitle1, score1)
                .alpha(0.0f, 1.0f)
                .duration(200L)
                .onStart(new com.github.florent37.viewanimator.AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        score1.setVisibility(View.VISIBLE);
                        scoreTitle1.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(scoreTitle2, score2)
                .alpha(0.0f, 1.0f)
                .duration(200L)
                .onStart(new com.github.florent37.viewanimator.AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        score2.setVisibility(View.VISIBLE);
                        scoreTitle2.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(scoreTitle3, score3)
                .alpha(0.0f, 1.0f)
                .duration(200L)
                .onStart(new com.github.florent37.viewanimator.AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        score3.setVisibility(View.VISIBLE);
                        scoreTitle3.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(scoreTitle4, score4)
                .alpha(0.0f, 1.0f)
                .duration(200L)
                .onStart(new com.github.florent37.viewanimator.AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        score4.setVisibility(View.VISIBLE);
                        scoreTitle4.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(scoreTitle5, score5)
                .alpha(0.0f, 1.0f)
                .duration(200L)
                .onStart(new com.github.florent37.viewanimator.AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        score5.setVisibility(View.VISIBLE);
                        scoreTitle5.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(btnAgain, btnTop)
                .duration(200L)
                .alpha(0.0f, 1.0f)
                .onStart(new com.github.florent37.viewanimator.AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        btnAgain.setVisibility(View.VISIBLE);
                        btnTop.setVisibility(View.VISIBLE);
                    }
                }).onStop(new com.github.florent37.viewanimator.AnimationListener.Stop() {
            @Override
            public void onStop() {
                // Runs when the final button stage stops, so the ad is requested only after the
                // full reveal.
                if(adManager!=null)
                    adManager.loadInterstitial();
            }
        }).start();

        return view;
    }

    /**
     * Maps the four known action names to card script identifiers, for example "filter" becomes
     * "USE_ANSWER_FILTER_CARD_JS". Any other name is returned as given, and cardType must not be
     * null because equals is called on it.
     */
    private String toCardScript(String cardType) {
        if (cardType.equals("again")) {
            cardType = "USE_REPEAT_CARD_JS";
        } else if (cardType.equals("change")) {
            cardType = "USE_CHANGE_CARD_JS";
        } else if (cardType.equals("answer")) {
            cardType = "USE_ANSWER_CARD_JS";
        } else if (cardType.equals("filter")) {
            cardType = "USE_ANSWER_FILTER_CARD_JS";
        }

        return cardType;
    }

    @Override
    protected void onDestroy() {
        // super runs first, then the ad manager is released.
        super.onDestroy();
        if(adManager!=null)
            adManager.destroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
    // Each traced lifecycle hook reports the class name to the tracing engine before the framework
    // callback runs.
    NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
    super.onPostCreate(savedInstanceState);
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
