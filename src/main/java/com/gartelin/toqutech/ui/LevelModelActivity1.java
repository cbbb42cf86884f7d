/*
 * Runs the play screen for a sequence of small passes, starting at the index given in the intent.
 * initViews reads the local pass list and wires the header and result-panel buttons. It then asks
 * the server for the player's pass info; only on success are money bound, the ad schedule reset
 * and the current pass loaded. Each finished pass fills the result panel and submits its score.
 * The reply updates passModelInfo and the level menu, may trigger an ad, plays the entrance
 * animation, then advances or ends the level, with the next button unclickable while a submit is
 * pending.
 */
package com.gartelin.toqutech.ui;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.AdManager.OnAdReceiveListener;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.dao.BigPassDao;
import com.gartelin.toqutech.dao.SmallPassDao;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.event.LevelMenuEvent;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.model.BigPass;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.MyProp;
import com.gartelin.toqutech.model.PassModelInfo;
import com.gartelin.toqutech.model.PassRecord;
import com.gartelin.toqutech.model.Prop;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.tools.DialogUtils;
import com.gartelin.toqutech.tools.SoundPlayer;
import com.gartelin.toqutech.util.RandomUtil;
import com.gartelin.toqutech.util.ShareHelper;
import com.gartelin.toqutech.util.ToastUtil;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import retrofit2.Call;

/**
 * The annotation and TraceFieldInterface tie the class to the networkbench tracing agent, whose
 * enter and exit calls wrap each plain View.OnClickListener here and whose hooks open the
 * lifecycle overrides at the end.
 */
@NBSInstrumented
public class LevelModelActivity1 extends BaseLeveModelActivity implements TraceFieldInterface {
    /**
     * Header controls, looked up in headerLayout during initViews.
     */
    ImageButton headerShareButton;
    ImageButton ruleButton;
    TextView levelIndexText;
    /**
     * Result-panel views from passEventView: bindPassEventViews looks them up, hidePassViews hides
     * them, and playEntranceAnimation shows them again one group at a time.
     */
    LinearLayout passEventPanel;
    TextView scoreText;

    TextView songNameText;
    TextView awardCoinText;
    LinearLayout awardCoinLayout;
    FrameLayout levelLayout;
    LinearLayout scoreLayout;
    LinearLayout passEventParent;
    ImageButton nextButton, passShareButton;
    ImageView coinImage;
    TextView titleText, levelText;
    // pass info;
    PassModelInfo passModelInfo;

    /**
     * An ad is due when passIndex equals lastIntervalLevel + randomInterval, and both are reset
     * after pass info loads and whenever an ad arrives; for example, lastIntervalLevel 4 and
     * randomInterval 3 make pass index 7 the ad point.
     */
    int randomInterval;
    int lastIntervalLevel;

    /**
     * Inflated in createPassEventView; every result-panel view is a child of it.
     */
    private View passEventView;
    /**
     * Keeps the view createHeaderView hands to the base class.
     */
    private View floatButtonView;

    /**
     * Header prop buttons; each opens showPropDialog, with 1 for delete and 2 for tip.
     */
    ImageButton tipWordButton;
    ImageButton deleteWordButton;

    /**
     * The pass index travels as the "childPosition" extra, which initViews reads back into both
     * downloadedCount and passIndex.
     */
    public static void start(Context context, int pass) {
        Intent starter = new Intent(context, LevelModelActivity1.class);
        starter.putExtra("childPosition", pass);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A missing extra starts both counters at 0.
        downloadedCount = getIntent().getIntExtra("childPosition", 0);
        passIndex = getIntent().getIntExtra("childPosition", 0);
        // load all small passes
        passes = new SmallPassDao(this).findAll();
        // Uses passEventView, which only createPassEventView assigns; if that has not run yet,
        // the first findViewById throws a NullPointerException.
        bindPassEventViews();
        // These lookups search headerLayout rather than the activity's whole content view.
        levelIndexText = (TextView) headerLayout.findViewById(R.id.text_level);
        headerShareButton = (ImageButton) headerLayout.findViewById(R.id.btn_share);
        ruleButton = (ImageButton) headerLayout.findViewById(R.id.btn_guize);
        tipWordButton = (ImageButton) headerLayout.findViewById(R.id.btn_tip_word);
        deleteWordButton = (ImageButton) headerLayout.findViewById(R.id.btn_delet_word);
        headerShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Shares the one-based pass number, so passIndex 0 is shared as pass 1.
                new ShareHelper(LevelModelActivity1.this).showShareMenu(passIndex + 1);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // The rule text is formatted with the number of small passes loaded from the DAO.
                DialogUtils.showRuleDialog(LevelModelActivity1.this, getString(R.string.dialog_title), getString(R.string.socre_rule, passes.size()), null);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        findViewById(R.id.btn_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // The argument tells showPropDialog which prop to offer; isAllowed opens the dialog and
        // returns true on every tap.
        deleteWordButton.setOnClickListener(new com.gartelin.toqutech.listener.ValidatedClickListener() {
            @Override
            public boolean isAllowed(View view) {
                showPropDialog(1);
                return true;
            }
        });

        tipWordButton.setOnClickListener(new com.gartelin.toqutech.listener.ValidatedClickListener() {
            @Override
            public boolean isAllowed(View view) {
                showPropDialog(2);
                return true;
            }
        });

        // This fetches pass info from the server. The current pass is loaded only after that
        // request succeeds.
        loadPassInfo();
    }

    /**
     * Looks up every result-panel view inside passEventView and gives the panel's share button the
     * same one-based share as the header button.
     */
    private void bindPassEventViews() {
        scoreText = (TextView) passEventView.findViewById(R.id.pass_score);
        songNameText = (TextView) passEventView.findViewById(R.id.text_pass_song_name);
        titleText = (TextView) passEventView.findViewById(R.id.pass_title);
        levelLayout = (FrameLayout) passEventView.findViewById(R.id.pass_level_layout);
        levelText = (TextView) passEventView.findViewById(R.id.text_pass_level);
        awardCoinText = (TextView) passEventView.findViewById(R.id.text_pass_award_coin);
        awardCoinLayout = (LinearLayout) passEventView.findViewById(R.id.award_coin_layout);
        scoreLayout = (LinearLayout) passEventView.findViewById(R.id.pass_score_layout);
        passEventPanel = (LinearLayout) passEventView.findViewById(R.id.layout_pass_event);
        coinImage = (ImageView) passEventView.findViewById(R.id.coin_image);
        passEventParent = (LinearLayout) passEventView.findViewById(R.id.pass_event_parent);
        nextButton = (ImageButton) passEventView.findViewById(R.id.btn_pass_next);
        passShareButton = (ImageButton) passEventView.findViewById(R.id.btn_pass_share);
        passShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                new ShareHelper(LevelModelActivity1.this).showShareMenu(passIndex +1 );
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * On success, parses the reply, starts a new ad schedule at the current pass, binds money and
     * loads the pass; on error, shows the server message and hides the spinner that
     * requestPassInfo showed.
     */
    private void loadPassInfo() {
        requestPassInfo(new BaseCallback<String>() {
            @Override
            protected void onSuccess(String jsonString) {
                // This local shadows the field; the field is set only inside bindPassInfo.
                PassModelInfo passModelInfo = PassModelInfo.parserjson(jsonString);
                // The schedule is anchored at the pass the screen opened on, e.g. passIndex 2 with
                // a draw of 4 makes pass index 6 the first ad point.
                randomInterval = RandomUtil.randomInRange(1, 5);
                lastIntervalLevel = passIndex;
                bindPassInfo(passModelInfo);
                // Hidden first: loadCurrentPass shows it again while the song downloads.
                hideProgress();
                loadCurrentPass();
            }

            @Override
            protected void onError(Call<String> call, HttpResult e) {
                ToastUtil.showToast(e.getMsg());
                hideProgress();
            }
        });
    }

    /**
     * Copies gold and diamond onto passModelInfo, so the gold difference in reportPassRecord has a
     * starting value.
     */
    private void bindPassInfo(PassModelInfo passModelInfo) {
        this.passModelInfo = passModelInfo;
        Users.Money money = passModelInfo.getMoney();
        this.passModelInfo.setGold(money.getGold());
        this.passModelInfo.setDiamond(money.getDiamond());
        // updateMoney receives the same money object whose values were just copied.
        updateMoney(money);
    }

    @Override
    protected View createPassEventView(ViewGroup container) {
        // Inflating with attachToRoot false leaves the container unchanged; the caller receives
        // the view and attaches it.
        passEventView = LayoutInflater.from(this).inflate(R.layout.level_pass_event, container, false);
        return passEventView;
    }

    @Override
    protected View createHeaderView(ViewGroup container) {
        floatButtonView = LayoutInflater.from(this).inflate(R.layout.float_button, container, false);
        return floatButtonView;
    }

    /**
     * Passes the final passModelInfo to AllPassView as "modelInfo" and finishes this activity, so
     * back navigation does not return to the finished level.
     */
    @Override
    protected void onLevelFinished() {
        super.onLevelFinished();
        Intent i = new Intent(this, AllPassView.class);
        i.putExtra("modelInfo", passModelInfo);
        startActivity(i);
        finish();
    }

    /**
     * Fills the result panel for the pass just played and submits the score; reportPassRecord then
     * drives the animation and the advance.
     */
    @Override
    protected void onPassFinished(BigPass.SmallPass currentSmallPass, float timeUsed, int score) {
        passEventPanel.setVisibility(View.VISIBLE);
        // A listener that does nothing makes the panel clickable, so taps on it are consumed
        // instead of reaching the views behind it.
        passEventPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Both values are passed as strings, e.g. 12.5 seconds and score 80 become "12.5" and
        // "80".
        scoreText.setText(getString(R.string.time_srcore, timeUsed + "", score + ""));
        songNameText.setText(getPassTitle(currentSmallPass));
        levelText.setText(getNextPassIndex() + "");
        // loadCurrentPass loads whichever pass is current at tap time: the next one after
        // finishPassAndAdvance has advanced, the same one after a failed submit.
        nextButton.setOnClickListener(new com.gartelin.toqutech.listener.ValidatedClickListener() {
            @Override
            public boolean isAllowed(View view) {
                loadCurrentPass();
                return true;
            }
        });
        reportPassRecord(score);
    }

    /**
     * The server's total score stored in passModelInfo serves as the progress count, so this needs
     * pass info to have loaded.
     */
    @Override
    protected int getProgressCount() {
        return passModelInfo.getScore();
    }

    /**
     * Resets the result panel for a new pass and refreshes the header, e.g. next index 3 with 10
     * passes fills current_index with 3 and 10, and max_srcore shows the current pass's best
     * score.
     */
    @Override
    protected void prepareLevelView() {
        hidePassViews();
        String progress = getString(R.string.current_index, getNextPassIndex(), passes.size());
        levelIndexText.setText(progress);
        String maxScore = getResources().getString(R.string.max_srcore, getCurrentPass().getMaxScore());
        maxScoreText.setText(maxScore);
    }


    /**
     * Shows the spinner, sends the user id as an encrypted JSON string and enqueues the call;
     * Retrofit runs it asynchronously and reports to callback.
     */
    private void requestPassInfo(final BaseCallback<String> callback) {
        showProgress();
        String userId = App.getInstance().getUser().getId();
        JsonParams params = JsonParams.create().putString("user_id", userId);
        ApiService service = Api.createService(ApiService.class);
        Call<String> call = service.getMyPass(params.toEncryptedString());
        call.enqueue(callback);
    }

    /**
     * Submits the score together with the next pass index. The next button stays unclickable until
     * finishPassAndAdvance, onError, onMoneyUpdated or onPropFailed re-enables it.
     */
    private void reportPassRecord(final int score) {
        showEventLayout();
        nextButton.setClickable(false);
        String userId = App.getInstance().getUser().getId();
        // The pass field carries getNextPassIndex, not passIndex.
        String json = JsonParams.create()
                .putString("user_id", userId)
                .putInt("score", score).
                        putInt("pass", getNextPassIndex()).toEncryptedString();
        ApiService service = Api.createService(ApiService.class);
        Call<PassRecord> call = service.submitPassRecord(json);
        call.enqueue(new BaseCallback<PassRecord>() {
            @Override
            protected void onSuccess(PassRecord passrecord) {
                // The award is the change in gold since the last known value, e.g. stored 100 and
                // reply 130 give 30; it is right only while passModelInfo's gold is current, which
                // bindPassInfo, onMoneyUpdated and this handler keep up.
                int coinOfGet = passrecord.getGold() - passModelInfo.getGold();
                passModelInfo.setDiamond(passrecord.getDiamond());
                passModelInfo.setGold(passrecord.getGold());
                passModelInfo.setScore(passrecord.getScore());
                passModelInfo.setPass(passrecord.getPass());
                awardCoinText.setText(coinOfGet + "");
                // The pass is given status 2, and an award_status of 1 is cleared to 0, before
                // updateLevelStatus posts it.
                getCurrentPass().setStatus(2);
                if (getCurrentPass().getAward_status() == 1) {
                    getCurrentPass().setAward_status(0);
                }
                // Must run before updateLevelStatus, so the posted pass already carries any new max
                // score.
                updatePassTitle(score);
                updateLevelStatus(getCurrentPass());
                // The ad check runs before advancePass, so it compares against the pass just
                // finished.
                onCoinsChanged(coinOfGet);
                checkAdShow();

                // The advance waits for the whole animation, so the panel is fully shown before
                // the pass changes.
                playEntranceAnimation(new Loader.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(Loader loader, Object o) {
                        // An unclaimed award shows its dialog first. finishPassAndAdvance still
                        // runs right after, without waiting for the dialog.
                        if (hasAward()) {
                            showAwardDialog();
                            finishPassAndAdvance();
                        } else {
                            finishPassAndAdvance();
                        }
                    }
                });

            }

            @Override
            protected void onError(Call<PassRecord> call, HttpResult t) {
                // Showing and re-enabling the next button lets the player play the pass again
                // after a failed submit.
                hideProgress();
                ToastUtil.showToast(t.getMsg());
                nextButton.setClickable(true);
                nextButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Does nothing if pass info never loaded; otherwise plays effect 2, saves the latest money to
     * the user store, shows the total score in mTextMusicTitle, re-enables next, and ends the
     * level on the last pass or advances to the next.
     */
    private void finishPassAndAdvance() {
        if (passModelInfo != null) {
            SoundPlayer.playEffect(this, 2);
            FileUserStore.getInstance().saveMoney(passModelInfo.getMoney());
            mTextMusicTitle.setText(passModelInfo.getScore() + "");
            nextButton.setClickable(true);
            if (isLastPass()) {
                onLevelFinished();
            } else {
                advancePass();
            }
        }
    }

    /**
     * Keeps the stored gold in step with spending so the next score submit counts only the award;
     * e.g. a prop takes gold from 130 to 100, and a reply of 120 then yields 20 instead of -10.
     */
    @Override
    protected void onMoneyUpdated(Users.Money money) {
        passModelInfo.setDiamond(money.getDiamond());
        passModelInfo.setGold(money.getGold());
        nextButton.setClickable(true);
    }

    /**
     * Re-enables next after a failed prop use, on top of the base handling.
     */
    @Override
    protected void onPropFailed() {
        super.onPropFailed();
        nextButton.setClickable(true);
    }

    /**
     * Posts the pass, wrapped in a LevelMenuEvent, under the tag "tag_update_level_status";
     * whoever subscribes to that tag receives it.
     */
    public void updateLevelStatus(BigPass.SmallPass lastPass) {
        eventBus.post("tag_update_level_status", LevelMenuEvent.create().withSmallPassInfo(lastPass));
    }

    /**
     * Only a strictly higher score is a new best: with max 80, a score of 80 shows the plain pass
     * title in white, while 81 stores 81 and shows the update title in green.
     */
    private void updatePassTitle(int score) {
        boolean isUpdateScore = getCurrentPass().getMaxScore() < score;
        if (isUpdateScore) {
            getCurrentPass().setMaxScore(score);
            titleText.setText(getString(R.string.pass_title_update_score));
            titleText.setTextColor(getResources().getColor(R.color.material_color_green_600));
        } else {
            titleText.setTextColor(getResources().getColor(R.color.white));
            titleText.setText(getString(R.string.pass_title_pass));
        }
    }

    /**
     * An award is pending when the pass has award details and its award_status is not 2, the
     * claimed value.
     */
    private boolean hasAward() {
        BigPass.SmallPass smallPass = getCurrentPass();
        return smallPass.getAwardDetail() != null && smallPass.getAward_status() != 2;
    }

    private void showAwardDialog() {
        // finishPassAndAdvance advances passIndex before the dialog is confirmed, so the claim
        // keeps this pass.
        final BigPass.SmallPass awardPass = getCurrentPass();
        List<Prop> awardDetail = awardPass.getAwardDetail();
        if (awardDetail != null) {
            // The dialog is opened before finishPassAndAdvance runs, so getCurrentPass here still
            // returns awardPass.
            DialogUtils.showAwardDialogWithTitle(this, getString(R.string.dialog_pass_title), awardDetail,
                    getCurrentPass().getAward_status(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            claimAward(awardPass);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
        }
    }

    /**
     * Sends the whole award string as action and its second "_" part as target, e.g. "a_b" sends
     * target "b"; the award must contain an underscore, since index 1 is read.
     */
    private void claimAward(final BigPass.SmallPass awardPass) {
        // The lookup matches the big_pass column of the pass that earned the award.
        BigPass bigPass = loadBigPass(awardPass.getBig_pass());
        // the award is written as "<type>_<target>"
        String[] awardTypeAndTarget = bigPass.getAward().split("_");
        JsonParams params = JsonParams.create().putString("user_id", App.getInstance().getUser().getId())
                .putString("action", bigPass.getAward()).putString("target", awardTypeAndTarget[1]);
        Call<MyProp> propCall = Api.createService(ApiService.class).awardBigPass(params.toEncryptedString());
        propCall.enqueue(new BaseCallback<MyProp>() {
            @Override
            protected void onSuccess(MyProp myProp) {
                // Status 2 makes hasAward return false, so this award dialog is
                // not offered again.
                awardPass.setAward_status(2);
                updateLevelStatus(awardPass);
                // The coin change counts only the GOLD entries of the award details.
                int amount = sumGoldAmount(awardPass.getAwardDetail());
                onCoinsChanged(amount);
                if (myProp.getMoney() != null) {
                    // Money is saved and shown only when the reply includes it.
                    FileUserStore.getInstance().saveMoney(myProp.getMoney());
                    String msg = getString(R.string.activity_award_get_msg, myProp.getMoney().getDiamond(), myProp.getMoney().getGold());
                    ToastUtil.showToast(msg);
                }
            }

            // On an error the award status stays unchanged, so the dialog can show again on a
            // later pass.
            @Override
            protected void onError(Call<MyProp> call, HttpResult t) {
                ToastUtil.showToast(t.getMsg());
            }
        });
    }

    /**
     * Adds the numbers of props whose type is exactly "GOLD"; e.g. GOLD 10, DIAMOND 2 and GOLD 5
     * give 15, and a null list gives 0.
     */
    private int sumGoldAmount(List<Prop> awardDetail) {
        int amount = 0;
        if (awardDetail != null) {
            for (Prop prop : awardDetail) {
                if (prop.getProp_type().equals("GOLD")) {
                    amount += prop.getNumber();
                }
            }
        }
        return amount;
    }

    /**
     * Creates a new DAO on the application context for each lookup.
     */
    private BigPass loadBigPass(int bigPass) {
        return new BigPassDao(App.getAppContext()).findByBigPass(bigPass);
    }

    /**
     * Each element becomes visible in its own onStart callback, so hidePassViews must hide
     * them first. The listener is called once at the end, with a null loader and 0.
     */
    private void playEntranceAnimation(final Loader.OnLoadCompleteListener listener) {
        // Six groups run one after another, each set to 200 ms; andAnimate runs passEventParent's
        // shake alongside the first three, and its offsets end at 0, so the panel finishes where
        // it began.
        ViewAnimator.animate(titleText)
                .duration(200).scale(2.5F, 1.0F).accelerate().onStart(new AnimationListener.Start() {
            @Override
            public void onStart() {
                titleText.setVisibility(View.VISIBLE);
            }
        })
                .andAnimate(passEventParent).translationX(15, -10, 8, -5, 3, -1, 0)
                .duration(200)
                .thenAnimate(levelLayout).duration(200).scale(2.5F, 1.0F).accelerate()
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        levelLayout.setVisibility(View.VISIBLE);
                    }
                })
                .andAnimate(passEventParent).translationX(15, -10, 8, -5, 3, -1, 0).duration(200)
                .thenAnimate(songNameText).duration(200).scale(2.5F, 1.0F).accelerate()
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        songNameText.setVisibility(View.VISIBLE);
                    }
                })
                .andAnimate(passEventParent).translationX(15, -10, 8, -5, 3, -1, 0).duration(200)
                .thenAnimate(awardCoinLayout).duration(200).alpha(0, 1.0F)
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        awardCoinLayout.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(scoreLayout).duration(200).alpha(0, 1.0F).onStart(new AnimationListener.Start() {
            @Override
            public void onStart() {
                scoreLayout.setVisibility(View.VISIBLE);
            }
        })
                .thenAnimate(nextButton, passShareButton).duration(200).bounceIn()
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        nextButton.setVisibility(View.VISIBLE);
                        passShareButton.setVisibility(View.VISIBLE);
                    }
                })
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        if (listener != null) listener.onLoadComplete(null, 0);
                    }
                }).start();
    }

    /**
     * Hides the result elements so the entrance animation can reveal them again. The null check
     * skips this until bindPassEventViews has run. INVISIBLE keeps the buttons' space in the layout,
     * where GONE would not.
     */
    private void hidePassViews() {
        if (songNameText != null) {
            songNameText.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            awardCoinLayout.setVisibility(View.GONE);
            levelLayout.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.GONE);
            nextButton.setVisibility(View.INVISIBLE);
            passShareButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The check is equality, so the interstitial loads only on the exact scheduled index; the
     * schedule moves on only when an ad is received, otherwise the same target stays.
     */
    private void checkAdShow() {
        boolean isShowAd = lastIntervalLevel + randomInterval == passIndex;
        if (isShowAd) {
            adHelper.loadInterstitial();
            adHelper.setReceiveListener(new OnAdReceiveListener() {
                @Override
                public void onAdReceive() {
                    // A received ad re-anchors the schedule at the pass current then and draws a
                    // new gap.
                    lastIntervalLevel = passIndex;
                    randomInterval = RandomUtil.randomInRange(1, 5);
                }
            });

        }
    }

    /**
     * Each lifecycle override reports the activity's class name to the tracing agent, then calls
     * super.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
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
        com.networkbench.agent.impl.background.NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        com.networkbench.agent.impl.background.NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
