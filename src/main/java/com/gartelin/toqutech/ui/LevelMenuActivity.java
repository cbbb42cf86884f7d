/*
 * Shows the user's level progress as one pager page per big pass. loadPassModel fetches the pass
 * state; when the reply says it has not been reset, it sets compensation mode and requests one
 * reset. loadPassRecords adds the record list, and bindPassModel updates the coin bar and saved
 * money. handlePassList then builds pages from the locally updated list or fetches the list from
 * the server and stores it. setupPages creates a LevelMenuFragment per big pass and jumps to the
 * page holding the current small pass. Events on "tag_level_menu" add coins or switch pages, and
 * the title arrows step through the pages.
 */
package com.gartelin.toqutech.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.event.LevelMenuEvent;
import com.gartelin.toqutech.dao.BigPassDao;
import com.gartelin.toqutech.dao.SmallPassDao;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.model.BigPass;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.PassModelInfo;
import com.gartelin.toqutech.model.Prop;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.myui.CustomFontTextView;
import com.gartelin.toqutech.myui.TitleCoinView;
import com.gartelin.toqutech.myui.ZoomOutPageTransformer;
import com.gartelin.toqutech.tools.DialogUtils;
import com.gartelin.toqutech.tools.SoundPlayer;
import com.gartelin.toqutech.ui.adapter.MyFragmentAdapter;
import com.gartelin.toqutech.ui.fragment.LevelMenuFragment;
import com.gartelin.toqutech.util.StringUtil;
import com.gartelin.toqutech.util.ToastUtil;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import rx.functions.Action1;

@NBSInstrumented
public class LevelMenuActivity extends BaseLayoutActivity implements TraceFieldInterface {

    /**
     * Filled by the generated view binder, which is why these fields are not private.
     */
    @Bind(R.id.title_coin)
    TitleCoinView layoutBarCoin;
    @Bind(R.id.level_left)
    ImageView levelLeft;
    @Bind(R.id.toolbar_title)
    CustomFontTextView toolbarTitle;
    @Bind(R.id.level_right)
    ImageView levelRight;
    @Bind(R.id.viewpager)
    ViewPager viewpager;


    /**
     * Set in bindPassModel; handlePassList, loadBigPasses and setupViewPager read it afterwards.
     */
    private PassModelInfo passModelInfo;

    /**
     * Index of the shown page, kept in step by selectPage and the two arrow handlers.
     */
    private int currentPage;
    /**
     * Filled by setupPages in pager order, so titles.get(i) is the name of page i.
     */
    List<String> titles = new ArrayList<>();

    /**
     * 从服务器加载下来的原始数据
     */
    private String passModelJson;
    /**
     * 是否是补偿关卡
     */
    private boolean compensationMode;


    @Override
    protected void initViews() {
        loadPassModel(false);
        registerPageEvent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_level_menu;
    }


    /**
     * 加载我的关卡情况
     */
    private void loadPassModel(boolean isReseted) {
        showProgress();
        // The request carries only the current user's id, encrypted.
        String params = JsonParams.create().putString("user_id", App.getInstance().getUser().getId()).toEncryptedString();
        Call<String> call;
        // The flag chooses the reset endpoint over the plain read.
        if (isReseted) {
            call = Api.getApiInterface().resetPass(params);
        } else {
            call = Api.getApiInterface().getMyPass(params);
        }

        call.enqueue(new BaseCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                try {
                    passModelJson = data;
                    PassModelInfo info = PassModelInfo.parserjson(data);
                    // A null isReseted throws here and is caught below, which only hides the
                    // loading view. The reset answer goes on to the records whatever it says, so
                    // the reset is requested once.
                    if (!isReseted && info.getIsReseted().equals("no")) {
                        // Set before the reset request so that bindPassModel later shows the
                        // compensation dialog.
                        compensationMode = true;
                        loadPassModel(true);
                    } else {
                        loadPassRecords(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgress();
                }
            }

            @Override
            protected void onError(Call<String> call, HttpResult result) {
                ToastUtil.showToast(result.getMsg());
                hideProgress();
            }
        });
    }

    private void loadPassRecords(final PassModelInfo info) {
        String params = JsonParams.create().putString("user_id", App.getInstance().getUser().getId()).toEncryptedString();
        Api.getApiInterface().getPassMyRecord(params).enqueue(new BaseCallback<List<PassModelInfo.PassRecord>>() {
            @Override
            protected void onSuccess(List<PassModelInfo.PassRecord> data) {
                // A null record list leaves the pager empty and just hides the loader.
                if (data != null) {
                    info.setPassRecord(data);
                    bindPassModel(info);
                } else {
                    hideProgress();
                }
            }

            @Override
            protected void onError(Call<List<PassModelInfo.PassRecord>> call, HttpResult result) {
                ToastUtil.showToast(result.getMsg());
                hideProgress();
            }
        });
    }

    private void bindPassModel(PassModelInfo info) {
        passModelInfo = info;
        Users.Money money = passModelInfo.getMoney();
        passModelInfo.setGold(money.getGold());
        passModelInfo.setDiamond(money.getDiamond());
        if (compensationMode) {
            // Compensation mode starts the bar from the stored user's gold. That value is read
            // before saveMoney below overwrites it, and the dialog's click then adds the
            // compensation.
            layoutBarCoin.setText(com.gartelin.toqutech.data.FileUserStore.getInstance().loadUser().getMoney().getGold());
            showCompensation(info.getCompensationMoney());
        } else {
            layoutBarCoin.setText(passModelInfo.getGold());
        }
        // The server's money is saved after the bar value is read, so compensation mode still
        // shows the earlier stored gold.
        com.gartelin.toqutech.data.FileUserStore.getInstance().saveMoney(money);
        List<BigPass> bigPasses = BigPass.update(passModelInfo);
        handlePassList(bigPasses);
    }

    private void handlePassList(List<BigPass> bigPasses) {
        // The local list is used only when it is non-empty and isUpdate reports false. Otherwise
        // the raw JSON is stored, the info is saved under "PASS_MODEL", and the list is fetched
        // again.
        if (StringUtil.isNotEmpty(bigPasses) && (!PassModelInfo.isUpdate(passModelInfo))) {
            setupPages(bigPasses);
        } else {
            PassModelInfo.update(passModelJson);
            net.nashlegend.anypref.AnyPref.put(passModelInfo, "PASS_MODEL");
            loadBigPasses();
        }
    }

    private void showCompensation(final int amount) {
        // An amount of 0 shows no dialog and leaves the bar unchanged.
        if (amount != 0) {
            List<Prop> props = new ArrayList<>();
            Prop coinProp = new Prop();
            coinProp.setIcon("img/prop/gold.png");
            coinProp.setNumber(amount);
            coinProp.setProp_name("金币");
            props.add(coinProp);
            DialogUtils.showAwardDialogWithTitle(this, getString(R.string.dialog_compensation_title), props, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    SoundPlayer.playEffect(v.getContext(), 2);
                    // For example, 100 stored gold plus a compensation of 50 shows 150 after the
                    // click.
                    layoutBarCoin.addCoins(amount);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    private void loadBigPasses() {
        showProgress();
        Api.getApiInterface().getBigPassList(JsonParams.create().putString("user_id", App.getInstance().getUser().getId()).toEncryptedString()).enqueue(new BaseCallback<List<BigPass>>() {
            @Override
            protected void onSuccess(List<BigPass> data) {
                try {
                    // The updated list is what is stored, while the pages are built from the
                    // server list as received.
                    List<BigPass> updated = BigPass.update(data, passModelInfo);//更新已通关的关卡
                    new BigPassDao(LevelMenuActivity.this).saveAll(updated);//加到数据库中
                    setupPages(data);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The loader is hidden whether or not saving or building the pages threw.
                    hideProgress();
                }
            }

            @Override
            protected void onError(Call<List<BigPass>> call, HttpResult result) {
                ToastUtil.showToast(result.getMsg());
                hideProgress();
            }
        });
    }


    private void registerPageEvent() {
        eventBus.subscribe("tag_level_menu", new Action1() {
            @Override
            public void call(Object o) {
                handleEvent((LevelMenuEvent) o);
            }

            public void handleEvent(LevelMenuEvent event) {
                // An event may carry coins, a page, or both; each part is handled only when it is
                // non-null.
                if (event.coin != null) {
                    layoutBarCoin.addCoins(event.coin);
                }
                if (event.bigPass != null) {
                    // Big pass numbers start at 1, so bigPass 3 opens page 2. selectPage runs
                    // first because setting the pager to the page already shown fires no selection
                    // callback.
                    selectPage(event.bigPass - 1);
                    viewpager.setCurrentItem(event.bigPass - 1);
                }
            }
        });
    }

    @OnClick(R.id.level_left)
    public void clickTitleLeft(View view) {
        // Stops at the first page. The pre-decrement updates currentPage before the move, and
        // onPageSelected then sets it again.
        if (currentPage > 0) {
            viewpager.setCurrentItem(--currentPage, true);
        }
    }

    @OnClick(R.id.level_right)
    public void clickTitleRight(View view) {
        PagerAdapter adapter = viewpager.getAdapter();
        if (adapter != null) {
            int len = adapter.getCount();
            // Stops at the last page; with 5 pages, currentPage 4 does nothing.
            if (currentPage < len - 1) {
                viewpager.setCurrentItem(++currentPage, true);
            }
        }
    }

    @OnClick(R.id.btn_bar_back)
    public void clickBack(View view) {
        finish();
    }


    private void setupPages(List<BigPass> datas) {
        int size = datas.size();
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            BigPass pass = datas.get(i);
            titles.add(pass.getName());
            // Each fragment gets its pass and its page index.
            fragments.add(LevelMenuFragment.newInstance(pass, i));
        }
        setupViewPager(fragments);
        hideProgress();
    }

    private void setupViewPager(List<Fragment> fragments) {
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewpager.setAdapter(adapter);
        viewpager.setPageTransformer(true, new ZoomOutPageTransformer());
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                selectPage(position);
                NBSEventTraceEngine.onPageSelectedExit();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        try {
            // A current pass of 0 leaves the pager on the first page. Otherwise the small pass is
            // looked up in the database, and its 1-based big pass number picks the page. Any
            // exception here, such as a failed lookup, leaves the pager where it was.
            int currentPass = passModelInfo.getPass();
            if (currentPass != 0) {
                BigPass.SmallPass pass = getSmallPass(currentPass);
                int big_pass = pass.getBig_pass();
                viewpager.setCurrentItem(big_pass - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectPage(int i) {
        // i must index titles, so it has to come from a page built by setupPages.
        toolbarTitle.setText(titles.get(i));
        currentPage = i;
        // The title grows to 1.4 times its size and returns to normal over 700 ms.
        com.github.florent37.viewanimator.ViewAnimator.animate(new View[]{toolbarTitle}).scale(1.0F, 1.4F, 1.0F).duration(700L).start();
    }

    private BigPass.SmallPass getSmallPass(int i) {
        // Looks up the small pass by number in the local database, not on the server.
        return new SmallPassDao(App.getAppContext()).findBySmallPass(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the page, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle hook reports to the NetworkBench agent before running the normal
        // behaviour.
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
