/*
 * Plays the audio of a pass and has the player spell the pass title by moving characters from a
 * 24-button grid into a row of answer slots. loadCurrentPass is the entry point: it downloads the
 * current pass's audio if no cached file exists, then setupPass builds the answer row and grid,
 * starts the disc animation and preloads later passes in the background. The chained disc
 * animations start the pass timer, and stopPassTimer turns the time since then into the score
 * handed to onPassFinished. Coin props check locally saved gold, charge through the server, then
 * change the board. Subclasses supply the header, pass-event view and level preparation, and must
 * fill passes and passIndex before loading.
 */
package com.gartelin.toqutech.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.gartelin.toqutech.AdManager;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.data.Status.LoginEntry;
import com.gartelin.toqutech.event.LevelMenuEvent;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.listener.ActionListener;
import com.gartelin.toqutech.listener.AnimationEndListener;
import com.gartelin.toqutech.listener.WordButtonListener;
import com.gartelin.toqutech.model.BigPass;
import com.gartelin.toqutech.model.BigPass.SmallPass;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.model.WordButton;
import com.gartelin.toqutech.myui.CustomFontTextView;
import com.gartelin.toqutech.myui.MyGridView;
import com.gartelin.toqutech.myui.TitleCoinView;
import com.gartelin.toqutech.tools.DialogUtils;
import com.gartelin.toqutech.tools.ScoreCalculator;
import com.gartelin.toqutech.tools.SoundPlayer;
import com.gartelin.toqutech.ui.view.PromptView;
import com.gartelin.toqutech.util.FileUtil;
import com.gartelin.toqutech.util.Logger;
import com.gartelin.toqutech.util.NetworkUtil;
import com.gartelin.toqutech.util.PathUtil;
import com.gartelin.toqutech.util.StringUtil;
import com.gartelin.toqutech.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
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

public abstract class BaseLeveModelActivity extends BaseLayoutActivity implements WordButtonListener {
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.error_hint)
    TextView mErrorHint;
    @Bind(R.id.layout_bar_coin)
    TitleCoinView layoutBarCoin;
    @Bind(R.id.text_music_title)
    TextView mTextMusicTitle;
    @Bind(R.id.view_disc)
    ImageView mViewDisc;
    /**
     * True from the moment the bar-in animation starts until bar-out ends or stopPassTimer runs;
     * startDiscAnimation refuses to begin another cycle while it is set.
     */
    private boolean discSpinning = false;
    @Bind(R.id.btn_game_start)
    ImageButton mbtnGameStart;
    @Bind(R.id.view_disc_bar)
    ImageView mViewDiscBar;
    @Bind(R.id.layout_word_sel)
    LinearLayout mViewWordsContainer;
    @Bind(R.id.gridview)
    MyGridView mMyGridView;
    @Bind(R.id.scrollview)
    ScrollView mScrollview;
    @Bind(R.id.pass_event_layout)
    LinearLayout passEventLayout;
    @Bind(R.id.max_source_layout)
    LinearLayout maxScoreLayout;
    @Bind(R.id.max_source)
    CustomFontTextView maxScoreText;
    @Bind(R.id.header_layout)
    LinearLayout headerLayout;
    @Bind(R.id.ad_view)
    LinearLayout adView;
    @Bind(R.id.nex_prompt_view)
    PromptView promptView;

    private Animation discRotateAnim;
    private Animation discBarInAnim;
    private Animation discBarOutAnim;
    /**
     * The 24 grid buttons the player picks from. An answer slot stores in mIndex the index of the
     * grid button its character came from, so positions in this list must stay stable while a pass
     * is shown.
     */
    private ArrayList<WordButton> selectButtons;
    /**
     * One slot per character of the whitespace-stripped title; a slot counts as empty when its
     * mWordString has length 0.
     */
    private ArrayList<WordButton> answerButtons;
    /**
     * Written by every startDiscAnimation call and read when bar-in ends, to decide whether
     * startTime restarts.
     */
    private boolean isReplay;

    protected AdManager adHelper;
    private View passEventView;
    private LinearInterpolator discInterpolator;
    private LinearInterpolator barInInterpolator;
    private LinearInterpolator barOutInterpolator;
    /**
     * Reset to 0 by stopPassTimer. It is set again when the bar-in animation ends, but only if
     * isReplay is false. Replaying the song from the start button therefore keeps the same pass
     * timer.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Milliseconds between startTime and the last stopPassTimer call; onPassComplete turns it into
     * seconds and a score.
     */
    long elapsedTime;
    private long endTime;

    /**
     * Position of the current pass in passes. It may reach passes.size(), which isLastPass treats
     * as the level being over and getCurrentPass maps back to the final pass.
     */
    protected int passIndex;
    /**
     * Length of the run of cached passes starting at passIndex, refreshed by
     * getRequiredDownloadCount; downloadMissing starts its preload window right after that run.
     */
    protected int downloadedCount = 0;
    protected List<SmallPass> passes;
    @Override
    protected void initViews() {
        initBaseViews();
        initAnimations();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_challenge;
    }

    /**
     * passEventView is built once here and kept off screen until showEventLayout attaches it,
     * while the header view is attached at once. The banner starts loading as soon as the bound
     * views are ready.
     */
    private void initBaseViews() {
        layoutBarCoin.setVisibility(View.VISIBLE);
        maxScoreLayout.setVisibility(View.VISIBLE);
        mMyGridView.setListener(this);

        passEventView = createPassEventView(passEventLayout);
        headerLayout.addView(createHeaderView(headerLayout));
        title.setText(getTitleText());
        adHelper = new AdManager(this);
        adHelper.loadBanner(adView);
    }

    protected String getTitleText() {
        return "";
    }

    protected abstract View createHeaderView(ViewGroup parent);

    protected abstract View createPassEventView(ViewGroup parent);
    protected abstract void prepareLevelView();
    protected abstract void onMoneyUpdated(Users.Money money);
    protected abstract void onPassFinished(BigPass.SmallPass pass, float spendTimeSec, int score);

    /**
     * Shows the gold amount in the coin bar and saves the whole money record locally; the prop
     * actions read it back later to check affordability.
     */
    protected void updateMoney(Users.Money money) {
        layoutBarCoin.setText(money.getGold());
        FileUserStore.getInstance().saveMoney(money);
    }

    /**
     * Wires the three animations into one cycle. The end of bar-in plays the pass audio and spins
     * the disc, the end of the disc spin swings the bar out, and the end of bar-out shows the
     * start button and clears discSpinning. The start button restarts the cycle as a replay, and
     * the add-coin button leads to login or the store.
     */
    private void initAnimations() {
        discRotateAnim = AnimationUtils.loadAnimation(this, R.anim.disc_rotate);
        discInterpolator = new LinearInterpolator();
        discRotateAnim.setInterpolator(discInterpolator);
        discRotateAnim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onEndAnimation(Animation animation) {
                if (mViewDiscBar != null && discBarOutAnim != null) {
                    mViewDiscBar.startAnimation(discBarOutAnim);
                }
            }
        });

        discBarInAnim = AnimationUtils.loadAnimation(this, R.anim.disc_bar_in_rotate);
        barInInterpolator = new LinearInterpolator();
        discBarInAnim.setInterpolator(barInInterpolator);
        discBarInAnim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onEndAnimation(Animation animation) {
                // Subclass hook run at the end of every bar-in, before the timer check and
                // playback.
                onPrepareDisc();

                if (getCurrentPass() != null) {
                    if (!isReplay) {
                        startTime = System.currentTimeMillis();
                    }

                    if (mViewDisc != null && discRotateAnim != null) {
                        mViewDisc.startAnimation(discRotateAnim);
                        // Plays the file at the same cache path that isPassDownloaded checks, so
                        // playback depends on loadCurrentPass having made sure that file exists.
                        SoundPlayer.playFile(BaseLeveModelActivity.this, getMusicPath(getCurrentPass().getUrl()));
                    }
                }
            }
        });

        discBarOutAnim = AnimationUtils.loadAnimation(this, R.anim.disc_bar_out_rotate);
        barOutInterpolator = new LinearInterpolator();
        discBarOutAnim.setInterpolator(barOutInterpolator);
        discBarOutAnim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onEndAnimation(Animation animation) {
                if (mbtnGameStart != null) {
                    mbtnGameStart.setVisibility(View.VISIBLE);
                }

                discSpinning = false;
            }
        });

        mbtnGameStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startDiscAnimation(true);
            }
        });

        //设置scroolView
        mScrollview.smoothScrollTo(0, 0);

        //jump to add coin activity
        findViewById(R.id.btn_bar_add_coins).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With debug logging on, this button completes the pass immediately; otherwise it
                // does the same as openStoreOrLogin.
                if (Logger.debugEnabled) {
                    onPassComplete();
                } else {
                    if (!App.getInstance().isLoggedIn()) {
                        Intent intent = new Intent(v.getContext(), LoginActivity.class);
                        intent.putExtra("entry", LoginEntry.MODEL0_ADDCOIN);
                        startActivity(intent);
                    } else {
                        startActivityForResult(new Intent(v.getContext(), StoreListActivity.class),
                                1000);
                    }
                }
            }
        });
    }

    protected void onPrepareDisc() {
    }

    private String getMusicPath(String fileName) {
        return PathUtil.getSongCachePath(this, StringUtil.getFileName(fileName));
    }

    /**
     * Clamps an index past the end to the last pass, so callers still get a pass after the final
     * one is finished. Example: with 3 passes and passIndex 3 it returns passes.get(2). passes
     * must not be empty.
     */
    protected SmallPass getCurrentPass() {
        if (passIndex < passes.size()) {
            return passes.get(passIndex);
        }
        return passes.get(passes.size() - 1);
    }

    protected void onLevelFinished() {
    }

    /**
     * Either ends the level or shows the current pass. For a pass, the event layout is hidden and
     * the subclass prepares its view. The board is then built once the audio file exists: right
     * away if it is cached, or from downloadCallback after a download.
     */
    protected void loadCurrentPass() {
        if (isLastPass()) {
            onLevelFinished();
        } else {
            //init ui
            passEventLayout.setVisibility(View.GONE);
            prepareLevelView();
            SmallPass smallPass = getCurrentPass();

            if (!isPassDownloaded(smallPass)) {
                showProgress();
                downloadPass(smallPass, downloadCallback);
            } else {
                setupPass();
            }
        }
    }

    /**
     * hideProgress also runs here, so the cached path clears any progress left showing. Once the
     * board exists, getRequiredDownloadCount decides how many later passes to fetch in the
     * background.
     */
    private void setupPass() {
        hideProgress();
        //init game ui
        setupAnswerUi();
        downloadMissing(getRequiredDownloadCount());
    }

    /**
     * Callback for background preloads; it only logs, so a finished preload never touches the
     * board.
     */
    private Action1<SmallPass> preloadCallback = new Action1<SmallPass>() {

        @Override
        public void call(SmallPass pass) {
            onPassDownloaded(pass);
        }

        public void onPassDownloaded(SmallPass pass) {
            Logger.logSkipped("loading...", "(" + getPassTitle(pass) + ")下载完成--");
        }
    };

    /**
     * Callback for the current pass only: once its file is saved, setupPass builds the board.
     */
    private Action1<SmallPass> downloadCallback = new Action1<SmallPass>() {

        @Override
        public void call(SmallPass pass) {
            onPassDownloaded(pass);
        }

        public void onPassDownloaded(SmallPass pass) {
            Logger.logSkipped("loading...", getPassTitle(pass) + "下载完成--");
            hideProgress();
            setupPass();
        }
    };

    /**
     * Fetches the audio at the audio base URL plus the pass URL on an I/O thread and writes it to
     * a file named after the URL's file name. The pass is then delivered to callback on the main
     * thread, and the subscription is registered through eventBus.addSubscription. On failure, a
     * timeout shows the network-error toast and anything else a generic toast; progress is hidden
     * and the board is not built.
     */
    private void downloadPass(final SmallPass pass, final Action1 callback) {
        String url = Api.getAudioBaseUrl() + pass.getUrl();
        eventBus.addSubscription(
            Api.getApiInterface().fetchRawObservable(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, SmallPass>() {

                    @Override
                    public SmallPass call(ResponseBody response) {
                        return saveResponse(response);
                    }

                    public SmallPass saveResponse(ResponseBody response) {
                        FileUtil.downloadFile(response, StringUtil.getFileName(pass.getUrl()));
                        return pass;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable error) {
                        onDownloadError(error);
                    }

                    public void onDownloadError(Throwable error) {
                        if (error instanceof TimeoutException || error instanceof SocketTimeoutException) {
                            ToastUtil.showToast(R.string.network_error);
                        } else {
                            ToastUtil.showToast("下载异常！");
                        }

                        error.printStackTrace();
                        hideProgress();
                    }
                }));

    }

    /**
     * A pass counts as downloaded purely because its cache file exists. This check serves the
     * current pass, the preload filter and countDownloaded.
     */
    private boolean isPassDownloaded(SmallPass smallPass) {
        return new File(getMusicPath(smallPass.getUrl())).exists();
    }

    /**
     * Starts background downloads for up to count passes after the cached run ahead of passIndex.
     * Example: passIndex 2, downloadedCount 3 and count 5 give take(10).skip(5), which is passes 5
     * to 9. Each of those with no cached file gets its own download using preloadCallback. A count
     * of 0 or less does nothing.
     */
    private void downloadMissing(int count) {
        Logger.logDebug("loading", "需要下载" + count + "首歌曲--" + downloadedCount);
        if (count > 0) {
            synchronized (this) {
                // Observable.from has no scheduler here, so the filter and subscribe run on the
                // calling thread; only the downloads themselves move to the I/O thread.
                Observable.from(passes)
                    .take(passIndex + downloadedCount + count)
                    .skip(passIndex + downloadedCount)
                    .filter(new Func1<SmallPass, Boolean>() {

                        @Override
                        public Boolean call(SmallPass pass) {
                            return needsDownload(pass);
                        }

                        public Boolean needsDownload(SmallPass pass) {
                            boolean downloaded = isPassDownloaded(pass);
                            Logger.logDebug("loading...", "(" + getPassTitle(pass) + ")" +
                                (downloaded ? "已下载" : "开始下载...)") + "——" +
                                passIndex + downloadedCount);
                            return !downloaded;
                        }
                    })
                    .subscribe(new Action1<SmallPass>() {

                        @Override
                        public void call(SmallPass pass) {
                            startDownload(pass);
                        }

                        public void startDownload(SmallPass pass) {
                            downloadPass(pass, preloadCallback);
                        }
                    });
            }
        }
    }

    /**
     * Returns how many passes to preload: 10 on Wi-Fi and 5 otherwise, or 0 when more than that
     * many consecutive passes ahead are already cached. Example off Wi-Fi: 3 cached gives 5, 6
     * cached gives 0. When getNextPassIndex() returns 0, the larger number (20 or 9) is returned
     * without that check. As a side effect, downloadedCount is stored for downloadMissing.
     */
    private int getRequiredDownloadCount() {
        int needDownloadCount = 5;
        int countIfNeedDownload = 9;
        if (NetworkUtil.isWifiConnected(this)) {
            needDownloadCount = 10;
            countIfNeedDownload = 20;
        }

        downloadedCount = countDownloaded();
        if (getNextPassIndex() != 0) {

            if (downloadedCount <= needDownloadCount) {
                return needDownloadCount;
            } else {
                return 0;
            }
        } else {
            return countIfNeedDownload;
        }
    }

    /**
     * Counts cached passes from passIndex onward and stops at the first missing one, so a gap ends
     * the count. Example: cached, cached, missing, cached gives 2. The current pass itself is
     * included. downloadedCount is updated as the count runs and is also returned.
     */
    private int countDownloaded() {
        downloadedCount = 0;
        Observable.from(passes)
            .skip(passIndex)
            .takeWhile(new Func1<SmallPass, Boolean>() {

                @Override
                public Boolean call(SmallPass pass) {
                    return isDownloaded(pass);
                }

                public Boolean isDownloaded(SmallPass pass) {
                    return isPassDownloaded(pass);
                }
            })
            .subscribe(new Action1<SmallPass>() {

                @Override
                public void call(SmallPass pass) {
                    onCounted(pass);
                }

                public void onCounted(SmallPass pass) {
                    downloadedCount++;
                }
            });

        return downloadedCount;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Stops the disc animations and the music before pausing, so audio does not keep playing while
     * the screen is hidden.
     */
    @Override
    protected void onPause() {
        clearDiscAnimations();
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Starts one bar-in, spin and bar-out cycle unless one is running. The start button is hidden
     * for the whole cycle and comes back when bar-out ends.
     */
    private void startDiscAnimation(boolean isReplay) {
        this.isReplay = isReplay;
        // isReplay is recorded even when this start is ignored because a spin is already running.
        if (mViewDiscBar != null && !discSpinning) {
            mViewDiscBar.startAnimation(discBarInAnim);
            mbtnGameStart.setVisibility(View.INVISIBLE);
            discSpinning = true;
        }
    }

    protected int getProgressCount() {
        return 0;
    }

    /**
     * Builds the board for the current pass. The progress label is shown only when
     * getProgressCount is positive, and the answer row gets one square slot per title character.
     * The grid gets 24 shuffled characters, and the disc starts as a first play so the pass timer
     * restarts.
     */
    private void setupAnswerUi() {
        mTextMusicTitle.setVisibility(getProgressCount() > 0 ? View.VISIBLE : View.GONE);
        mTextMusicTitle.setText("" + getProgressCount());

        answerButtons = createAnswerButtons();
        int cellSize = getResources().getDimensionPixelSize(R.dimen.margin_40);
        ActionBar.LayoutParams param = new ActionBar.LayoutParams(cellSize, cellSize);

        // Old slots are removed first because this runs again for every pass on the same
        // container.
        mViewWordsContainer.removeAllViews();
        for (int i = 0; i < answerButtons.size(); i++) {
            mViewWordsContainer.addView(answerButtons.get(i).mViewButton, param);
        }

        selectButtons = createSelectButtons();
        mMyGridView.setButtons(selectButtons);
        startDiscAnimation(false);
    }

    /**
     * Each slot gets its own view from the grid item layout and starts with the blank background.
     * With debug logging on, the slot displays the answer character, but only the text is set and
     * mWordString is not, so checkAnswer ignores it.
     */
    private ArrayList<WordButton> createAnswerButtons() {
        ArrayList<WordButton> list = new ArrayList<>();
        int answerLength = getPassTitle(getCurrentPass()).length();
        char[] answerTitle = Logger.debugEnabled ? getPassTitle(getCurrentPass()).toCharArray() : null;
        for (int i = 0; i < answerLength; i++) {
            View root = DialogUtils.inflateLayout(this, R.layout.self_ui_gridview_item);
            final WordButton button = new WordButton();
            button.mViewButton = (Button) root.findViewById(R.id.btn_gridview_item);
            button.mViewButton.setTextColor(Color.WHITE);
            if (Logger.debugEnabled) {
                button.mViewButton.setText("" + answerTitle[i]);
            } else {
                button.mViewButton.setText("");
            }
            button.mIsVisible = false;
            button.mViewButton.setBackgroundResource(R.drawable.game_wordblank);
            list.add(button);
            // Tapping a slot sends its character back to the grid button it came from and plays
            // sound effect 1.
            button.mViewButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    restoreSelectButton(button);
                    SoundPlayer.playEffect(BaseLeveModelActivity.this, 1);
                }
            });
        }
        return list;
    }

    /**
     * Builds the pool of real characters for the grid: the current title first, then every answer
     * from BigPass.getAllAnswers(). Repeated titles are dropped by distinct, all whitespace is
     * removed, and the result is cut to 24 characters. Because the current title comes first, its
     * characters are always in the pool when it has at most 24 characters. distinct compares whole
     * titles, so a character shared by two titles appears twice.
     */
    private String buildCandidateString() {
        final StringBuffer buffer = new StringBuffer();
        List<String> allAnswers = BigPass.getAllAnswers();
        allAnswers.add(0, getPassTitle(getCurrentPass()));

        Observable.from(allAnswers).distinct().subscribe(new Action1<String>() {

            @Override
            public void call(String title) {
                appendAnswer(title);
            }

            public void appendAnswer(String title) {
                buffer.append(title);
            }
        });

        String string = buffer.toString().replaceAll("\\s*","");
        if (string.length() >= 24) {
            return string.substring(0, 24);
        }
        return string;
    }

    /**
     * Title with all whitespace removed; every slot count, answer comparison and character lookup
     * uses this form.
     */
    protected String getPassTitle(SmallPass pass) {
        return pass.getTitle().replaceAll("\\s*", "");
    }

    /**
     * Always 24 buttons, matching the size of the generateLetters array and the 24-index loops in
     * pickRandomVisibleButton and findButtonForCharAt.
     */
    private ArrayList<WordButton> createSelectButtons() {
        ArrayList<WordButton> list = new ArrayList<>();
        String[] words = generateLetters();
        for (int i = 0; i < 24; i++) {
            WordButton button = new WordButton();
            button.mWordString = words[i];
            list.add(button);
        }

        return list;
    }

    /**
     * Called by the grid through setListener(this) and by onTipBought. The picked character goes
     * into the first empty slot, then the row is checked. A complete answer resets colours to
     * white and finishes the pass, and a wrong full answer blinks. An incomplete one is repainted
     * white, undoing an earlier blink.
     */
    @Override
    public void onWordClick(WordButton wordButton) {
        fillAnswerSlot(wordButton);
        int result = checkAnswer();
        if (result == CODE_COMPLETE) {
            for (int i = 0; i < answerButtons.size(); i++) {
                answerButtons.get(i).mViewButton.setTextColor(Color.WHITE);
            }

            onPassComplete();
        } else if (result == CODE_FAIL) {
            blinkAnswerWrong();
        } else if (result == CODE_EMPTY) {
            for (int i = 0; i < answerButtons.size(); i++) {
                answerButtons.get(i).mViewButton.setTextColor(Color.WHITE);
            }
        }
    }


    /**
     * Builds two bytes, a high byte in 176..205 and a low byte in 161..230, and returns the first
     * character of their GBK decoding; such characters fill the grid slots the candidate pool
     * leaves. byteValue keeps the low eight bits, so values above 127 keep their bit pattern as
     * negative bytes.
     */
    private char randomChineseChar() {
        Random random = new Random();
        final int BOUND_TOP = 176;
        final int BOUND_LOW = 161;
        int highCode = Math.abs(random.nextInt(30)) + BOUND_TOP;
        int lowCode = Math.abs(random.nextInt(70)) + BOUND_LOW;
        byte[] bytes = new byte[]{(Integer.valueOf(highCode)).byteValue(),
            (Integer.valueOf(lowCode)).byteValue()};
        String str = "";
        try {
            str = new String(bytes, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return str.charAt(0);
    }

    /**
     * Results of checkAnswer, compared in onWordClick and tipAction.
     */
    private static final int CODE_COMPLETE = 1;
    private static final int CODE_FAIL = 2;
    private static final int CODE_EMPTY = 3;

    /**
     * Fills a 24-slot array with the candidate characters first and random characters after, then
     * shuffles it back to front. Example: a 10-character candidate fills slots 0 to 9, and slots
     * 10 to 23 get random characters before the shuffle. The candidate never exceeds 24
     * characters, so the first loop stays in bounds.
     */
    private String[] generateLetters() {
        String[] letters = new String[24];
        Random random = new Random();
        final String candidate = buildCandidateString();
        final int length = candidate.length();
        for (int i = 0; i < length; i++) {
            letters[i] = "" + candidate.toCharArray()[i];
        }

        //fill the remaining slots with random chinese characters
        for (int i = length; i < letters.length; i++) {
            letters[i] = "" + randomChineseChar();
        }

        //shuffle the array
        for (int i = letters.length - 1; i >= 0; i--) {
            // Drawing from 0..i inclusive, the Fisher–Yates step, makes every ordering equally
            // likely.
            int index = random.nextInt(i + 1);
            String temp = letters[index];
            letters[index] = letters[i];
            letters[i] = temp;
        }
        return letters;
    }

    /**
     * Puts the picked character into the leftmost empty slot, records the grid index for
     * restoreSelectButton and hides the grid button. If every slot is full, nothing changes and
     * the grid button stays visible.
     */
    private void fillAnswerSlot(WordButton button) {
        int answerLength = getPassTitle(getCurrentPass()).length();
        for (int i = 0; i < answerLength; i++) {
            if (answerButtons.get(i).mWordString.length() == 0) {
                answerButtons.get(i).mViewButton.setText(button.mWordString);
                answerButtons.get(i).mWordString = button.mWordString;
                answerButtons.get(i).mIndex = button.mIndex;
                hideSelectButton(button);

                break;
            }
        }
    }



    private void hideSelectButton(WordButton button) {
        button.mIsVisible = false;
        button.mViewButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Empties the slot and shows the grid button whose index the slot recorded, so its character
     * can be picked again.
     */
    private void restoreSelectButton(final WordButton button) {
        // An empty slot has no letter to give back; its mIndex is stale or the default 0.
        if (button.mWordString.length() == 0) {
            return;
        }
        button.mWordString = "";
        button.mViewButton.setText("");
        selectButtons.get(button.mIndex).mViewButton.setVisibility(View.VISIBLE);
        selectButtons.get(button.mIndex).mIsVisible = true;
    }

    /**
     * Any empty slot returns CODE_EMPTY before the comparison, so CODE_FAIL only comes from a full
     * row. Example: title AB with slots B and A builds BA, which differs, so the result is
     * CODE_FAIL.
     */
    private int checkAnswer() {
        for (int i = 0; i < answerButtons.size(); i++) {
            if (answerButtons.get(i).mWordString.length() == 0) {
                return CODE_EMPTY;
            }
        }

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < answerButtons.size(); i++) {
            buffer.append(answerButtons.get(i).mWordString);
        }

        if (buffer.toString().equals(getPassTitle(getCurrentPass()))) {
            return CODE_COMPLETE;
        } else {
            return CODE_FAIL;
        }
    }

    /**
     * State of the current blink, reset at the start of each blinkAnswerWrong call and changed by
     * its subscriber.
     */
    boolean isWrongBlink = false;
    int blinkCount = 0;

    private void blinkAnswerWrong() {
        isWrongBlink = false;
        blinkCount = 0;
        // flash the answer text between red and white
        final int count = answerButtons.size();
        // Six ticks, the first after 1 ms and then every 150 ms, delivered on the main thread.
        // Tracing isWrongBlink from false, the slots turn white, red, white, red, white, red. The
        // row therefore ends red until onWordClick next repaints it white.
        Observable.interval(1L, 150L, TimeUnit.MILLISECONDS).take(6)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Long>() {

                @Override
                public void call(Long aLong) {
                    blink(aLong);
                }

                public void blink(Long aLong) {
                    for (int i = 0; i < count; i++) {
                        answerButtons.get(i).mViewButton.setTextColor(isWrongBlink ? Color.RED : Color.WHITE);
                    }
                    isWrongBlink = !isWrongBlink ? true : false;
                }
            });
    }

    /**
     * Ends the level if passIndex is already past the last pass. Otherwise it stops the timer and
     * hands the pass, its time in seconds and a score to onPassFinished. The score uses the
     * elapsed milliseconds and the pass's big-pass number minus 1; example: 12500 ms is passed on
     * as 12.5 s.
     */
    protected void onPassComplete() {

        if (isLastPass()) {
            onLevelFinished();
        } else {

            stopPassTimer();

            int score = ScoreCalculator.computeScoreByProgress(elapsedTime, getCurrentPass().getBig_pass() - 1);
            float spendTimeSec = elapsedTime / 1000f;
            onPassFinished(getCurrentPass(), spendTimeSec, score);

        }
    }

    /**
     * Stops the disc and music, makes the start button visible again and stores elapsedTime as now
     * minus startTime, in milliseconds. Both timestamps are then cleared, so the next pass needs a
     * new bar-in end to set startTime.
     */
    protected void stopPassTimer() {
        mbtnGameStart.setVisibility(View.VISIBLE);
        clearDiscAnimations();
        discSpinning = false;
        endTime = System.currentTimeMillis();
        elapsedTime = endTime - startTime;
        startTime = 0;
        endTime = 0;
    }

    /**
     * Index after the current one; passIndex itself is not changed.
     */
    protected int getNextPassIndex() {
        return passIndex + 1;
    }

    /**
     * removeAllViews comes first because passEventView is the same instance each time, and Android
     * refuses to add a view that already has a parent.
     */
    protected void showEventLayout() {
        passEventLayout.setVisibility(View.VISIBLE);
        passEventLayout.removeAllViews();
        passEventLayout.addView(passEventView);
    }

    /**
     * Needs the bound disc views; called from onPause, stopPassTimer and onDestroy.
     */
    private void clearDiscAnimations() {
        mViewDisc.clearAnimation();
        mViewDiscBar.clearAnimation();
        SoundPlayer.stopMusic(this);
    }

    /**
     * Charges a coin prop on the server by sending the user id, the prop type gold and the action
     * name in an encrypted JSON body. On success the returned money is saved and passed to
     * onMoneyUpdated. The action then decides the effect: ANSWER_FILTER_CG hides a wrong character
     * and ANSWER_TIP_CG fills one slot. On error only the onPropFailed hook runs.
     */
    private void requestPropCoin(final String action) {
        String params = JsonParams.create()
            .putString("user_id", App.getInstance().getUser().getId())
            .putString("prop_type", "gold")
            .putString("action", action)
            .toEncryptedString();

        Api.createService(ApiService.class)
            .postGameAction(params)
            .enqueue(new BaseCallback<Users.Money>() {

                @Override
                protected void onSuccess(Users.Money money) {
                    FileUserStore.getInstance().saveMoney(money);
                    onMoneyUpdated(money);
                    if (action.equals("ANSWER_FILTER_CG")) {
                        //delete word
                        onDeleteWordBought();
                    } else if (action.equals("ANSWER_TIP_CG")) {
                        //auto fill
                        onTipBought();
                    }
                }

                @Override
                protected void onError(retrofit2.Call<Users.Money> call, HttpResult result) {
                    onPropFailed();
                }
            });
    }

    protected void onPropFailed() {
    }

    /**
     * True only once passIndex has moved one past the final pass, not while the final pass is
     * played; with 3 passes it becomes true at passIndex 3.
     */
    protected boolean isLastPass() {
        return passIndex == passes.size();
    }

    protected void advancePass() {
        passIndex++;
    }

    /**
     * Checks the locally saved gold against the delete cost before asking the server. With no
     * saved money record nothing happens, and too little gold opens the not-enough-money dialog.
     */
    private ActionListener deleteWordAction = new ActionListener() {

        @Override
        public void onConfirm() {
            //judge spend coin
            Users.Money money = FileUserStore.getInstance().loadUser().getMoney();
            if (money != null) {
                if (money.getGold() - getDeleteWordCost() >= 0) {
                    requestPropCoin("ANSWER_FILTER_CG");
                } else {
                    showPropDialog(DIALOG_NO_ENOUGH_MONEY);
                }
            }
        }

        @Override
        public void onCancel() {
        }
    };

    private int getDeleteWordCost() {
        return getResources().getInteger(R.integer.pay_delete_word);
    }

    /**
     * Hides a visible grid character that is not part of the answer and lowers the coin bar by the
     * delete cost; when no such character is found nothing changes.
     */
    protected void onDeleteWordBought() {
        if (pickRandomVisibleButton() != null) {
            hideSelectButton(pickRandomVisibleButton());
            onCoinsChanged(-getDeleteWordCost());
        }
    }

    /**
     * A zero change is ignored. Otherwise the coin bar is adjusted, and an event carrying the
     * change and the current big-pass number is posted under the tag tag_level_menu.
     */
    protected void onCoinsChanged(int coin) {
        if (coin == 0) {
            return;
        }
        layoutBarCoin.addCoins(coin);
        reportLevelEvent(Integer.valueOf(coin), getCurrentPass().getBig_pass());
    }

    protected void reportLevelEvent(Integer coinDelta, Integer bigPass) {
        eventBus.post("tag_level_menu", LevelMenuEvent.create().withBigPass(bigPass).withCoin(coinDelta));
    }

    /**
     * Same gold check as deleteWordAction, using the tip cost, after first making sure a slot is
     * still empty.
     */
    private ActionListener tipAction = new ActionListener() {

        @Override
        public void onConfirm() {
            Users.Money money = FileUserStore.getInstance().loadUser().getMoney();
            if (money != null) {
                // With every slot filled the server would charge for a tip that has nowhere to go.
                if (checkAnswer() != CODE_EMPTY) {
                    blinkAnswerWrong();
                } else if (money.getGold() - getTipCost() >= 0) {
                    requestPropCoin("ANSWER_TIP_CG");
                } else {
                    showPropDialog(DIALOG_NO_ENOUGH_MONEY);
                }
            }
        }

        @Override
        public void onCancel() {
        }
    };

    private int getTipCost() {
        return getResources().getInteger(R.integer.pay_tip_answer);
    }

    /**
     * Confirming the not-enough-money dialog leads to login or the store.
     */
    private ActionListener addCoinAction = new ActionListener() {

        @Override
        public void onConfirm() {
            openStoreOrLogin();
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Logged-out users go to login with the add-coin entry; logged-in users open the store with
     * request code 1000.
     */
    private void openStoreOrLogin() {
        if (!App.getInstance().isLoggedIn()) {
            Intent intent = new Intent(BaseLeveModelActivity.this, LoginActivity.class);
            intent.putExtra("entry", LoginEntry.MODEL0_ADDCOIN);
            startActivity(intent);
        } else {
            startActivityForResult(new Intent(BaseLeveModelActivity.this, StoreListActivity.class),
                1000);
        }
    }

    /**
     * Uses onWordClick, so a tip that fills the last slot also triggers the answer check. If no
     * slot is empty (filled while the request ran), the answer blinks instead and the bar is not
     * charged.
     */
    protected void onTipBought() {
        //find the first unfilled slot and enter the matching letter into it
        boolean isUnFilled = false;
        for (int i = 0; i < answerButtons.size(); i++) {
            if (answerButtons.get(i).mWordString.length() == 0) {
                // The loop stops at the first empty slot i, and onWordClick also fills the first
                // empty slot, so the character looked up for position i lands in slot i.
                onWordClick(findButtonForCharAt(i));
                isUnFilled = true;
                onCoinsChanged(-getTipCost());
                break;
            }
        }

        if (!isUnFilled) {
            blinkAnswerWrong();
        }
    }

    /**
     * Draws random grid positions up to 1001 times (tries 0 through 1000). Returns the first
     * button that is visible and whose character is not in the answer, or null if no draw finds
     * one.
     */
    private WordButton pickRandomVisibleButton() {
        WordButton button = null;
        int tries = 0;
        Random random = new Random();
        do {
            int index = random.nextInt(24);
            button = selectButtons.get(index);
            if (button.mIsVisible && !isLetterInAnswer(button)) {
                return button;
            }
            button = null;
            tries++;
        } while (tries <= 1000);

        return button;
    }

    /**
     * Returns the first of the 24 grid buttons whose character equals the answer character at
     * buttonIndex, or null when no button has it.
     */
    private WordButton findButtonForCharAt(int buttonIndex) {
        String title = getPassTitle(getCurrentPass());
        WordButton button = null;
        for (int i = 0; i < 24; i++) {
            button = selectButtons.get(i);
            if (button.mWordString.equals("" + title.toCharArray()[buttonIndex])) {
                return button;
            }
        }
        return null;
    }

    /**
     * True when the button's character occurs anywhere in the whitespace-stripped title.
     */
    private boolean isLetterInAnswer(WordButton btn) {
        boolean isIn = false;
        String title = getPassTitle(getCurrentPass());
        int length = title.length();
        for (int i = 0; i < length; i++) {
            if (btn.mWordString.equals("" + title.toCharArray()[i])) {
                isIn = true;
                break;
            }
        }
        return isIn;
    }

    /**
     * Dialog kinds accepted by showPropDialog.
     */
    private static final int DIALOG_DELETE_WORD = 1;
    private static final int DIALOG_TIP_ANSWER = 2;
    private static final int DIALOG_NO_ENOUGH_MONEY = 3;
    private static final int DIALOG_WRONG_ANSWER_5_CONTINUOUSLY = 4;
    private ActionListener continueAction = new ActionListener() {

        @Override
        public void onConfirm() {

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Each known type opens a confirm dialog with its own text and listener, and the cost shown is
     * read from resources when the dialog opens. Any other type shows nothing.
     */
    protected void showPropDialog(int type) {
        switch (type) {
            case DIALOG_DELETE_WORD:
                DialogUtils.showConfirmDialog(this,
                    "确认花掉" + getDeleteWordCost() + "个金币去掉一个错误答案", deleteWordAction);
                break;
            case DIALOG_TIP_ANSWER:
                DialogUtils.showConfirmDialog(this,
                    "确认花掉" + getTipCost() + "个金币获得一个文字提示", tipAction);
                break;
            case DIALOG_NO_ENOUGH_MONEY:
                DialogUtils.showConfirmDialog(this,
                    "金币不足，去商店补充？", addCoinAction);
                break;
            case DIALOG_WRONG_ANSWER_5_CONTINUOUSLY:
                DialogUtils.showConfirmDialog(this,
                    "输入错误次数超过3次，是否使用道具？", continueAction);
                break;
        }
    }

    /**
     * Cleanup errors are caught and printed, so super.onDestroy always runs.
     */
    @Override
    protected void onDestroy() {
        try {
            clearDiscAnimations();

            if (adHelper != null) {
                adHelper.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

}
