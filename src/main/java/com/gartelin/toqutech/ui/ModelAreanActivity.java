/*
 * Runs an arena round of the shared game screen. start() packs the topics, mode, song count and
 * ArenaData into the intent, and initViews reads them back before handing control to the base
 * activity. The time bonus lengthens the countdown. The score multiplier is announced by a prompt
 * animation about 600 ms after setup, then applied to the final total both in the submitted
 * payload and in the result panel. The base class drives play through the overridden hooks, and
 * this class supplies the arena's countdown, scoring, card scripts, submission payload and
 * animated result panel.
 */
package com.gartelin.toqutech.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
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
import com.gartelin.toqutech.model.ArenaData;
import com.gartelin.toqutech.model.SubmitScore;
import com.gartelin.toqutech.model.Topic;
import com.gartelin.toqutech.tools.ScoreCalculator;
import com.gartelin.toqutech.util.EqualizerUtil;
import com.gartelin.toqutech.util.StringUtil;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * Arena game screen. Topics, mode, song count and the arena's time and score bonuses all arrive as
 * intent extras written by start(). The score bonus is added once, to the final submitted score.
 */
@NBSInstrumented
public class ModelAreanActivity extends BaseGameModelActivity<SubmitScore> implements TraceFieldInterface {

    /**
     * Arena settings from the intent: getTime() is a bonus in milliseconds (getCountdown adds it
     * to 60 * 1000) and getScore() is a fractional multiplier (calcScoreBonus multiplies by it).
     */
    private ArenaData arenaData;
    /**
     * Created in initViews and released in onDestroy; it loads an interstitial once the result
     * animation has finished.
     */
    private AdManager adManager;
    /**
     * Sent with the submitted score; it is 3 when the game_model extra is missing.
     */
    private int gameMode;


    /**
     * The extra keys must match those read by initViews, getTopics and getSongCount; position is
     * what getSongCount later returns as the song count.
     */
    public static final void start(Context context, ArrayList<Topic> topics, final int gameMode, int position, ArenaData arenaData) {
        Intent starter = new Intent(context, ModelAreanActivity.class);
        starter.putExtra("game_model", gameMode);
        starter.putExtra("position", position);
        starter.putExtra("list", topics);
        starter.putExtra("arena_data", arenaData);
        context.startActivity(starter);
    }


    @Override
    protected void initViews() {
        gameMode = getIntent().getIntExtra("game_model", 3);
        // Both fields are set before super.initViews(). getCountdown, calcScoreBonus and the
        // prompt animations all dereference arenaData, so a missing arena_data extra fails with a
        // NullPointerException as soon as any of them runs.
        arenaData = getIntent().getParcelableExtra("arena_data");
        adManager = new AdManager(this);
        super.initViews();
        // The no-argument Handler posts to the calling thread's looper, so showBonusPrompts runs
        // on that thread about 600 ms after setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showBonusPrompts();
            }
        }, 600);
    }

    /**
     * Picks the prompts by which bonuses are positive. Time only plays the time prompt, score only
     * plays the score prompt, and both play the score prompt and then the time prompt from its
     * stop listener. If neither is positive, or either value is negative, nothing is shown.
     */
    private void showBonusPrompts() {
        // Hidden first so the prompt stays out of view until an animation's start listener makes
        // it visible.
        mPrompt.setVisibility(View.INVISIBLE);
        if (arenaData.getTime() > 0 && arenaData.getScore() == 0) {
            animateTimeBonus(new AnimationListener.Stop() {
                @Override
                public void onStop() {
                    mPrompt.setVisibility(View.INVISIBLE);
                }
            });

        } else if (arenaData.getScore() > 0 && arenaData.getTime() == 0) {
            animateScoreBonus(new AnimationListener.Stop() {
                @Override
                public void onStop() {
                    mPrompt.setVisibility(View.INVISIBLE);
                }
            });

        } else if (arenaData.getTime() > 0 && arenaData.getScore() > 0) {
            animateScoreBonus(new AnimationListener.Stop() {
                @Override
                public void onStop() {
                    mPrompt.setVisibility(View.INVISIBLE);
                    // Started from the score prompt's stop listener so the two prompts play one
                    // after the other, instead of both animating mPrompt at once.
                    animateTimeBonus(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            mPrompt.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            });
        }
    }

    /**
     * Pops the prompt in (scale 2 to 1 over 300 ms), holds it for 1000 ms, then floats it 30 px up
     * while fading out over 300 ms. That is about 1.6 s in all before stopListener runs.
     */
    private void animateTimeBonus(AnimationListener.Stop stopListener) {
        ViewAnimator.animate(mPrompt)
                .duration(300L).scale(2f, 1f)
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        mPrompt.setVisibility(View.VISIBLE);
                        // Integer division turns milliseconds into whole seconds, so a bonus of
                        // 15500 shows as 15.
                        String pro = getString(R.string.addtion_time_prompt, arenaData.getTime() / 1000 + "");
                        // Characters from index 4 to the end are drawn green at 1.5 times size.
                        mPrompt.setText(buildHighlightText(pro, 1.5f, 4, pro.length()));
                    }
                })
                .thenAnimate(mPrompt).alpha(1f, 1f).duration(1000L)
                .thenAnimate(mPrompt).duration(300L).translationY(0f, -30f).alpha(1f, 0f).onStop(stopListener)
                .start();
    }

    /**
     * Same timing as animateTimeBonus, plus a final 1 ms step that moves mPrompt back down and
     * makes it opaque again. This way a time prompt chained after it starts from the original
     * position.
     */
    private void animateScoreBonus(AnimationListener.Stop stopListener) {
        ViewAnimator.animate(mPrompt)
                .duration(300L).scale(2f, 1f)
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        mPrompt.setVisibility(View.VISIBLE);
                        // A multiplier of 0.2 shows as 20%; the int cast drops any fraction of a
                        // percent.
                        String pro = getString(R.string.addtion_score_prompt, (int) (arenaData.getScore() * 100) + "%");
                        mPrompt.setText(buildHighlightText(pro, 1.5f, 4, pro.length()));
                    }
                })
                .thenAnimate(mPrompt).alpha(1f, 1f).duration(1000L)
                .thenAnimate(mPrompt).duration(300L).translationY(0f, -30f).alpha(1f, 0f)
                .thenAnimate(mPrompt).translationY(-30f, 0f).alpha(0f, 1f).duration(1L)
                .onStop(stopListener)
                .start();
    }

    @Override
    protected ArrayList<Topic> getTopics() {
        return getIntent().getParcelableArrayListExtra("list");
    }

    @Override
    protected long getCountdown() {
        // One base minute plus the time bonus: a bonus of 15000 gives 75000 ms.
        return 60 * 1000 + arenaData.getTime();
    }

    @Override
    protected int calcScore(long timeSpent, int streak) {
        // Each answer earns its time-based score; the multiplier's share is added once, on the total.
        return ScoreCalculator.computeScoreByTime(timeSpent, streak);
    }

    // Bonus points granted by the arena's score multiplier
    protected int calcScoreBonus(int baseScore) {
        // The int cast truncates, so 199 at 0.2 is 39.8 and gives 39. A multiplier of 0 gives no
        // bonus.
        return (int) (baseScore * arenaData.getScore());
    }

    @Override
    protected void onComplete(int lastScore, int bestStreak, int completedTopics) {
        // The multiplier is applied to the final total, and the sum is what gets submitted.
        // With lastScore 200 and multiplier 0.2 the server receives 240.
        int addition = calcScoreBonus(lastScore);

        // Song type and round come from the arena's info, not from the topics that were played.
        JsonParams params = JsonParams.create();
        params.putObject("song_type_id", arenaData.getInfo().getSong_type());
        params.putObject("round", arenaData.getInfo().getRound());
        params.putObject("user_id", App.getInstance().getUser().getId());
        params.putInt("score", lastScore + addition);
        params.putInt("game_mode", gameMode);
        params.putInt("highest_item", bestStreak);
        params.putInt("correct_total", completedTopics);
        ApiService apiService = Api.createService(ApiService.class);
        // The whole payload is sent as one encrypted string; the reply is handled by the base
        // class's submitScore.
        submitScore(apiService.submitScore(params.toEncryptedString()));
    }

    @Override
    protected int getSongCount() {
        // The position extra from start() serves as the song count; it is 0 when absent.
        return getIntent().getIntExtra("position", 0);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.game_mode_4);
    }

    @Override
    protected boolean hasMoreRounds() {
        return true;
    }

    @Override
    protected String effectToAction(String id) {
        return toCardScript(id);
    }

    @Override
    protected View createCompleteView(LinearLayout groupEvent, SubmitScore score) {
        // groupEvent is used only for layout parameters; the view is returned unattached.
        View completeEventView = LayoutInflater.from(this).inflate(R.layout.arena_complete_event, groupEvent, false);

        LinearLayout layout_pass_event = (LinearLayout) completeEventView.findViewById(R.id.layout_pass_event);

        LinearLayout socre_title_layout = (LinearLayout) completeEventView.findViewById(R.id.socre_title_layout);
        LinearLayout socre_number = (LinearLayout) completeEventView.findViewById(R.id.socre_number);
        View pass_socre_layout = completeEventView.findViewById(R.id.pass_socre_layout);

        TextView text_pass_level = (TextView) completeEventView.findViewById(R.id.text_pass_level);
        TextView pass_title = (TextView) completeEventView.findViewById(R.id.pass_title);

        // Titles and values are taken by child index, so the first three children of both rows in
        // arena_complete_event must keep the order continuity, correct, today.
        View continuityText = socre_title_layout.getChildAt(0);
        View correctText = socre_title_layout.getChildAt(1);
        View todayText = socre_title_layout.getChildAt(2);

        TextView continuityValue = (TextView) socre_number.getChildAt(0);
        TextView correctValue = (TextView) socre_number.getChildAt(1);
        TextView todayValue = (TextView) socre_number.getChildAt(2);

        final View btn_replay = completeEventView.findViewById(R.id.btn_replay);


        btn_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Posts tag_update_arena on the event bus and finishes, the same path as a locked
                // back action.
                onLockedBack();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The current score is held as the tag of currentScoreView; a tag that is not an integer
        // string throws NumberFormatException here.
        int level = Integer.parseInt(currentScoreView.getTag().toString());
        int addtion = calcScoreBonus(level);
        if (addtion > 0) {
            // Shows the bonus-inclusive total that onComplete submits. Level 200 at 0.2 gives
            // "240\n(+40)", and the part from index 3 on is drawn green at 0.7 size.
            String pro = Integer.toString(level + addtion);
            String str = pro + "\n(+" + addtion + ")";
            text_pass_level.setText(buildHighlightText(str, 0.7f, pro.length(), str.length()));
        } else {
            text_pass_level.setText(level + "");
        }
        continuityValue.setText(bestStreak + "");
        correctValue.setText(completedCount + "");
        TextView todaySocre = (TextView) completeEventView.findViewById(R.id.today_score);
        if (score != null) {
            // Filled only when a server reply arrived; otherwise the layout's default text stays.
            todaySocre.setText("" + score.getScore());
        }

        // Each step takes 200 ms, in this order. The title pops in while the first child of
        // layout_pass_event slides by EqualizerUtil.GAINS. Next the score block pops in, then the
        // three title/value pairs fade in one pair at a time, and last the replay button appears.
        ViewAnimator.animate(pass_title).duration(200L).scale(2f, 1f).accelerate().onStart(new AnimationListener.Start() {
            @Override
            public void onStart() {
                pass_title.setVisibility(View.VISIBLE);
            }
        }).andAnimate(layout_pass_event.getChildAt(0)).translationX(EqualizerUtil.GAINS).duration(200L)
                .thenAnimate(pass_socre_layout).duration(200L).scale(2f, 1f).accelerate().onStart(new AnimationListener.Start() {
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
                .thenAnimate(btn_replay).duration(200L).alpha(0f, 1f)
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        btn_replay.setVisibility(View.VISIBLE);
                    }
                })
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                       // Runs only after the last step of the chain has ended.
                       adManager.loadInterstitial();
                    }
                })
                .start();


        return completeEventView;
    }

    /**
     * Colours text from index start (inclusive) to end (exclusive) green and scales that span by
     * scale.
     */
    private SpannableString buildHighlightText(String text, float scale, int start, int end) {
        return StringUtil.highlight(this, text, R.color.material_color_green_500, start, end, scale);
    }

    /**
     * Maps the four known card effect ids to entries 0 to 3 of the arena_action string array,
     * which must hold at least four items. Any other id is returned unchanged, and a null id
     * throws on equals.
     */
    private String toCardScript(String effect) {
        String[] actionArray = getResources().getStringArray(R.array.arena_action);
        if (effect.equals("again")) {
            return actionArray[0];
        }
        if (effect.equals("change")) {
            return actionArray[1];
        }
        if (effect.equals("answer")) {
            return actionArray[2];
        }
        if (effect.equals("filter")) {
            return actionArray[3];
        }
        return effect;
    }

    @Override
    protected void onLockedBack() {
        eventBus.post("tag_update_arena", "");
        finish();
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
        // Each lifecycle override reports its event to the tracing agent before delegating to the
        // normal Activity behaviour.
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
