/*
 * Runs the one-minute timed round of a challenge level on top of BaseGameModelActivity, filling
 * its overrides from the intent extras written by start (topics, imported song count, game model,
 * challenge). Scores come from ScoreCalculator using time spent and streak. When the round ends,
 * onComplete sends the score with the challenge pass to the server. createCompleteView then builds
 * the result screen by comparing the score with the challenge target. Its animation chain reveals
 * the views one after another, and when the chain stops, any awards from the returned process
 * appear in a dialog.
 */
package com.gartelin.toqutech.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("Convert2Diamond")
public class ChallengeRacingActivity extends BaseGameModelActivity<ChallengeProcess> {

    /**
     * Read from the "game_model" extra in initViews and handed to MyTopActivity by the top button
     * on the result screen.
     */
    private int gameModel;
    /**
     * Gives the pass sent in onComplete and the target used by isPassed and the result texts, so
     * it must be non-null by the time a round ends.
     */
    private Challenge challenge;

    /**
     * The extra keys written here must match the readers: "game_model" and "challenge" in
     * initViews, "position" (the song count) in getSongCount, and "list" in getTopics.
     */
    public static final void start(Context context, ArrayList<Topic> topics, int count, int gameModel, Challenge challenge) {
        Intent intent = new Intent(context, ChallengeRacingActivity.class);
        intent.putExtra("game_model", gameModel);
        intent.putExtra("challenge", challenge);
        intent.putExtra("position", count);
        intent.putExtra("list", topics);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // Both fields are assigned before super.initViews(), so they are already set for any
        // override the base setup may call.
        gameModel = getIntent().getIntExtra("game_model", 0);
        challenge = getIntent().getParcelableExtra("challenge");
        super.initViews();
        // The back button in the bar stays enabled only while Logger.debugEnabled is true.
        if(!Logger.debugEnabled){
            ((ImageView)findViewById(R.id.btn_bar_back)).setEnabled(false);
        }
    }

    @Override
    protected ArrayList<Topic> getTopics() {
        return getIntent().getParcelableArrayListExtra("list");
    }

    @Override
    protected long getCountdown() {
        // Returns 60 * 1000 = 60000, one minute if the base class reads it as milliseconds.
        return 60 * 1000;
    }

    @Override
    protected int calcScore(long timeSpent, int streak) {
        return ScoreCalculator.computeScoreByTime(timeSpent, streak);
    }

    @Override
    protected int getSongCount() {
        // The imported song count travels under the "position" key, not under a key named for a
        // count.
        return getIntent().getIntExtra("position", 0);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.challenge_model_2);
    }

    @Override
    protected boolean hasMoreRounds() {
        // Returns true unconditionally, so this mode reports more rounds after every round.
        return true;
    }

    @Override
    protected String effectToAction(String tag) {
        // Maps a prop tag to its script name through toCardScript, so a null tag fails there.
        return toCardScript(tag);
    }

    /**
     * Only the score goes to the server, sent as both "score" and "grade". maxStreak and
     * correctCount are not sent. This needs a non-null challenge and a current user.
     */
    @Override
    protected void onComplete(int score, int maxStreak, int correctCount) {
        // The encrypted parameter string is sent through submitChallengeRecord, and the resulting
        // call is handed to submitScore from the base class.
        JsonParams params = JsonParams.create();
        params.putString("user_id", App.getInstance().getUser().getId());
        // The challenge's pass value is sent as an object, so the challenge itself must be
        // non-null here.
        params.putObject("pass", challenge.getPass());
        params.putInt("score", score);
        params.putInt("grade", score);
        submitScore(Api.createService(ApiService.class).submitChallengeRecord(params.toEncryptedString()));
    }

    /**
     * Takes a null process when the submit failed; the task-progress event and the award dialog
     * are then skipped, but the result screen is still built and animated.
     */
    @Override
    protected View createCompleteView(LinearLayout root, final ChallengeProcess process) {
        //用任务进度更新 (process is null when the submit failed)
        if (process != null) eventBus.post("tag_update_challenge", process.getProcess());

        // The view is inflated with attachToRoot false, so the caller is responsible for adding
        // the returned view.
        View contentView = LayoutInflater.from(this).inflate(R.layout.challenge_level_complete, root, false);

        TextView txtTitle = (TextView) contentView.findViewById(R.id.pass_title);
        View layoutScore = contentView.findViewById(R.id.pass_socre_layout);
        TextView txtLevel = (TextView) contentView.findViewById(R.id.text_pass_level);
        TextView txtTarget = (TextView) contentView.findViewById(R.id.target);
        TextView txtRightNum = (TextView) contentView.findViewById(R.id.right_num);
        TextView txtPrompt = (TextView) contentView.findViewById(R.id.prompt);
        LinearLayout layoutEvent = (LinearLayout) contentView.findViewById(R.id.layout_pass_event);
        TextView txtReplay = (TextView) contentView.findViewById(R.id.btn_replay);
        TextView txtTop = (TextView) contentView.findViewById(R.id.btn_top);

        // Replay finishes this activity whichever label it carries, either next level or retry.
        txtReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens MyTopActivity with the same game model this round was started with.
        txtTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTopActivity.start(v.getContext(), gameModel);
            }
        });

        layoutEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //更新UI
        int score = Integer.parseInt(currentScoreView.getTag().toString());
        // The score is parsed from the score view's tag, so that tag must hold integer text or
        // parseInt throws NumberFormatException.
        txtLevel.setText(score + "");
        txtTarget.setText(bestStreak + "");
        txtRightNum.setText(txtRightNum + "");
        // Example: with a target of 500, a score of 420 takes the red branch and the prompt reads
        // 500 - 420 = 80 points short; a score of exactly 500 takes the green branch.
        if(isPassed(score)){
            txtTitle.setText("挑战成功！");
            txtTitle.setTextColor(ContextCompat.getColor(this,
                                        R.color.material_color_green_500));
            txtReplay.setText("挑战下一关");
            txtPrompt.setText("下一关的随机奖励更丰富哦，快去挑战吧！");
        }else{
            txtTitle.setTextColor(ContextCompat.getColor(this,
                                            R.color.material_color_red_500));
            txtTitle.setText("挑战失败！");
            txtReplay.setText("重新挑战");
            txtPrompt.setText("还差" + (challenge.getTarget() - score) + "分就能领取随机奖励了，再接再厉哦！");
        }

        // These three texts are the ones that remain on screen: the score, the required points and
        // the current points.
        txtLevel.setText(score + "");
        txtTarget.setText("积分需达到" + challenge.getTarget() + "分");
        txtRightNum.setText("当前积分：" + score + "分");

        //@formatter:off
        com.github.florent37.viewanimator.ViewAnimator.animate(txtTitle)
                .duration(200)
                .scale(2f, 1f)
                .accelerate()
                .onStart(new com.github.florent37.viewanimator.AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        // Each onStart in the chain makes its view visible only as its own step
                        // begins, so the views appear in chain order.
                        txtTitle.setVisibility(View.VISIBLE);
                    }
                })
                .andAnimate(layoutEvent.getChildAt(0))
                .translationX(EqualizerUtil.GAINS)
                .duration(200)
                .thenAnimate(layoutScore)
                .duration(200)
                .scale(3f, 1f)
                .accelerate()
                .onStart(new com.github.florent37.viewanimator.AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        layoutScore.setVisibility(View.VISIBLE);
                    }
                })
                .andAnimate(layoutEvent.getChildAt(0))
                .translationX(EqualizerUtil.GAINS)
                .duration(200)
                .onStart(new com.github.florent37.viewanimator.AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        // The first child of layoutEvent is shifted in both the first and the
                        // second step of the chain.
                        layoutEvent.getChildAt(0).setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(txtTarget)
                .alpha(0, 1).duration(200)
                .onStart(new com.github.florent37.viewanimator.AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        txtTarget.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(txtRightNum)
                .alpha(0, 1)
                .duration(200)
                .onStart(new com.github.florent37.viewanimator.AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        txtRightNum.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(txtReplay, txtTop, txtPrompt)
                .duration(200)
                .alpha(0, 1)
                .onStart(new com.github.florent37.viewanimator.AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        // This step fades in the replay button, the top button and the prompt
                        // together, but it only sets visibility on the replay button and the
                        // prompt.
                        txtReplay.setVisibility(View.VISIBLE);
                        txtPrompt.setVisibility(View.VISIBLE);
                    }
                })
                .onStop(new com.github.florent37.viewanimator.AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        // Awards are shown only after the last step stops; a null process passes
                        // null, and showAwards then shows nothing.
                        showAwards(process != null ? process.getAward() : null);
                    }
                }).start();
        //@formatter:on
        return contentView;
    }

    /**
     * 获取卡牌
     */
    private void showAwards(List<Prop> props) {
        // A null prop list opens no dialog; a non-null list, even an empty one, opens it.
        if (props != null) {
            DialogUtils.showAwardDialogWithTitle(this, getString(R.string.dialog_challenge_title), props, -1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * 是否达到挑战目标分数
     *
     * @param score
     * @return true达到目标，false未达到
     */
    private boolean isPassed(int score) {
        // The comparison uses >=, so a score equal to the target counts as passed.
        return score>=challenge.getTarget();
    }

    /**
     * 将道具标签转换为对应的脚本名称，未知标签原样返回
     */
    private String toCardScript(String tag) {
        // Matching is exact and case-sensitive, so "Again" is returned unchanged; a null tag
        // throws NullPointerException at the first equals.
        if (tag.equals("again") ) {
            return "USE_REPEAT_CARD_JS";
        } else if (tag.equals("change") ) {
            return "USE_CHANGE_CARD_JS";
        } else if (tag.equals("answer") ) {
            return "USE_ANSWER_CARD_JS";
        } else if (tag.equals("filter") ) {
            return "USE_ANSWER_FILTER_CARD_JS";
        }
        return tag;
    }
}
