/*
 * Runs a timed music quiz whose subclass supplies the topics, countdown, scoring, round rules and
 * end-of-game view. initViews loads the topics, builds the answer list, the timer and the disc
 * animations, requests the player's props and shows the first topic's options. Each option load
 * starts the disc-bar-in animation, whose end starts the countdown, spins the disc and plays the
 * song file cached for currentTopic. A tapped option or a used prop goes through nextRound, which
 * advances currentIndex, adds the round's score to the total kept in currentScoreView's tag, may
 * preload more songs, and then either loads the next options after a delay or calls onComplete. A
 * subclass hands its score request to submitScore, whose result is shown through showCompleteView.
 */
package com.gartelin.toqutech.ui;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.alipay.sdk.encrypt.MD5;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.timer.CountdownHandler;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.listener.ActionListener;
import com.gartelin.toqutech.listener.AnimationEndListener;
import com.gartelin.toqutech.model.Answer;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.Prop;
import com.gartelin.toqutech.model.Topic;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.tools.DialogUtils;
import com.gartelin.toqutech.tools.SoundPlayer;
import com.gartelin.toqutech.ui.adapter.AnimatedFlexibleAdapter;
import com.gartelin.toqutech.ui.adapter.decoration.SpacingItemDecoration;
import com.gartelin.toqutech.ui.adapter.item.AnswerItem;
import com.gartelin.toqutech.ui.view.ProgressImageView;
import com.gartelin.toqutech.ui.view.PromptView;
import com.gartelin.toqutech.util.FileUtil;
import com.gartelin.toqutech.util.Logger;
import com.gartelin.toqutech.util.PathUtil;
import com.gartelin.toqutech.util.StringUtil;
import com.gartelin.toqutech.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 游戏模式基类
 * 主要用来实现游戏里面整体的逻辑界面框架.最终将具体可变的业务逻辑延迟到子类中进行实现.
 */

public abstract  class BaseGameModelActivity<E> extends BaseLayoutActivity  {
    /**
     * Filled once by loadTopics. currentIndex indexes into it, and nextRound ends the game when
     * the index reaches its size.
     */
    private ArrayList<Topic> topics;//所有的topics
    protected Topic currentTopic;// 当前的题目
    protected int currentIndex;//当前题目下标
    @Bind(R.id.view_disc)
    ImageView mViewDisc;//唱片界面
    @Bind(R.id.view_disc_bar)
    ImageView mViewDiscBar;//唱片杆
    private Animation discRotateAnim;//旋转动画
    private Animation discBarInAnim;//唱片条转动画
    private Animation discBarOutAnim;//唱片条转动画
    @Bind(R.id.prompt)
    TextView mPrompt;
    @Bind(R.id.btn_game_start)
    ImageButton mbtnGameStart;
    @Bind(R.id.recyclerview)
    RecyclerView recyclerView;
    @Bind(R.id.time_text)
    TextView timeText;//倒计时显示
    @Bind(R.id.progress)
    ProgressBar progress;//倒计时进度条
    private CountdownHandler gameTimer;// 游戏计时器
    @Bind(R.id.nex_prompt_view)
    PromptView promptView;
    /**
     * Set at the end of the bar-in animation only when isTiming is false, and zeroed by
     * updateScore, so the time spent runs from the first play of a topic's song to the move to the
     * next round.
     */
    private long roundStartTime;
    private long roundEndTime;
    private AnimatedFlexibleAdapter<AnswerItem> answerAdapter;
    /**
     * True only for a replayed round, so the bar-in end keeps the original roundStartTime and the
     * replayed listening still counts toward the time spent.
     */
    private boolean isTiming;// 是否计时
    /**
     * Set while the bar-in animation is queued or running, and cleared when bar-out ends or the
     * animations are cleared. startDiscBar starts nothing while it is true.
     */
    private boolean discAnimating = false;
    private int streak;//连续正确次数
    private int correctCount;
    protected int completedCount;//正确的总次数
    protected int bestStreak;//最大的连续次数
    private boolean lastAnswerCorrect;//最后的答案是否正确
    @Bind(R.id.title)
    TextView titleView;//标题
    @Bind(R.id.current_score_view)
    TextView currentScoreView;//当前分数
    @Bind(R.id.continua_num_view)
    TextView continuaNumView;//最大连续次数
    @Bind(R.id.complete_event_layout)
    LinearLayout completeEventLayout;
    @Bind(R.id.card_view_layout)
    LinearLayout cardViewLayout;//放道具的容器
    /**
     * Number of leading topics whose songs are already cached; it starts at getSongCount and grows
     * with each successful preload. nextRound and preloadSong use it as the index of the next
     * topic to fetch.
     */
    private int songCount;
    /**
     * Cooldown shared by all prop cards, running from 0 to 100 in steps of 2 every 40 ms, so 50
     * steps take about 2000 ms.
     */
    private int cardProgress = 0;
    private boolean keyLocked;
    /**
     * Set on the first tap of a topic and cleared by loadOptions, so later taps are ignored until
     * the next options appear.
     */
    private boolean answered;//本题已作答
    /**
     * 获取预加载歌曲的数目
     */
    protected abstract int getSongCount();
    /**
     * 显示游戏结束的完成视图事件
     */
    protected abstract View createCompleteView(LinearLayout container, E data);
    /**
     * 根据时间和连续次数来计算积分
     */
    protected abstract int calcScore(long timeSpent, int streak);
    /**
     * 游戏的Topics  从子类来进行获取
     */
    protected abstract ArrayList<Topic> getTopics();
    /**
     * 获取游戏的时间
     */
    protected abstract long getCountdown();
    /**
     * 是否更多的关卡
     */
    protected abstract boolean hasMoreRounds();
    /**
     * 游戏结束
     */
    protected abstract void onComplete(int score, int maxStreak, int correctCount);

    /**
     * 把效果转成对应的action，方便服务器处理。
     */
    protected abstract String effectToAction(String effect);

    /**
     * 提交分数到服务器，获得返回结果之后将关卡的最终结果显示出来
     */
    protected void submitScore(Call<E> call) {
        // The complete view is shown whether or not the submit succeeds. On error the data passed
        // is null, so createCompleteView has to accept null.
        call.enqueue(new BaseCallback<E>() {
            @Override
            protected void onSuccess(E data) {
                showCompleteView(data);
            }

            @Override
        protected void onError(Call<E> call, HttpResult httpResult) {
                ToastUtil.showToast("积分提交失败！");
                // 成功不成功均提示结果
                BaseGameModelActivity.this.showCompleteView(null);
            }
        });
    }

    protected int getScore() {
        // The running total is stored as the score view's tag. The tag must already hold an
        // integer string, or this throws.
        String score = currentScoreView.getTag().toString();
        return Integer.parseInt(score);
    }

    @Override
    protected void initViews() {
        // The order matters: bindListeners needs the animations and the timer created in
        // initRecycler, and loadOptions needs the topics and adapter and starts the bar-in
        // animation whose listener must already be set.
        loadTopics();
        initRecycler();
        loadProps();
        bindListeners();
        loadOptions();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maximum_model;
    }

    protected String getTitleText() {
        return "";
    }

    private void loadTopics() {
        topics = getTopics();
        songCount = getSongCount();
        // Index 0 on first use. An empty topic list throws here.
        currentTopic = topics.get(currentIndex);
    }

    /**
     * An overload taking a View, separate from the abstract three-int onComplete. It does nothing
     * here.
     */
    public void onComplete(View view) {
    }

    private void initRecycler() {
        answerAdapter = new AnimatedFlexibleAdapter<>(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacingItemDecoration(20));
        recyclerView.setHasFixedSize(true); //Size of RV will not change

        // With no off-screen cache and entry-only animation off, items rebind whenever they return
        // to view and replay the adapter's 500 ms decelerating animation.
        recyclerView.setItemViewCacheSize(0);
        // 是否只在第一次的时候进行 也就是进行滑动的时候是否重新加载动画
        answerAdapter.setOnlyEntryAnimation(false);
        // 开启动化
        answerAdapter.setAnimationOnScrolling(true);
        answerAdapter.setAnimationInterpolator(new DecelerateInterpolator());
        answerAdapter.setAnimationDuration(500L);
        recyclerView.setAdapter(answerAdapter);
        gameTimer = new CountdownHandler();
        // The progress bar's maximum equals the full countdown, so onTick drains it from full to
        // 0, and onStart can tell from it whether the timer has ticked yet.
        gameTimer.setRemainingMillis(getCountdown());
        progress.setMax((int) gameTimer.getRemainingMillis());
        // The game starts on its own from loadOptions, so the start button is never shown.
        mbtnGameStart.setVisibility(View.INVISIBLE);
        // A duration of 0 keeps the disc spin at the length set in its animation resource, while
        // both bar animations are forced to 500 ms.
        discRotateAnim = createAnimation(R.anim.disc_rotate, 0);
        discBarInAnim = createAnimation(R.anim.disc_bar_in_rotate, 500);
        discBarOutAnim = createAnimation(R.anim.disc_bar_out_rotate, 500);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getTitleText());
    }

    private Animation createAnimation(int id, int duration) {
        // A non-zero duration overrides the resource's duration, and the linear interpolator
        // replaces any interpolator set there.
        Animation anim = AnimationUtils.loadAnimation(this, id);
        LinearInterpolator lin = new LinearInterpolator();
        // 设置动画的持续时间
        if (duration != 0) {
            anim.setDuration(duration);
        }
        anim.setInterpolator(lin);
        return anim;
    }

    private void bindListeners() {
        // Chains the animations: bar-in end starts the timer, the disc spin and the song;
        // disc-spin end starts bar-out; bar-out end frees startDiscBar to start again.
        discRotateAnim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onEndAnimation(Animation animation) {
                if (mViewDiscBar != null) {
                    mViewDiscBar.startAnimation(discBarOutAnim);
                }
            }
        });

        discBarInAnim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onEndAnimation(Animation animation) {
                // 如果倒计时没有结束
                if (gameTimer.hasRemaining()) {
                    if (!gameTimer.isRunning()) {
                        // 倒计时动画开始
                        gameTimer.start();
                    }
                    if (!isTiming) {
                        // 开始计时
                        roundStartTime = System.currentTimeMillis();
                    }
                    mViewDisc.startAnimation(discRotateAnim);
                    // 播放音乐
                    SoundPlayer.playFile(BaseGameModelActivity.this, PathUtil.getSongCachePath(BaseGameModelActivity.this, StringUtil.getFileName
                            (currentTopic.getUrl())));
                }
            }
        });
        discBarOutAnim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onEndAnimation(Animation animation) {
                discAnimating = false;
            }
        });
        gameTimer.setListener(new CountdownHandler.CountdownListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // Running out of time ends the game at the current index with the score so far.
                onComplete(getScore(), bestStreak, completedCount);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds and hundredths. For example 12345 ms gives 12 and 345 / 10 = 34,
                // shown as "12.34".
                String time = String.format("%02d.%02d", millisUntilFinished / 1000, (millisUntilFinished % 1000) / 10);
                timeText.setText(time);
                progress.setProgress((int) millisUntilFinished);
            }
        });
    }

    /**
     * 退出游戏界面
     */
    @OnClick(R.id.btn_bar_back)
    public void exitGame(final View view) {
        // In debug builds the back-bar button counts the current topic as answered correctly
        // through revealAnswer instead of offering to exit.
        if (Logger.debugEnabled) {
            revealAnswer();
            return;
        }
        // Cancel leaves the game running, and confirm finishes the activity.
        DialogUtils.showConfirmDialog(view.getContext(), getString(R.string.exit_game), new ActionListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void loadProps() {
        Users users = App.getInstance().getUser();
        // Asks for the props the user can carry in game mode 1. The parameters are sent as an
        // encrypted JSON string. A null list adds no cards, and an error only shows a toast.
        JsonParams jsonParams = JsonParams.create();
        jsonParams.putInt("game_mode", 1);
        jsonParams.putObject("user_id", users.getId());
        Call<List<Prop>> call = Api.createService(ApiService.class).getCarryableProps(jsonParams.toEncryptedString());
        call.enqueue(new BaseCallback<List<Prop>>() {
            @Override
            protected void onSuccess(List<Prop> props) {
                if (props != null) {
                    addCards(props);
                }
            }

            @Override
            protected void onError(Call<List<Prop>> call, HttpResult httpResult) {
                ToastUtil.showToast(R.string.toast_prop_load_error);
            }
        });
    }

    /**
     * Adds one card per prop and tags it with its Prop, so that findCardByEffect and refreshCard
     * can find it later. The click check uses number as read here, while later taps are controlled
     * through setClickable in refreshCard.
     */
    private void addCards(List<Prop> props) {
        int size = props.size();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < size; i++) {
            final Prop prop = props.get(i);
            final View child = inflater.inflate(R.layout.layout_card_child_view, cardViewLayout, false);
            cardViewLayout.addView(child);
            TextView textView = (TextView) child.findViewById(R.id.card_answer);
            final ProgressImageView imageView = (ProgressImageView) child.findViewById(R.id.card_image);
            final TextView numTextView = (TextView) child.findViewById(R.id.card_answer_num);
            textView.setText(prop.getProp_name());
            // A weight of 1 makes the cards share the container's width equally.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            child.setLayoutParams(lp);
            String url = Api.getBaseUrl() + prop.getIcon();
            ImageLoader.getInstance().displayImage(url, imageView);
            child.setTag(prop);
            final int number = prop.getNumber();
            numTextView.setText(number + "");
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (number > 0)
                        useProp((Prop) v.getTag());
                    else
                        Toast.makeText(v.getContext(), "道具不足，请到商店购买！", Toast.LENGTH_SHORT).show();
                }
            });
            applyGrayFilter(number, imageView);
        }
    }

    private void applyGrayFilter(int number, ImageView imageView) {
        ColorMatrix colorMatrix = new ColorMatrix();
        // A saturation of 1 keeps the icon's colors, and 0 turns it gray when no props of that
        // kind are left.
        colorMatrix.setSaturation(number > 0 ? 1 : 0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        imageView.setColorFilter(filter);
    }

    /**
     * Runs when the cooldown reaches 100. It redraws the count and grayness from the Prop, which
     * useProp has already decremented, and re-enables the card only if some remain while
     * cardProgress is still 100.
     */
    private void refreshCard(String effect) {
        View child = findCardByEffect(effect);
        Prop prop = (Prop) child.getTag();
        if (prop == null || child == null) {
            return;
        }
        final TextView numTextView = (TextView) child.findViewById(R.id.card_answer_num);
        final ProgressImageView imageView = (ProgressImageView) child.findViewById(R.id.card_image);
        int number = prop.getNumber();
        numTextView.setText(number + "");
        applyGrayFilter(number, imageView);
        imageView.setProgress(100);
        boolean canUse = number > 0 && cardProgress == 100;
        child.setClickable(canUse);
    }

    private void animateCardProgress(final String effect) {
        // Re-posts itself every 40 ms and adds 2 each time. Starting from 0, it reaches 100 on the
        // 50th step, about 2 s later. It then refreshes the card and resets the shared cooldown to
        // 0.
        cardProgress += 2;
        View view = findCardByEffect(effect);
        ProgressImageView imageView = (ProgressImageView) view.findViewById(R.id.card_image);
        // The card stays unclickable for the whole cooldown.
        view.setClickable(false);
        imageView.setProgress(cardProgress);
        if (cardProgress >= 100) {
            refreshCard(effect);
            cardProgress = 0;
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateCardProgress(effect);
                }
            }, 40);
        }
    }

    /**
     * Returns the first card whose tagged Prop has this effect, or null if none matches. Every
     * child of the card container must carry a Prop tag.
     */
    private View findCardByEffect(String effect) {
        final int count = cardViewLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = cardViewLayout.getChildAt(i);
            Prop prop = (Prop) child.getTag();
            if (prop.getEffect().equals(effect)) {
                return child;
            }
        }
        return null;
    }

    private void loadOptions() {
        // Builds one Answer per option, carrying its index, status 0 and the topic's right answer.
        // The options come from topics at currentIndex and the right answer from currentTopic;
        // nextRound keeps the two on the same topic.
        List<String> options = topics.get(currentIndex).getOpt();
        answered = false;
        answerAdapter.clearItems();
        for (int i = 0; i < options.size(); i++) {
            Answer answer = new Answer(i, options.get(i), 0);
            answer.setRightAnswer(currentTopic.getAnswer());
            answerAdapter.addItem(new AnswerItem(answer, new AnswerItem.AnswerClickListener() {
                @Override
                public void onAnswerClick(int index, View view) {
                    onOptionSelected(index);
                }
            }));
        }
        answerAdapter.notifyDataSetChanged();
        // A fresh topic passes false, so the bar-in end records a new roundStartTime.
        startDiscBar(false);
    }

    private void startDiscBar(boolean timing) {
        // isTiming is updated even when a running animation stops a new one from starting.
        isTiming = timing;

        if (mViewDiscBar != null && !discAnimating) {// 如果动画没有在进行
            mViewDiscBar.startAnimation(discBarInAnim);
            discAnimating = true;
        }
    }

    /**
     * Status 1 marks a correct option and 2 a wrong one. A correct answer always advances;
     * nextRound ends the game when the index passes the last topic. A wrong answer on the final
     * round completes the game at once without advancing. A topic takes one answer: taps after it,
     * until the next topic's options load, count nothing.
     */
    private void onOptionSelected(int index) {
        if (answered) {
            return;
        }
        answered = true;
        AnswerItem answerItem = answerAdapter.getItem(index);
        Answer answer = answerItem.getAnswer();
        boolean correct = isAnswerCorrect(answer.getRightAnswer(), answer.getAnswer());
        if (correct) {
            answer.setStatus(1);
            promptView.showPrompt("");
            correctCount++;
            streak++;
            completedCount++;
            lastAnswerCorrect = true;
            nextRound(true, 1000L);
        } else {
            // A wrong answer leaves lastAnswerCorrect false, so updateScore adds nothing for this
            // round.
            lastAnswerCorrect = false;
            answer.setStatus(2);
            markCorrectOptions();
            if (hasMoreRounds()) {
                streak = 0;
                nextRound(true, 1000L);
            } else {
                onComplete(getScore(), bestStreak, completedCount);
            }
        }
        // Redraws the items so the status set above (1 right, 2 wrong) shows.
        answerAdapter.notifyDataSetChanged();
    }

    /**
     * 显示正确的答案
     */
    private void markCorrectOptions() {
        // Walks a HashSet copy of the items, so the order of visits does not follow the list. It
        // only sets statuses; callers redraw the list.
        Set<AnswerItem> items = new HashSet<>(answerAdapter.getItems());
        Iterator<AnswerItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            AnswerItem item = iterator.next();
            Answer answer = item.getAnswer();
            boolean correct = isAnswerCorrect(answer.getRightAnswer(), answer.getAnswer());
            if (correct) {
                answer.setStatus(1);
            }
        }
    }

    private boolean isAnswerCorrect(String rightAnswer, String answer) {
        // The stored right answer is compared with the option text after MD5.a. An exact equals is
        // used, so any difference in the text counts as wrong.
        return MD5.a(answer).equals(rightAnswer);
    }

    /**
     * 标记一个错误的答案
     */
    private boolean markOneWrongOption() {
        // Marks the first unmarked wrong option met in HashSet order, which need not be list
        // order. Returns false when every wrong option is already marked.
        Set<AnswerItem> items = new HashSet<>(answerAdapter.getItems());
        Iterator<AnswerItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            AnswerItem item = iterator.next();
            Answer answer = item.getAnswer();
            boolean correct = isAnswerCorrect(answer.getRightAnswer(), answer.getAnswer());
            if (!correct && answer.getStatus() == 0) {
                answer.setStatus(2);
                answerAdapter.notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * Stops the round's animations and music before advancing. Every caller here passes wait as
     * true, so the next options load after the delay.
     */
    private void nextRound(boolean wait, final long delay) {
        mViewDisc.clearAnimation();
        mViewDiscBar.clearAnimation();
        discAnimating = false;
        SoundPlayer.stopMusic(this);
        currentIndex++;
        // bestStreak is raised before updateScore runs, so the streak view shows a record reached
        // on this round.
        if (streak != 0 && streak > bestStreak) {
            bestStreak = streak;
        }
        // Scored before the end check, so the last round's points are included in getScore when
        // onComplete is called.
        updateScore();
        if (currentIndex == topics.size()) {
            onComplete(getScore(), bestStreak, completedCount);
        } else {
            currentTopic = topics.get(currentIndex);
            Logger.logDebug("currentPosition", "第" + currentIndex + "关");
            Logger.logError("songPosition", "歌曲：" + songCount + "||currentPosition： " + currentIndex);
            // Once ten or more songs are cached, indexes 5, 10, 15, … each start a preload at the
            // first topic not yet cached.
            if (songCount >= 10) {
                // For example, with songCount at 10 and 30 topics, reaching index 5 or 10 calls
                // preloadSong on topic 10.
                if (currentIndex % 5 == 0 && songCount < topics.size()) {
                    Logger.logDebug("开始下载歌曲了", "哈哈");
                    preloadSong(topics.get(songCount));
                }
            }
            // The delay lets the marked right and wrong options stay visible before the list is
            // rebuilt.
            if (wait) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadOptions();
                    }
                }, delay);
            }
        }
    }

    private void updateScore() {
        roundEndTime = System.currentTimeMillis();
        // Only a correct round adds points. Its score is calcScore of the time since
        // roundStartTime and a streak that already counts this round. For example, a third correct
        // answer in a row after 4000 ms adds calcScore(4000, 3) to the tag.
        if (lastAnswerCorrect) {// if it was answered correctly total time for round
            long time = roundEndTime - roundStartTime;
            int lastScore = Integer.parseInt(currentScoreView.getTag().toString());
            currentScoreView.setTag(calcScore(time, streak) + lastScore);
            currentScoreView.setText(currentScoreView.getTag().toString());
            continuaNumView.setText(bestStreak + "");
        }
        // reset for next time
        roundStartTime = 0L;
        roundEndTime = 0L;
    }

    /**
     * Downloads the topic's audio and saves it under its file name. Each success bumps songCount
     * and fetches the next topic while songCount stays below currentIndex + 5 and the topic count.
     * For example, at index 10 with songCount 10, topics 10 to 14 are fetched and the chain stops
     * at 15. A failed request or write stops the chain.
     */
    private void preloadSong(final Topic topic) {
        Api.createService(ApiService.class).fetchRawResponse(Api.getAudioBaseUrl() + topic.getUrl())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            String fileName = StringUtil.getFileName(topic.getUrl());
                            boolean success = FileUtil.downloadFile(response.body(), fileName);
                            int preloadLimit = currentIndex + 5;
                            if (success) {
                                songCount++;
                                if (songCount < preloadLimit && songCount < topics.size()) {
                                    preloadSong(topics.get(songCount));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    private void showCompleteView(E data) {
        // A null view leaves the container untouched, but the timer, animations and music are
        // still stopped. A visible container later lets BACK finish the activity.
        View completeView = createCompleteView(completeEventLayout, data);
        if (completeView != null) {
            completeEventLayout.setVisibility(View.VISIBLE);
            completeEventLayout.removeAllViews();
            completeEventLayout.addView(completeView);
        }
        gameTimer.reset();
        mViewDisc.clearAnimation();
        mViewDiscBar.clearAnimation();
        discAnimating = false;
        SoundPlayer.stopMusic(this);
    }
    /**
     *  使用道具
     */
    private void useProp(final Prop prop) {

        JsonParams jsonParams = JsonParams.create();
        jsonParams.putObject("user_id", App.getInstance().getUser().getId());
        jsonParams.putString("prop_type", "prop");
        jsonParams.putString("action", effectToAction(prop.getEffect()));
        Call<Users.Money> call = Api.createService(ApiService.class).postGameAction(jsonParams.toEncryptedString());
        call.enqueue(new BaseCallback<Users.Money>() {
            @Override
            protected void onSuccess(Users.Money money) {
                int number = prop.getNumber();
                if (number > 0) {
                    // The count is lowered only while above zero, so it never goes negative.
                    prop.setNumber(--number);
                }
                if (prop.getEffect().equals("again")) {
                    replayRound();
                } else if (prop.getEffect().equals("change")) {
                    changeRound();
                } else if (prop.getEffect().equals("answer")) {
                    revealAnswer();
                } else if (prop.getEffect().equals("filter")) {
                    applyFilter();
                }
                animateCardProgress(prop.getEffect());
            }

            @Override
            protected void onError(Call<Users.Money> call, HttpResult httpResult) {
                ToastUtil.showToast(httpResult.getMsg());
            }
        });
    }

    /**
     * 揭示正确答案
     */
    protected void revealAnswer() {
        // Counts the topic as answered correctly with the same counters as a right tap, marks the
        // right options and moves on after 1000 ms.
        lastAnswerCorrect = true;
        correctCount++;
        streak++;
        completedCount++;
        markCorrectOptions();
        answerAdapter.notifyDataSetChanged();
        nextRound(true, 1000L);
    }
    /**
     * 重新进行本轮答题
     */
    private void replayRound() {
        // Stops the current round's animations and music, then restarts the bar after 1000 ms with
        // timing true. The bar-in end plays the song again from its file while keeping the
        // original roundStartTime.
        mViewDisc.clearAnimation();
        mViewDiscBar.clearAnimation();
        discAnimating = false;
        SoundPlayer.stopMusic(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startDiscBar(true);
            }
        }, 1000);
    }

    private void applyFilter() {
        // Marks one more wrong option. When three wrong options are marked, for example on the
        // third use, the topic is settled through revealAnswer.
        markOneWrongOption();
        boolean correcting = countWrongOptions() == 3;
        if (correcting) {
            revealAnswer();
        }
    }

    /**
     * 下一轮
     */
    private void changeRound() {
        // The skipped topic earns nothing, whatever the topic before it did.
        lastAnswerCorrect = false;
        nextRound(true, 1000L);
    }

    private int countWrongOptions() {
        // Counts options that fail the answer check and carry status 2, whether a filter or a
        // wrong tap marked them.
        Set<AnswerItem> items = new HashSet<>(answerAdapter.getItems());
        Iterator<AnswerItem> iterator = items.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            AnswerItem item = iterator.next();
            Answer answer = item.getAnswer();
            boolean correct = isAnswerCorrect(answer.getRightAnswer(), answer.getAnswer());
            if (!correct && answer.getStatus() == 2) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Any exception from this cleanup is printed, and super.onDestroy still runs.
        try {
            mViewDisc.clearAnimation();
            mViewDiscBar.clearAnimation();
            SoundPlayer.stopMusic(getApplicationContext());
            gameTimer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Before its first tick the timer is left to the bar-in end, which starts it.
        if (gameTimer.getRemainingMillis() < progress.getMax()) gameTimer.resume();
    }

    @Override
    protected void onStop() {
        // Pauses the music and the countdown while the activity is hidden; onStart resumes the
        // timer once it has ticked.
        mViewDisc.clearAnimation();
        mViewDiscBar.clearAnimation();
        SoundPlayer.pauseMusic();
        gameTimer.pause();
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK without repeat is always consumed. It finishes the activity only while the complete
        // view is visible and keyLocked is false, calling onLockedBack first. During play, BACK
        // does nothing and the back-bar button is the exit. Other keys go to super.
        if (event.getRepeatCount() == 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (completeEventLayout.getVisibility() == View.VISIBLE && !keyLocked) {
                        if (keyLocked) {
                            onLockedBack();
                        } else {
                            onLockedBack();
                            finish();
                        }
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hook for subclasses, called before BACK finishes the result screen; empty here.
     */
    protected void onLockedBack() {

    }
}
