/*
 * Runs the level-mode song-guessing screen. After the server returns the user's pass info, each
 * pass gets its song downloaded if needed and plays it under a disc animation. The player then
 * moves letters from a 24-button grid into slots until they spell the song title. Control loops
 * through goToNextPass, startPassFlow, refreshPassView, onWordClick, showPassComplete,
 * reportPassRecord and finishPassAndAdvance, which advances currentPassIndex, and Next restarts
 * the loop. modelInfo holds the balance and score that hints, records and award claims update from
 * server replies. Song downloads run on an io scheduler but report back on the main thread.
 */
package com.gartelin.toqutech.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gartelin.toqutech.AdManager;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.event.LevelMenuEvent;
import com.gartelin.toqutech.dao.BigPassDao;
import com.gartelin.toqutech.dao.SmallPassDao;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.data.Status;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.listener.ActionListener;
import com.gartelin.toqutech.listener.AnimationEndListener;
import com.gartelin.toqutech.listener.ValidatedClickListener;
import com.gartelin.toqutech.listener.WordButtonListener;
import com.gartelin.toqutech.model.BigPass;
import com.gartelin.toqutech.model.BigPass.SmallPass;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.MyProp;
import com.gartelin.toqutech.model.PassModelInfo;
import com.gartelin.toqutech.model.PassRecord;
import com.gartelin.toqutech.model.Prop;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.model.WordButton;
import com.gartelin.toqutech.myui.CustomFontTextView;
import com.gartelin.toqutech.myui.MyGridView;
import com.gartelin.toqutech.myui.TitleCoinView;
import com.gartelin.toqutech.tools.DialogUtils;
import com.gartelin.toqutech.tools.SoundPlayer;
import com.gartelin.toqutech.util.FileUtil;
import com.gartelin.toqutech.util.Logger;
import com.gartelin.toqutech.util.NetworkUtil;
import com.gartelin.toqutech.util.PathUtil;
import com.gartelin.toqutech.util.RandomUtil;
import com.gartelin.toqutech.util.ShareHelper;
import com.gartelin.toqutech.util.StringUtil;
import com.gartelin.toqutech.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * level mode game screen
 *
 */
public abstract class LevelModelActivity extends BaseActivity implements WordButtonListener {


    @Bind(R.id.title)
    TextView title;

    /**
     * 错误信息
     */
    @Bind(R.id.error_hint)
    TextView mErrorHint;

    @Bind(R.id.layout_bar_coin)
    TitleCoinView layoutBarCoin;

    /**
     * 当前总分
     */
    @Bind(R.id.text_music_title)
    TextView mTextMusicTitle;

    @Bind(R.id.view_disc)
    ImageView mViewDisc;

    @Bind(R.id.btn_game_start)
    ImageButton mbtnGameStart;
    /**
     * 唱片指针
     */
    @Bind(R.id.view_disc_bar)
    ImageView mViewDiscBar;

    @Bind(R.id.layout_word_sel)
    LinearLayout mViewWordsContainer;

    @Bind(R.id.gridview)
    MyGridView mMyGridView;

    @Bind(R.id.scrollview)
    ScrollView mScrollview;

    /**
     * 已通关底部进度
     */
    @Bind(R.id.text_level)
    TextView mTextCurrentIndexView;

    @Bind(R.id.pass_title)
    TextView mPassTitleView;

    @Bind(R.id.btn_share)
    ImageButton btnShare;

    @Bind(R.id.btn_guize)
    ImageButton btnGuize;

    @Bind(R.id.btn_tip_word)
    ImageButton mBtnTip;

    @Bind(R.id.btn_delet_word)
    ImageButton mBtnDelet;

    @Bind(R.id.text_pass_level)
    TextView mTextPassIndexView;

    @Bind(R.id.text_pass_song_name)
    TextView mTextCurrentPassSongName;

    @Bind(R.id.pass_score)
    TextView passScore;

    @Bind(R.id.btn_pass_next)
    ImageButton btnPassNext;

    @Bind(R.id.btn_pass_share)
    ImageButton btnPassShare;

    @Bind(R.id.layout_pass_event)
    LinearLayout mPassEvent;

    @Bind(R.id.pass_event_parent)
    LinearLayout mPassEventParent;

    @Bind(R.id.coin_image)
    ImageView mCoinImage;

    @Bind(R.id.main_layout)
    RelativeLayout mMainLayout;

    @Bind(R.id.pass_level_layout)
    FrameLayout passLevelLayout;

    @Bind(R.id.award_coin_layout)
    LinearLayout awardCoinLayout;

    @Bind(R.id.text_pass_award_coin)
    TextView textPassAwardCoin;

    @Bind(R.id.pass_score_layout)
    LinearLayout passScoreLayout;

    @Bind(R.id.max_source_layout)
    LinearLayout maxScoreLayout;

    @Bind(R.id.max_source)
    CustomFontTextView maxScoreText;

    /**
     * animation
     */
    private Animation discRotateAnimation;
    private Animation discBarInAnimation;
    private Animation discBarOutAnimation;

    private LinearInterpolator discRotateInterpolator;
    private LinearInterpolator discBarInInterpolator;
    private LinearInterpolator discBarOutInterpolator;

    /**
     * play state
     */
    private long passStartTime;
    private long passEndTime;
    private boolean passStarted;
    private boolean discAnimating = false;

    private List<SmallPass> smallPasses;
    private int currentPassIndex;
    private ArrayList<WordButton> answerButtons;
    private ArrayList<WordButton> letterButtons;
    private ShareHelper shareHelper;
    private PassModelInfo modelInfo;

    private int downloadedCount = 0;

    /**
     * Callback for background prefetches started by downloadNextSongs. It only logs, because the
     * file is already on disk when it runs and nothing on screen waits for it.
     */
    private Action1<SmallPass> refreshSongListener = new Action1<SmallPass>() {
        @Override
        public void call(SmallPass smallPass) {
            logDownloaded(smallPass);
        }
        public void logDownloaded(SmallPass smallPass) {
            Logger.logSkipped("loading...","("+getCleanTitle(smallPass)+")下载完成--");
        }
    };

    /**
     * Callback for the current pass's song when goToNextPass found it missing. Once the file is
     * written it drops the progress indicator and starts the pass, so a pass never begins before
     * its song exists locally.
     */
    private Action1<SmallPass> downloadNextListener = new Action1<SmallPass>() {

        @Override
        public void call(SmallPass smallPass) {
            onDownloadNextDone(smallPass);
        }

        public void onDownloadNextDone(SmallPass smallPass) {
            Logger.logSkipped("loading...",getCleanTitle(smallPass)+"下载完成--");
            hideProgress();
            startPassFlow();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(LevelModelActivity.this);
        // initData comes first because it loads smallPasses and creates the helpers that the later
        // steps and the click handlers read.
        initData();
        initViews();

        // The first pass starts only when the pass-info request succeeds, because refreshPassView
        // reads modelInfo.
        loadPassInfo();
    }

    private void initData() {
        // Both counters start from the same extra, defaulting to 0. downloadedCount is recomputed
        // from disk by getRequiredDownloadCount before the download window uses it.
        downloadedCount = getIntent().getIntExtra("childPosition",0);
        currentPassIndex = getIntent().getIntExtra("childPosition", 0);
        // The pass list is loaded once and its order defines currentPassIndex, so index 0 is the
        // first row findAll returns.
        smallPasses = new SmallPassDao(this).findAll();
        layoutBarCoin.setVisibility(View.VISIBLE);
        maxScoreLayout.setVisibility(View.VISIBLE);
        mMyGridView.setListener(this);
        shareHelper = new ShareHelper(this);
        adHelper = new AdManager(this);

    }

    /**
     * 请求免费游戏信息
     */
    private void loadPassInfo() {
        // requestPassInfo shows the progress indicator before enqueueing, and both branches hide
        // it again.
        requestPassInfo(new BaseCallback<String>() {
            @Override
            protected void onSuccess(String t) {
                PassModelInfo info = PassModelInfo.parserjson(t);
                layoutBarCoin.setText(info.getMoney().getGold());
                saveModelInfo(info);
                // The ad countdown starts from the entry pass: checkAdShow requests an
                // interstitial when the completed pass index equals lastAdPosition plus this
                // interval.
                randomAdInterval = RandomUtil.randomInRange(1,5);
                lastAdPosition = currentPassIndex;

                // Hidden first: goToNextPass shows it again while the song downloads.
                hideProgress();
                goToNextPass();
            }

            @Override
            protected void onError(retrofit2.Call<String> call, HttpResult error) {
                ToastUtil.showToast(error.getMsg());
                hideProgress();
            }
        });
        // The hint buttons are wired at once, before the request returns; their confirm callbacks
        // do nothing while modelInfo is still null.
        initDeleteButton();
        initTipButton();
    }

    /**
     * Copies gold and diamond from the nested money object onto modelInfo itself, which the hint
     * callbacks and reportPassRecord read as the current balance, then persists the money through
     * FileUserStore.
     */
    private void saveModelInfo(PassModelInfo info) {
        modelInfo = info;
        Users.Money money = info.getMoney();
        modelInfo.setGold(money.getGold());
        modelInfo.setDiamond(money.getDiamond());
        FileUserStore.getInstance().saveMoney(money);
    }

    private void initViews() {
        // Three chained animations drive playback. When bar-in ends it starts the disc spin and
        // the song; when the spin ends it starts bar-out; and when bar-out ends it shows the start
        // button again and clears discAnimating.
        discRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.disc_rotate);
        discRotateInterpolator = new LinearInterpolator();
        discRotateAnimation.setInterpolator(discRotateInterpolator);
        discRotateAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onEndAnimation(Animation animation) {
                mViewDiscBar.startAnimation(discBarOutAnimation);
            }
        });

        discBarInAnimation = AnimationUtils.loadAnimation(this, R.anim.disc_bar_in_rotate);
        discBarInInterpolator = new LinearInterpolator();
        discBarInAnimation.setInterpolator(discBarInInterpolator);
        discBarInAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onEndAnimation(Animation animation) {
                if (getCurrentSmallPass()==null){return;}
                // Pass timing starts when the song first starts playing, not when the board
                // appears. A replay (passStarted true) keeps the original start time, so replays
                // count toward the pass time.
                if (!passStarted){passStartTime = System.currentTimeMillis();}
                mViewDisc.startAnimation(discRotateAnimation);
                SoundPlayer.playFile(LevelModelActivity.this,
                        getLocalSongPath(getCurrentSmallPass().getUrl()));
            }
        });

        discBarOutAnimation = AnimationUtils.loadAnimation(this, R.anim.disc_bar_out_rotate);
        discBarOutInterpolator = new LinearInterpolator();
        discBarOutAnimation.setInterpolator(discBarOutInterpolator);
        discBarOutAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onEndAnimation(Animation animation) {
                mbtnGameStart.setVisibility(View.VISIBLE);
                discAnimating = false;
            }
        });

        mbtnGameStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap replays the song. Passing true keeps passStartTime, and startDiscAnimation
                // ignores taps while a cycle is still running.
                startDiscAnimation(true);
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share menu gets the 1-based pass number, so index 0 is shared as 1.
                shareHelper.showShareMenu(currentPassIndex + 1);
            }
        });

        btnPassShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareHelper.showShareMenu(currentPassIndex + 1);
            }
        });

        // 规则按钮响应事件
        btnGuize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule text is formatted with the total number of passes.
                DialogUtils.showRuleDialog(v.getContext(),
                        getString(R.string.dialog_title),
                        getString(R.string.socre_rule,smallPasses.size()), null);
            }
        });

        findViewById(R.id.btn_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mScrollview.smoothScrollTo(0, 0);

        findViewById(R.id.btn_bar_add_coins).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Adding coins needs a login. Logged-in users go to the store with request code
                // 1000, the same route goToStore takes.
                if(!App.getInstance().isLoggedIn()){
                    Intent intent = new Intent(LevelModelActivity.this,LoginActivity.class);
                    intent.putExtra("entry", Status.LoginEntry.MODEL0_ADDCOIN);
                    startActivity(intent);
                }else{
            		startActivityForResult(new Intent(LevelModelActivity.this, StoreListActivity.class),1000);
                }


            }});
    }

    /**
     * Maps a song URL to its cache file by file name alone, so two passes whose URLs end in the
     * same file name share one cached file.
     */
    private String getLocalSongPath(String suffix){
        return PathUtil.getSongCachePath(this, StringUtil.getFileName(suffix));
    }

    /**
     * Shows progress, then sends the user id as encrypted JSON. The callback runs when the
     * response arrives, so callers cannot assume modelInfo is set when this returns.
     */
    private void requestPassInfo(BaseCallback<String> callback) {
        showProgress();
        JsonParams params = JsonParams.create()
                .putObject("user_id", App.getInstance().getUser().getId());
        Api.createService(ApiService.class)
                .getMyPass(params.toEncryptedString())
                .enqueue(callback);
    }

    /**
     * Reads the pass at currentPassIndex; goToNextPass checks the index through isLastPass before
     * a pass starts.
     */
    private SmallPass getCurrentSmallPass() {
        return smallPasses.get(currentPassIndex);
    }

    /**
     * Entry point for every pass. Past the final pass it opens the result screen. Otherwise it
     * hides the previous pass's result overlay and either starts the pass or first downloads its
     * song with progress shown.
     */
    private void goToNextPass() {
        if (isLastPass()){
            openResultView();
        }else {

            hidePassViews();

            SmallPass pass = getCurrentSmallPass();
            if (!isSongDownloaded(pass)){
                showProgress();
                downloadSong(pass, downloadNextListener);
            }else {
                startPassFlow();
            }
        }
    }

    /**
     * Runs once the current song is on disk: it builds the slots and the letter grid, starts
     * playback, and then prefetches songs ahead, sized by how many songs after the current index
     * are already cached.
     */
    private void startPassFlow() {
        mPassEvent.setVisibility(View.INVISIBLE);
        hideProgress();
        refreshPassView();
        downloadNextSongs(getRequiredDownloadCount());
    }

    /**
     * Downloads one song on an io thread, writes it under the file name that getLocalSongPath also
     * derives, and hands the pass to callback on the main thread. On failure callback is not
     * called and the user gets a toast instead.
     */
    private void downloadSong(final SmallPass pass,Action1<SmallPass> callback){
        String baseUrl =  Api.getAudioBaseUrl();
        String partUrl = baseUrl + pass.getUrl();

        eventBus.addSubscription(Api.getApiInterface()
                .fetchRawObservable(partUrl)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, SmallPass>() {
                    @Override
                    public SmallPass call(ResponseBody response) {
                        FileUtil.downloadFile(response, StringUtil.getFileName(pass.getUrl()));
                        return pass;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onDownloadFailed(throwable);
                    }
                    public void onDownloadFailed(Throwable e) {
                        // Timeouts get the network-error message; any other error gets a generic
                        // download-failure toast.
                        if(e instanceof TimeoutException || e instanceof SocketTimeoutException){
                            ToastUtil.showToast(R.string.network_error);
                        }else{
                            ToastUtil.showToast("下载异常！");
                        }
                        e.printStackTrace();
                        hideProgress();
                    }
                }));
    }

    /**
     * The only test is whether the cache file exists; its size and content are not checked.
     */
    private boolean isSongDownloaded(SmallPass pass) {
        File file = new File(getLocalSongPath(pass.getUrl()));
        return file.exists();
    }

    /**
     * Fetches missing songs in the window that starts right after the unbroken run of cached
     * songs. take then skip select list positions from currentPassIndex + downloadedCount up to,
     * but not including, that plus needDownload: index 3, 2 cached and need 5 gives positions 5 to
     * 9. Each one not yet on disk starts its own download with the log-only listener, and
     * needDownload 0 does nothing.
     */
    private void downloadNextSongs(final int needDownload) {
        Logger.logDebug("loading", "需要下载" + needDownload + "首歌曲--"+downloadedCount);
        if (needDownload>0){
            synchronized (this){
                Observable.from(smallPasses)
                        .take(currentPassIndex + downloadedCount + needDownload)
                        .skip(currentPassIndex + downloadedCount)
                        .filter(new Func1<SmallPass, Boolean>() {
                            @Override
                            public Boolean call(SmallPass smallPass) {
                                return isNeedDownload(smallPass);
                            }
                            public Boolean isNeedDownload(SmallPass smallPass) {
                                boolean downloaded = isSongDownloaded(smallPass);
                                Logger.logDebug("loading...","("+getCleanTitle(smallPass)+")"
                                        + (downloaded ? "已下载" : "开始下载...)") + "——"+currentPassIndex+downloadedCount);
                                return !downloaded;
                            }
                        })
                        .subscribe(new Action1<SmallPass>() {
                            @Override
                            public void call(SmallPass smallPass) {
                                startDownload(smallPass);
                            }
                            public void startDownload(SmallPass smallPass) {
                                downloadSong(smallPass, refreshSongListener);
                            }
                        });
            }
        }
    }

    /**
     * By default 5 and 9 are used, and on Wi-Fi 10 and 20. The pass number is 0 only when
     * currentPassIndex is -1, which returns the larger value. Otherwise the smaller value is
     * returned while downloadedCount is at most it, and 0 once it is exceeded. For example, on
     * Wi-Fi 4 counted gives 10 and 12 counted gives 0.
     */
    private int getRequiredDownloadCount(){
        int needDownloadCount = 5;int needDownloadRangeWifiConnected = 9;
        if (NetworkUtil.isWifiConnected(this)){
            needDownloadCount = 10;
            needDownloadRangeWifiConnected = 20;
        }
        // Recounting here keeps downloadNextSongs' window aligned with what is actually on disk.
        downloadedCount = countDownloadedSongs();
        return getCurrentPassNumber()!=0?downloadedCount<= needDownloadCount?
                needDownloadCount:0:needDownloadRangeWifiConnected;
    }

    /**
     * Counts the unbroken run of cached songs starting at the current pass and stores it in
     * downloadedCount. With files for positions 3 and 4 but not 5, starting at 3 gives 2 even if 6
     * is cached. The observable has no scheduler, so it runs synchronously and the count is
     * complete when this returns.
     */
    private int countDownloadedSongs(){
        downloadedCount = 0;
        Observable.from(smallPasses)
                .skip(currentPassIndex)
                .takeWhile(new Func1<SmallPass, Boolean>() {
                    @Override
                    public Boolean call(SmallPass smallPass) {
                        return isDownloaded(smallPass);
                    }
                    public Boolean isDownloaded(SmallPass smallPass) {
                        return isSongDownloaded(smallPass);
                    }
                })
                .subscribe(new Action1<SmallPass>() {
                    @Override
                    public void call(SmallPass smallPass) {
                        countDownloaded(smallPass);
                    }
                    public void countDownloaded(SmallPass smallPass) {
                        downloadedCount++;
                    }
                });
        return downloadedCount;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops the disc spin and the song.
        mViewDisc.clearAnimation();
        SoundPlayer.stopMusic(this);
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * isReplay is true from the start button and false from refreshPassView at the start of a
     * pass. While a cycle runs, discAnimating makes a second call do nothing except update
     * passStarted.
     */
    private void startDiscAnimation(boolean isReplay){
        passStarted = isReplay;
        if (mViewDiscBar != null && !discAnimating) {
            mViewDiscBar.startAnimation(discBarInAnimation);
            mbtnGameStart.setVisibility(View.INVISIBLE);
            discAnimating = true;
        }
    }

    /**
     * Rebuilds the board for the current pass. It sets the counter as number of total (index 4 of
     * 30 shows 5 and 30 through current_index), the score and the best score. It then adds one
     * empty slot per title character and a fresh 24-letter grid, and starts playback as a first
     * play.
     */
    private void refreshPassView() {
        String levelStr = getString(R.string.current_index,
                getCurrentPassNumber(), smallPasses.size());
        mTextCurrentIndexView.setText(levelStr);
        mTextMusicTitle.setText(""+modelInfo.getScore());

        maxScoreText.setText(""+getCurrentSmallPass().getMaxScore());
        answerButtons = createAnswerButtons();

        // Answer button layout
        int length = getResources().getDimensionPixelSize(R.dimen.margin_40);
        ActionBar.LayoutParams linearParams = new ActionBar.LayoutParams(length, length);
        // Old slots are removed so a pass never shows the previous pass's slots.
        mViewWordsContainer.removeAllViews();

        for (int i = 0; i < answerButtons.size(); i++) {
            mViewWordsContainer.addView(answerButtons.get(i).mViewButton, linearParams);
        }

        letterButtons = createLetterButtons();
        mMyGridView.setButtons(letterButtons);
        startDiscAnimation(false);
    }
    /**
     * create answer buttons
     */
    private ArrayList<WordButton> createAnswerButtons() {
        ArrayList<WordButton>  answerButtons = new  ArrayList<WordButton> ();
        int length = getCleanTitle(getCurrentSmallPass()).length();
        for (int i = 0; i < length; i++) {
            View view = DialogUtils.inflateLayout(this, R.layout.self_ui_gridview_item);
            final WordButton answerButton = new WordButton();
            answerButton.mViewButton = (Button) view.findViewById(R.id.btn_gridview_item);
            answerButton.mViewButton.setTextColor(Color.WHITE);
            answerButton.mViewButton.setText("");
            answerButton.mIsVisible = false;
            answerButton.mViewButton.setBackgroundResource(R.drawable.game_wordblank);
            answerButtons.add(answerButton);
            answerButton.mViewButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    restoreLetterButton(answerButton);
                    SoundPlayer.playEffect(LevelModelActivity.this, 1);
                }
            });
        }
        return answerButtons;
    }

    /**
     * Builds the letters the grid must contain: the current clean title first, then the other
     * answers, with repeated whole answers dropped, all whitespace removed and the result cut to
     * 24 characters. Because the title comes first, all of its characters stay inside the 24
     * whenever it has at most 24. For example, title "ab" with answers "cd" and "ab" gives "abcd".
     */
    private String buildAnswerText(){
        StringBuffer sb = new StringBuffer();
        List<String> answers = BigPass.getAllAnswers();
        answers.add(0,getCleanTitle(getCurrentSmallPass()));
        Observable.from(answers).distinct().subscribe(new Action1<String>() {
            @Override public void call(String o) {
                appendAnswer(o);
            }
            public void appendAnswer(String answer) {
                sb.append(answer);
            }
        });
        String rt = sb.toString().replaceAll("\\s*", "");
        return rt.length()>=24?rt.substring(0,24):rt;
    }

    /**
     * Removes every whitespace character. All title comparisons, slot counts and letter lookups
     * use this form.
     */
    private String getCleanTitle(SmallPass pass) {
        return pass.getTitle().replaceAll("\\s*", "");
    }

    /**
     * create seletable buttons
     */
    private ArrayList<WordButton> createLetterButtons() {
        ArrayList<WordButton> letterButtons = new  ArrayList<WordButton> ();
        // create wordbuttons
        String[] words = buildLetterPool();
        for (int i = 0; i < words.length; i++) {
            WordButton button = new WordButton();
            button.mWordString = words[i];
            letterButtons.add(button);
        }
        // return wordbuttons
        return letterButtons;
    }

    /**
     * Called for grid taps and by applyTipHint. After the letter is placed, state 1 turns the
     * slots white and completes the pass, state 2 flashes them, and state 3 only resets them to
     * white, undoing colour left by an earlier flash.
     */
    @Override
    public void onWordClick(WordButton wordButton){
        fillAnswerSlot(wordButton);
        int state = checkAnswerState();
        if (state == 1){
            for (int i = 0; i < answerButtons.size(); i++) {
                answerButtons.get(i).mViewButton.setTextColor(Color.WHITE);
            }
            showPassComplete();
        }else if (state == 2){
            flashAnswerColor();
        }else if (state == 3){
            for (int i = 0; i < answerButtons.size(); i++) {
                answerButtons.get(i).mViewButton.setTextColor(Color.WHITE);
            }
        }
    }

    // create a random chinese char
    private char randomChineseChar(){
        String str = "";
        int hightPos;
        int lowPos;

        Random random = new Random();
        hightPos = (176 + Math.abs(random.nextInt(30)));
        lowPos = (161 + Math.abs(random.nextInt(70)));

        byte[] b = new byte[2];

        b[0] = (Integer.valueOf(hightPos)).byteValue();
        b[1] = (Integer.valueOf(lowPos)).byteValue();
        try {
            str = new String(b, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str.charAt(0);
    }

    /**
     * init seltable words
     */
    private String[] buildLetterPool() {
        String[] words = new  String[24];
        Random random = new Random();
        String ans = buildAnswerText();

        char[] curStrs = ans.toCharArray();
        int len = curStrs.length;

        for (int j = 0; j < len; j++) {
            words[j] = "" +curStrs[j];
        }

        // If the answer text already fills all 24 entries, no padding is added.
        for (int j = len; j < words.length; j++) {
            words[j] = "" +randomChineseChar();
        }

        for (int j = words.length - 1; j >= 0; j--) {
            int index = random.nextInt(j + 1);
            String buf = words[index];
            words[index] = words[j];
            words[j] = buf;
        }
        return words;
    }
    /**
     * set btn on words
     */
    private void fillAnswerSlot(WordButton wordButton) {
        int length = getCleanTitle(getCurrentSmallPass()).length();
        for (int i = 0; i < length; i++) {
            if (answerButtons.get(i).mWordString.length() == 0) {
                answerButtons.get(i).mViewButton.setText(wordButton.mWordString);
                answerButtons.get(i).mWordString = wordButton.mWordString;
                answerButtons.get(i).mIndex = wordButton.mIndex;

                hideLetterButton(wordButton);
                break;
            }
        }
    }

    /**
     * hide letter button
     */
    private void hideLetterButton(WordButton wordButton) {
        wordButton.mIsVisible = false;
        wordButton.mViewButton.setVisibility(View.INVISIBLE);
    }

    /**
     * clear answer slot and show its letter button again
     */
    private void restoreLetterButton(WordButton wordButton) {
        // An empty slot has no letter to give back; its mIndex is stale or the default 0.
        if (wordButton.mWordString.length() == 0){return;}
        wordButton.mWordString = "";
        wordButton.mViewButton.setText(wordButton.mWordString);
        // show
        letterButtons.get(wordButton.mIndex).mViewButton.setVisibility(View.VISIBLE);
        letterButtons.get(wordButton.mIndex).mIsVisible = true;
    }

    /**
     * 1 perfect
     * 2 wrong
     * 3 incomplete
     */
    private int checkAnswerState() {
        for (int i = 0; i < answerButtons.size(); i++) {
            if (answerButtons.get(i).mWordString.length() == 0) {
                return 3;
            }
        }
        // Reached only with every slot filled. The joined letters are compared with the clean
        // title, so slots "a", "b", "c" match the title "a bc".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < answerButtons.size(); i++) {
            sb.append(answerButtons.get(i).mWordString);
        }
        return (sb.toString().equals(getCleanTitle(getCurrentSmallPass()))) ? 1 : 2;
    }

    /**
     * Flash state shared with the ticker in flashAnswerColor; both fields are reset on each call.
     */
    boolean answerFlashOn = false;
    int flashCount = 0;
    private void flashAnswerColor(){
        answerFlashOn = false;
        flashCount = 0;
        final int count = answerButtons.size();
        // Six ticks 150 ms apart, the first after 1 ms. The colours go white, red, white, red,
        // white, red, so the slots stay red until onWordClick next turns them white. Ticks are
        // delivered on the main thread, where the buttons are changed.
        Observable.interval(1L, 150L, TimeUnit.MILLISECONDS).take(6).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override public void call(Long aLong) {
                        onFlashTick(aLong);
                    }

                    public void onFlashTick(Long aLong) {
                        for (int i = 0; i < count; i++) {
                            answerButtons.get(i).mViewButton.setTextColor(answerFlashOn ? Color.RED:Color.WHITE );
                        }
                        answerFlashOn = !answerFlashOn?true:false;
                    }
                });
    }

    /**
     * Ad pacing: lastAdPosition is the pass index where the current countdown began, and
     * randomAdInterval is the gap to the next ad.
     */
    private AdManager adHelper;
    int randomAdInterval;
    int lastAdPosition;
    /**
     * Runs when the slots spell the title. It stops playback, fills the result overlay with the
     * song name and pass number, arms Next to call goToNextPass, then reports the time and score.
     * The empty click listener makes the overlay take taps, so the board under it cannot be
     * reached.
     */
    private void showPassComplete() {
        if (isLastPass()){
            openResultView();
        }else {
            mPassEvent.setVisibility(View.VISIBLE);
            mPassEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            mViewDisc.clearAnimation();
            mViewDiscBar.clearAnimation();

            mbtnGameStart.setVisibility(View.VISIBLE);
            discAnimating = false;
            SoundPlayer.stopMusic(LevelModelActivity.this);

            mTextCurrentPassSongName.setText(getCleanTitle(getCurrentSmallPass()));
            mTextPassIndexView.setText(""+getCurrentPassNumber());

            // reportPassRecord makes Next unclickable until the record request finishes.
            btnPassNext.setOnClickListener(new ValidatedClickListener() {
                @Override
                public boolean isAllowed(View v) {
                    goToNextPass();
                    return true;
                }
            });
            // set next pass button

            reportPassTime();
        }
    }

    /**
     * Passes modelInfo to the result screen and finishes this one, so Back does not return to the
     * board.
     */
    private void openResultView() {
        Intent intent = new Intent(this, AllPassView.class);
        intent.putExtra("modelInfo",modelInfo);
        startActivity(intent);
        finish();
    }

    /**
     * Elapsed time is wall-clock from the first playback start until now, so 12345 ms shows as
     * 12.345 seconds. computeScore scores it, and the start and end are zeroed for the next pass.
     */
    private void reportPassTime() {
        passEndTime = System.currentTimeMillis();
        long totalTime = passEndTime-passStartTime;

        String useTime = ""+((float)totalTime/1000);
        int score = computeScore(totalTime);
        String score2Show = getString(R.string.time_srcore,useTime,""+score);
        passScore.setText(score2Show);

        passStartTime = 0;
        passEndTime = 0;
        reportPassRecord(score);
    }

    /**
     * Charges a hint on the server with the given action string. On success the returned balance
     * replaces modelInfo's and the matching hint is applied, so a failed request gives no hint.
     * Both outcomes make Next clickable again.
     */
    private void reportCoinAction(final String action) {
        String params = JsonParams.create()
                .putObject("user_id", App.getInstance().getUser().getId())
                .putString("prop_type", "gold")
                .putString("action", action).toEncryptedString();

        Api.createService(ApiService.class).postGameAction(params)
                .enqueue(new BaseCallback<Users.Money>(){

                    @Override
                    protected void onSuccess(Users.Money money) {
                        FileUserStore.getInstance().saveMoney(money);
                        modelInfo.setDiamond(money.getDiamond());
                        modelInfo.setGold(money.getGold());

                        if (action.equals("ANSWER_FILTER_CG")){
                            applyDeleteHint();
                        }else if (action.equals("ANSWER_TIP_CG")) {
                            applyTipHint();
                        }
                        btnPassNext.setClickable(true);
                    }

                    @Override
                    protected void onError(retrofit2.Call<Users.Money> call, HttpResult error) {
                        btnPassNext.setClickable(true);

                    }
                });
    }

    /**
     * 1-based pass number, used for display, the share menu and the pass record.
     */
    private int getCurrentPassNumber(){
        return  currentPassIndex + 1;
    }

    /**
     * Next stays disabled while the record upload is in flight. It is shown and re-enabled here on
     * error, where the index has not advanced and Next replays the pass, or later in
     * finishPassAndAdvance.
     */
    private void reportPassRecord(final int score) {
        btnPassNext.setClickable(false);
        String params = JsonParams.create()
                .putObject("user_id", App.getInstance().getUser().getId())
                .putInt("score", score)
                .putInt("pass", getCurrentPassNumber()).toEncryptedString();

        Api.createService(ApiService.class)
                .submitPassRecord(params)
                .enqueue(new BaseCallback<PassRecord>(){
                    @Override
                    protected void onSuccess(PassRecord t) {
                        // Coins won are the server's new gold minus the balance held before: 100
                        // before and 130 after shows 30.
                        int coinWon = t.getGold() - modelInfo.getGold();
                        modelInfo.setDiamond(t.getDiamond());
                        modelInfo.setGold(t.getGold());
                        modelInfo.setScore(t.getScore());
                        modelInfo.setPass(t.getPass());

                        textPassAwardCoin.setText(""+coinWon);

                        getCurrentSmallPass().setStatus(2);
                        if (getCurrentSmallPass().getAward_status() == 1){
                            getCurrentSmallPass().setAward_status(0);
                        }
                        updatePassTitle(score);
                        updateLevelStatus(getCurrentSmallPass());
                        addCoins(coinWon);
                        // The index advances only after the result animation ends. Any award
                        // dialog is opened first and claims the pass it captured before the
                        // advance.
                        playPassAnimation(new Loader.OnLoadCompleteListener() {
                            @Override
                            public void onLoadComplete(Loader loader, Object data) {
                                if (hasAward()){
                                    showAwardDialog();
                                    finishPassAndAdvance();
                                }else {
                                    finishPassAndAdvance();
                                }
                            }
                        });
                        // show ad
                        checkAdShow();

                    }

                    @Override
                    protected void onError(retrofit2.Call<PassRecord> call, HttpResult error) {
                        hideProgress();
                        ToastUtil.showToast(error.getMsg());
                        btnPassNext.setClickable(true);
                        btnPassNext.setVisibility(View.VISIBLE);

                    }
                });
    }

    /**
     * A score strictly above the stored best updates the best and shows the green new-record
     * title; an equal or lower score shows the plain pass title in white.
     */
    private void updatePassTitle(int score){
        boolean isTitleShow = getCurrentSmallPass().getMaxScore() < score;
        if (isTitleShow){
            getCurrentSmallPass().setMaxScore(score);
        }
        if (isTitleShow){
            mPassTitleView.setText(getString(R.string.pass_title_update_score));
            mPassTitleView.setTextColor(getResources().getColor(R.color.material_color_green_600));
        }else {
            mPassTitleView.setTextColor(getResources().getColor(R.color.white));
            mPassTitleView.setText(getString(R.string.pass_title_pass));
        }
    }

    /**
     * Requests an interstitial when exactly randomAdInterval passes have been completed since
     * lastAdPosition, so a start of 2 with interval 3 triggers on completing index 5. The
     * countdown restarts with a fresh interval only when an ad is received.
     */
    private void checkAdShow() {
        if (lastAdPosition + randomAdInterval == currentPassIndex){
            adHelper.loadInterstitial();
            adHelper.setReceiveListener(new AdManager.OnAdReceiveListener() {
                @Override
                public void onAdReceive() {
                    lastAdPosition = currentPassIndex;
                    randomAdInterval = RandomUtil.randomInRange(1,5);
                }
            });
        }
    }

    /**
     * An award is pending when the pass has award details and award_status is not 2, the value
     * claimAward sets after a successful claim.
     */
    private boolean hasAward() {
        SmallPass pass = getCurrentSmallPass();
        return pass.getAwardDetail() != null && pass.getAward_status()!= 2;
    }

    private void showAwardDialog() {
        // finishPassAndAdvance moves the index on before the dialog is confirmed, so the claim
        // keeps this pass.
        final SmallPass awardPass = getCurrentSmallPass();
        List<Prop> awards = awardPass.getAwardDetail();
        if (awards!=null){
            DialogUtils.showAwardDialogWithTitle(this, getString(R.string.dialog_pass_title),
                    awards, awardPass.getAward_status(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 领取自己的大关奖励
                            claimAward(awardPass);
                        }
                    });
        }
    }

    /**
     * Uses the award string of the big pass that owns the earning pass and sends its second
     * underscore-separated field as the target. On success the pass is marked claimed and
     * listeners are notified. Gold props are added to the bar, and the returned money is saved and
     * shown in a toast.
     */
    private void claimAward(final SmallPass awardPass){
        // The lookup matches the big_pass column of the pass that earned the award.
        BigPass bigPass = getBigPass(awardPass.getBig_pass());
        String award = bigPass.getAward();
        String awardId = award.split("_")[1];

        JsonParams jsonParams = JsonParams.create()
                .putObject("user_id", App.getInstance().getUser().getId())
                .putString("action", bigPass.getAward())
                .putString("target", awardId);

        Api.createService(ApiService.class)
                .awardBigPass(jsonParams.toEncryptedString())
                .enqueue(new BaseCallback<MyProp>(){
                    @Override
                    protected void onSuccess(MyProp myProp) {
                        awardPass.setAward_status(2);
                        updateLevelStatus(awardPass);
                        int coinWon = sumGoldAward(awardPass.getAwardDetail());
                        // As addCoins, but with the award's big pass: the index may be past the end.
                        if (coinWon!=0){
                            layoutBarCoin.addCoins(coinWon);
                            reportLevelMenu(coinWon, awardPass.getBig_pass());
                        }
                        if (myProp.getMoney()!=null){
                            FileUserStore.getInstance().saveMoney(myProp.getMoney());
                            ToastUtil.showToast(getString(R.string.activity_award_get_msg,
                                    myProp.getMoney().getDiamond(),myProp.getMoney().getGold()));
                        }
                    }

                    @Override
                    protected void onError(retrofit2.Call<MyProp> call, HttpResult error) {
                        ToastUtil.showToast(error.getMsg());
                    }
                });
    }

    /**
     * Queries the database on each call.
     */
    private BigPass getBigPass(int index) {
        return new BigPassDao(App.getAppContext()).findByBigPass(index);
    }

    /**
     * Sums the numbers of props whose type is exactly "GOLD", so GOLD 50, another type 2 and GOLD
     * 10 give 60; a null list gives 0.
     */
    private int sumGoldAward(List<Prop> awardDetail) {
        int coinWon = 0;
        if (awardDetail!=null){
            for (Prop p:awardDetail){
                coinWon+=(p.getProp_type().equals("GOLD")?p.getNumber():0);
            }
        }
        return coinWon;
    }

    /**
     * Saves the updated money, shows the new score and moves to the next pass index. After the
     * final pass the index reaches smallPasses.size(), and Next then calls goToNextPass, which
     * opens the result screen through isLastPass.
     */
    private void finishPassAndAdvance() {
        SoundPlayer.playEffect(this, 2);
        FileUserStore.getInstance().saveMoney(modelInfo.getMoney());
        mTextMusicTitle.setText(""+modelInfo.getScore());
        btnPassNext.setClickable(true);
        // finish this pass.
        if (isLastPass()){
            openResultView();
        }else {
            // next sing to pass.
            currentPassIndex++;
        }
    }

    /**
     * Posts the pass under tag_update_level_status for subscribers of that tag.
     */
    public void updateLevelStatus(final SmallPass pass) {
        eventBus.post("tag_update_level_status",
                LevelMenuEvent.create().withSmallPassInfo(pass));
    }

    public void reportLevelMenu(Integer totalCoins, Integer bigPassIndex) {
        eventBus.post("tag_level_menu", LevelMenuEvent.create()
                .withBigPass(bigPassIndex)
                .withCoin(totalCoins));
    }

    /**
     * True only once the index is past the last pass: with 10 passes, indexes 0 to 9 are playable
     * and 10 means all are done.
     */
    private boolean isLastPass() {
        return currentPassIndex ==smallPasses.size();
    }

    /**
     * Hint prices come from integer resources, so the confirm text, the balance check and the bar
     * deduction all use the same value.
     */
    private int getDeleteCost(){
        return getResources().getInteger(R.integer.pay_delete_word);
    }
    private int getTipCost(){
        return getResources().getInteger(R.integer.pay_tip_answer);
    }

    /**
     * Updates the coin bar and notifies the level menu with the current pass's big pass, and a
     * value of zero does nothing. Hint costs are passed in as negative values.
     */
    private void addCoins(int coins){
        if (coins!=0){
            layoutBarCoin.addCoins(coins);
            reportLevelMenu(coins, getCurrentSmallPass().getBig_pass()
            );
        }
    }

    /**
     * Checks the locally held gold first: enough gold sends the charge request and too little
     * offers the store. Nothing happens before pass info has loaded.
     */
    private ActionListener filterHintCallback = new ActionListener() {
        @Override
        public void onConfirm() {
            if (modelInfo!=null){
                int rt = modelInfo.getGold() - getDeleteCost();
                if (rt >=0){
                    reportCoinAction("ANSWER_FILTER_CG");
                }else {
                    //金币不足，提示去购买
                    showHintDialog(3);
                }
            }
        }
        @Override public void onCancel() {}
    };

    /**
     * Hides one random visible letter that is not in the title and deducts the cost on the bar.
     */
    private void applyDeleteHint() {
        if (pickVisibleLetter()!=null){
            hideLetterButton(pickVisibleLetter());
            addCoins(-getDeleteCost());
        }
    }

    /**
     * The first empty slot gets the pool letter matching the title character at that position, fed
     * through onWordClick like a tap. With no empty slot (filled while the request ran) the slots
     * flash instead and the bar is not charged.
     */
    private void applyTipHint() {
        boolean hasFaild = true;
        for (int i = 0; i < answerButtons.size(); i++) {
            if (answerButtons.get(i).mWordString.length() == 0) {
                onWordClick(findLetterButton(i));
                hasFaild = false;
                addCoins(-getTipCost());
                break;
            }
        }
        if (hasFaild){flashAnswerColor();}
    }

    /**
     * Tries random grid positions up to 1001 times for a visible letter that is not in the title,
     * and returns null if none is found. Draws are independent, so the same position can be tried
     * again.
     */
    private WordButton pickVisibleLetter() {
        WordButton letter = null;
        Random random = new Random();
        int fails = 0;
        WordButton tmpLetter;
        do{
            tmpLetter = letterButtons.get(random.nextInt(24));
            if (tmpLetter.mIsVisible && !isLetterInAnswer(tmpLetter)){
                letter = tmpLetter;
                break;
            }
            fails++;
        }while (fails<=1000);
        return letter;
    }

    /**
     * Returns the first grid letter equal to the title character at index, whether or not it is
     * visible; null when none matches.
     */
    private WordButton findLetterButton(int index) {
        WordButton letter;
        String songName = getCleanTitle(getCurrentSmallPass());
        for(int i = 0;i<24;i++){
            letter = letterButtons.get(i);
            if (letter.mWordString.equals(""+songName.toCharArray()[index])){
                return letter;
            }
        }
        return null;
    }

    /**
     * True when the letter occurs anywhere in the clean title.
     */
    private boolean isLetterInAnswer(WordButton tmpLetter){
        boolean beInAnswer = false;
        String songName = getCleanTitle(getCurrentSmallPass());
        int nameLen = songName.length();
        for(int i = 0;i<nameLen;i++){
            if (tmpLetter.mWordString.equals(""+songName.toCharArray()[i])){
                beInAnswer = true;
                break;
            }
        }
        return beInAnswer;
    }


    /**
     * The hint buttons only open a confirm dialog; the charge happens in the dialog callbacks.
     */
    private void initDeleteButton() {
        mBtnDelet.setOnClickListener(new ValidatedClickListener() {
            @Override
            public boolean isAllowed(View v) {
                showHintDialog(1);
                return true;
            }
        });
    }

    private void initTipButton() {
        mBtnTip.setOnClickListener(new ValidatedClickListener() {
            @Override
            public boolean isAllowed(View v) {
                showHintDialog(2);
                return true;
            }
        });
    }

    /**
     * Codes: 1 removes a letter, 2 gives a tip, 3 is the out-of-coins store prompt and 4 is the
     * prompt wired to claimCallback. Any other code shows nothing.
     */
    private void showHintDialog(int hintCode){
        switch (hintCode){
            case 1:
                DialogUtils.showConfirmDialog(this, "确认花掉"+getDeleteCost()+"个金币去掉一个错误答案", filterHintCallback);
                break;
            case 2:
                DialogUtils.showConfirmDialog(this, "确认花掉"+getTipCost()+"个金币获得一个文字提示", tipHintCallback);
                break;
            case 3:
                DialogUtils.showConfirmDialog(this, "金币不足，去商店补充？", storeCallback);
                break;
            case 4:
                DialogUtils.showConfirmDialog(this, "输入错误次数超过3次，是否使用道具？", claimCallback);
                break;
        }
    }

    private ActionListener tipHintCallback = new ActionListener() {
        @Override
        public void onConfirm() {
            if (modelInfo!=null){
                int rt = modelInfo.getGold() - getTipCost();
                // With every slot filled the server would charge for a tip that has nowhere to go.
                if (checkAnswerState() != 3){
                    flashAnswerColor();
                }else if (rt >=0){
                    reportCoinAction("ANSWER_TIP_CG");
                }else {
                    //金币不足，提示去购买
                    showHintDialog(3);
                }
            }
        }
        @Override public void onCancel() {}
    };

    private ActionListener storeCallback = new ActionListener() {
        @Override
        public void onConfirm() {
        	goToStore();
        }
        @Override public void onCancel() {}
    };

    private ActionListener claimCallback = new ActionListener() {
        @Override
        public void onConfirm() {
        }
        @Override public void onCancel() {}
    };


    /**
     * Cleanup is wrapped so that a failure stopping animations, music or ads still reaches
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        try {
            mViewDisc.clearAnimation();
            mViewDiscBar.clearAnimation();
            SoundPlayer.stopMusic(getApplicationContext());
            if (adHelper!=null){
                adHelper.destroy();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Same routing as the coin bar's add button: a login first when logged out, otherwise the
     * store with request code 1000.
     */
    private void goToStore(){
    	 if (!App.getInstance().isLoggedIn()) {
         	Intent intent = new Intent(this,LoginActivity.class);
         	intent.putExtra("entry", Status.LoginEntry.MODEL0_ADDCOIN);
         	startActivity(intent);
         } else {
             startActivityForResult(new Intent(this, StoreListActivity.class), 1000);
         }
    }

    // compute score
    public int computeScore(float time){
        if (time>20000){
            time = 20000.0F;
        }
        Logger.logError("time",""+time);
        DecimalFormat df = new DecimalFormat("########");
        double mLevel = getCurrentSmallPass().getBig_pass();
        double desTime = ((21000.0-time))/1000.0;
        double mScore = 7.0;
        mScore*=java.lang.StrictMath.pow(java.lang.Math.pow(desTime,mLevel-1+6),1.0/6.0);
        Logger.logDebug("timescore",""+mScore);
        return Integer.parseInt(df.format(mScore));
    }

    /**
     * Reveals the result overlay one 200 ms step at a time. Title, level badge and song name each
     * scale in from 2.5× while the parent shakes sideways; then the coin and score rows fade in
     * and Next and Share bounce in. Each view is made visible as its step starts, because
     * hidePassViews hid it. The listener gets (null, 0) when the last step stops.
     */
    private void playPassAnimation(final Loader.OnLoadCompleteListener listener){
        ViewAnimator
                .animate(mPassTitleView)
                .duration(200)
                .scale(2.5F, 1)
                .accelerate()
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        mPassTitleView.setVisibility(View.VISIBLE);
                    }
                })
                .andAnimate(mPassEventParent)
                .translationX(15F,-10F,8F,-5F,3F,-1F,0F)
                .duration(200)
                .thenAnimate(passLevelLayout)
                .duration(200)
                .scale(2.5F, 1)
                .accelerate()
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        passLevelLayout.setVisibility(View.VISIBLE);
                    }
                })
                .andAnimate(mPassEventParent)
                .translationX(15F,-10F,8F,-5F,3F,-1F,0F)
                .duration(200)
                .thenAnimate(mTextCurrentPassSongName)
                .duration(200)
                .scale(2.5F, 1)
                .accelerate()
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        mTextCurrentPassSongName.setVisibility(View.VISIBLE);
                    }
                })
                .andAnimate(mPassEventParent)
                .translationX(15F,-10F,8F,-5F,3F,-1F,0F)
                .duration(200)
                .thenAnimate(awardCoinLayout)
                .duration(200)
                .alpha(0,1)
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        awardCoinLayout.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(passScoreLayout)
                .duration(200)
                .alpha(0,1)
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        passScoreLayout.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(btnPassNext,btnPassShare)
                .duration(200)
                .bounceIn()
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        btnPassNext.setVisibility(View.VISIBLE);
                        btnPassShare.setVisibility(View.VISIBLE);
                    }
                })
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        if (listener!=null){
                            listener.onLoadComplete(null,0);
                        }
                    }
                })
                .start();
    }

    /**
     * Layouts use GONE and the two buttons INVISIBLE, which keeps the buttons' space in the
     * overlay.
     */
    private void hidePassViews(){
        mTextCurrentPassSongName.setVisibility(View.GONE);
        mPassTitleView.setVisibility(View.GONE);
        awardCoinLayout.setVisibility(View.GONE);
        passLevelLayout.setVisibility(View.GONE);
        passScoreLayout.setVisibility(View.GONE);
        btnPassNext.setVisibility(View.INVISIBLE);
        btnPassShare.setVisibility(View.INVISIBLE);
    }
}
