/*
 * Shows the daily reward screen: a progress bar split into reward nodes with one box per node, a
 * list of daily tasks, and a row that rewards leaving a review. Once the view exists it sets up
 * the list, requests the task data and subscribes to two bus events. A task response sets the tip,
 * the title, the bar, the boxes and the list, and then requests the review record. Claiming a task
 * or a box reward calls the server and reloads all tasks. The review row moves between go, claim
 * and claimed states, and readyToRefresh and lastGoTimeMillis decide when coming back from the
 * market asks the server again.
 */
package com.gartelin.toqutech.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.model.CommentAward;
import com.gartelin.toqutech.model.CommentRecord;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.MyProp;
import com.gartelin.toqutech.model.Tasks;
import com.gartelin.toqutech.tools.DialogUtils;
import com.gartelin.toqutech.tools.SoundPlayer;
import com.gartelin.toqutech.ui.ArenaMenuActivity;
import com.gartelin.toqutech.ui.LevelModelActivity1;
import com.gartelin.toqutech.ui.SongTypeListActivity;
import com.gartelin.toqutech.ui.StoreListActivity;
import com.gartelin.toqutech.ui.adapter.AnimatedFlexibleAdapter;
import com.gartelin.toqutech.ui.adapter.item.DailyTaskItem;
import com.gartelin.toqutech.util.MarketUtil;
import com.gartelin.toqutech.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import rx.functions.Action1;

/**
 * showLoading, hideLoading and rxBus are inherited from BaseFragment.
 */
public class AwardDailyFragment extends BaseFragment {

    @Bind(R.id.header)
    RecyclerViewHeader header;
    @Bind(R.id.comment_desc)
    TextView commentDesc;
    @Bind(R.id.comment_award)
    TextView commentAward;
    @Bind(R.id.comment_status)
    TextView commentStatus;
    @Bind(R.id.progress_box_layout)
    LinearLayout progressBoxlayout;
    @Bind(R.id.progress)
    ProgressBar progress;
    @Bind(R.id.progress_image_layout)
    LinearLayout progressimagelayout;
    @Bind(R.id.progress_layout)
    RelativeLayout progresslayout;
    @Bind(R.id.recyclerview)
    RecyclerView recyclerview;
    @Bind(R.id.award_list_layout)
    FrameLayout awardlistlayout;
    @Bind(R.id.award_title)
    TextView award_title;
    @Bind(R.id.award_tip)
    TextView awardtip;

    /**
     * Created in initRecyclerView and emptied and refilled by populateDailyTasks on every task
     * load.
     */
    private AnimatedFlexibleAdapter<DailyTaskItem> adapter;
    /**
     * Set when the user taps go on the review row. The restart handler reloads the record only
     * when more than ten seconds have passed since then. It starts at 0.
     */
    private long lastGoTimeMillis;

    public static AwardDailyFragment newInstance() {
        AwardDailyFragment fragment = new AwardDailyFragment();
        Bundle args = new Bundle();

        // The arguments bundle is empty; the fragment reads no parameters.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the adapter must exist before a task response reaches populateDailyTasks,
        // and the listeners go last because a refresh event calls loadTasks.
        initRecyclerView();
        loadTasks();
        registerRefreshListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_award_daily, container, false);
        // Binding here fills the @Bind fields before onViewCreated uses them.
        ButterKnife.bind(this, layout);
        return layout;
    }

    private void initRecyclerView() {
        adapter = new AnimatedFlexibleAdapter<>(getActivity());
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview.setAdapter(adapter);
        // Attaches the header to the list, so the header scrolls as part of the task list.
        header.attachTo(recyclerview);
    }

    private void loadTasks() {
        // Each callback pairs this with hideLoading. On success, renderTasks starts the review
        // request, which shows loading again until that request ends.
        showLoading();

        JsonParams jsonParams = JsonParams.create();
        // The user id is the only parameter, and it is sent as one encrypted string.
        jsonParams.putObject("user_id", App.getInstance().getUser().getId());
        Api.createService(ApiService.class).getTaskList(jsonParams.toEncryptedString()).enqueue(new BaseCallback<Tasks>() {
            @Override
            protected void onSuccess(Tasks tasks) {
                // Left before the answer: the views are unbound and there is no context.
                if (!isAdded()) return;
                renderTasks(tasks);
                hideLoading();
            }

            @Override
            protected void onError(Call<Tasks> call, HttpResult httpResult) {
                // On error the screen keeps whatever it showed before.
                hideLoading();
            }
        });
    }

    private void renderTasks(Tasks tasks) {
        List<Tasks.ActivityTask.ActivityAwardList> activityAwardLists = tasks.getActivityTask().getActivityAwardList();
        // The last node's target becomes the bar maximum, so the nodes are read in order of rising
        // target; with targets 20, 40 and 80 the maximum is 80.
        int maxTarget = activityAwardLists.get(activityAwardLists.size() - 1).getTarget();
        int curTarget = tasks.getActivityTask().getCurrentProgress();

        updateAwardTip(activityAwardLists, curTarget);

        // Shows the raw current value. Concatenating with "" turns the int into the string
        // argument.
        award_title.setText(getString(R.string.today_award, "" + curTarget));

        // 每日任务进度条
        progress.setMax(maxTarget);
        progress.setProgress(computeProgress(activityAwardLists, curTarget, maxTarget));  // 配置进度条当前进度
        populateProgressNodes(activityAwardLists);      // 展示进度条奖励宝箱
        populateDailyTasks(tasks.getDailyTask());       // 展示每日任务
        loadCommentRecord();                            // 展示评论好评获取丰厚奖励
    }

    /**
     * 更新奖励文字提示
     *
     * @param activityAwardLists 奖励配置列表
     * @param curTarget          当前真实值
     */
    private void updateAwardTip(List<Tasks.ActivityTask.ActivityAwardList> activityAwardLists, int curTarget) {
        // Finds the first node whose target is not below curTarget, or the last node when
        // curTarget is past them all. With targets 20, 40 and 80 and curTarget 30, that is the 40
        // node, and the tip shows 10 still to go.
        Tasks.ActivityTask.ActivityAwardList nodeData = null;
        int nodeTarget = 0;
        // When isNotEmpty fails, the method returns with the tip text unchanged.
        if (StringUtil.isNotEmpty(activityAwardLists)) {
            int size = activityAwardLists.size();
            for (int i = 0; i < size; i++) {
                nodeData = activityAwardLists.get(i);
                nodeTarget = nodeData.getTarget();
                // A node is skipped only while curTarget is strictly above it and it is not the
                // last. An exact match stops here, so reaching 40 selects the 40 node rather than
                // the 80 node.
                if (curTarget > nodeTarget && i < size - 1)
                    continue;
                // -1 is a marker checked below. It is set only when the last node is reached and
                // its status is 2.
                if (i == size - 1 && curTarget >= nodeTarget && nodeData.getStatus() == 2) {
                    nodeTarget = -1; // 全部获取完成
                }
                break;
            }
        } else {
            return;
        }

        // Checked in this order: all done, then reached with status 0, then met exactly with
        // status 2, else the remaining count. With targets 20, 40 and 80, statuses 2, 0 and 0, and
        // curTarget 40, the 40 node is picked, and 40 <= 40 with status 0 gives tip 1.
        if (nodeTarget == -1) {
            awardtip.setText(getString(R.string.award_tip_0));
        } else if (nodeTarget <= curTarget && nodeData.getStatus() == 0) { // 现在可获取
            awardtip.setText(getString(R.string.award_tip_1));
        } else if (nodeTarget == curTarget && nodeData.getStatus() == 2) { // 奖励刚获取完
            awardtip.setText(getString(R.string.award_tip_3));
        } else {
            awardtip.setText(getString(R.string.award_tip_2, nodeData.getTarget() - curTarget));
        }
    }

    /**
     * 计算进度条的进度
     * 采用节点分段算法，所有节点的进度等分进度条，当前进度属于哪个节点，则该节点的进度即为进度条的进度
     *
     * @param activityAwardLists 奖励配置列表
     * @param curTarget          当前真实值
     * @param maxTarget          最大真实值
     * @return 进度条的进度
     */
    private int computeProgress(List<Tasks.ActivityTask.ActivityAwardList> activityAwardLists, int curTarget, int maxTarget) {
        int progress = 0;
        if (StringUtil.isNotEmpty(activityAwardLists)) {
            int size = activityAwardLists.size();
            // Integer division gives each node an equal share of the bar. Any remainder is
            // dropped: 80 over 3 nodes gives 26, so reaching the last node sets 78, not 80.
            int actualPercent = maxTarget / size;    // 每个节点位置的进度
            for (int i = 0; i < size; i++) {
                int nodeTarget = activityAwardLists.get(i).getTarget();
                int nodePercent = (i + 1) * actualPercent;
                // The bar moves only in whole node steps. With targets 20, 40 and 80, max 80 and
                // curTarget 50, the loop sets 26, then 52, and stops at 80, so the bar shows 52 of
                // 80 instead of the raw 50.
                if (curTarget >= nodeTarget) {          // 当前进度已达到该节点的奖励进度
                    progress = nodePercent;
                } else {                                // 小于设置奖励进度了，停下
                    break;
                }
            }
        }
        // Stays 0 when the list is empty or the first target is not reached.
        return progress;
    }

    /**
     * 展示节点的宝箱，并设置好相关信息，如icon,点击事件等
     *
     * @param activityAwardLists 奖励配置列表
     */
    private void populateProgressNodes(List<Tasks.ActivityTask.ActivityAwardList> activityAwardLists) {
        int size = activityAwardLists.size();
        // Both rows are rebuilt on every task load, so they are cleared first; otherwise each
        // reload would append another set of nodes.
        progressBoxlayout.removeAllViews();
        progressimagelayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            final Tasks.ActivityTask.ActivityAwardList award = activityAwardLists.get(i);
            // Each node adds a pair of views: a marker in the image row and a box in the box row.
            LinearLayout imgLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_progress_node, progressimagelayout, false);
            ImageView nodeImage = (ImageView) imgLayout.findViewById(R.id.node_image);
            nodeImage.setImageResource(R.drawable.icon_jd);
            LinearLayout boxlayout = new LinearLayout(getContext());
            ImageView box = new ImageView(getContext());
            // The box icon uses DailyTaskItem.computeStatus with the award's activity value; a
            // result of 2 picks the open icon.
            int status = DailyTaskItem.computeStatus(award.getStatus(), award.getActivity(), award.getTarget());
            if (status == 2) {
                // Icons are picked by node index, and each icon array holds five entries, so the
                // list can have at most five nodes.
                box.setImageResource(openBoxIcons[i]);
            } else {
                box.setImageResource(closeBoxIcons[i]);
            }
            // The same weighted LayoutParams go to both views of the pair, so the nodes share the
            // width evenly. Right gravity puts each box at the end of its segment, which is where
            // computeProgress puts node i: (i + 1) / size of the maximum.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            lp.gravity = Gravity.RIGHT;
            boxlayout.setLayoutParams(lp);
            boxlayout.setGravity(Gravity.RIGHT);
            boxlayout.addView(box);
            imgLayout.setLayoutParams(lp);
            progressBoxlayout.addView(boxlayout);
            progressimagelayout.addView(imgLayout);

            // award is the final copy for this node, so each box opens the dialog for its own
            // reward.
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    showActivityAwardDialog(award);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    /**
     * 展示每日任务
     *
     * @param dailyTasks 每日任务列表
     */
    private void populateDailyTasks(List<Tasks.DailyTask> dailyTasks) {
        List<DailyTaskItem> taskItems = new ArrayList<>();
        int size = dailyTasks.size();
        // clearItems followed by addItems at 0 replaces the whole list, and notifyDataSetChanged
        // redraws every row.
        adapter.clearItems();
        for (int i = 0; i < size; i++) {
            final Tasks.DailyTask dailyTask = dailyTasks.get(i);
            DailyTaskItem item = new DailyTaskItem(dailyTask, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // Position and type are read from tags on the clicked view and parsed from
                    // their string form. Type 0 claims, 1 goes to the task's screen, and 2 only
                    // shows a toast.
                    int position = Integer.parseInt(v.getTag(R.id.tag_position).toString());
                    int type = Integer.parseInt(v.getTag(R.id.tag_type).toString());
                    if (type == 0) {
                        // 领取每日任务奖励
                        claimDailyTask(dailyTask, position);
                    } else if (type == 1) {
                        // 去完成
                        String action = dailyTask.getAction();
                        Intent intent = new Intent();
                        // Actions are matched by substring, and the first match wins. For example,
                        // an action containing both _JS and _CG opens the song list with model 1,
                        // not the level screen.
                        if (action.contains("_JS")) {
                            intent.putExtra("model", 1);
                            intent.setClass(v.getContext(), SongTypeListActivity.class);
                            startActivity(intent);
                        } else if (action.contains("_JX")) {
                            intent.putExtra("model", 2);
                            intent.setClass(v.getContext(), SongTypeListActivity.class);
                            startActivity(intent);
                        } else if (action.equals("CHARGE")) {
                            intent.putExtra("model", 2);
                            intent.setClass(v.getContext(), StoreListActivity.class);
                            startActivityForResult(intent, 1000);
                        } else if (action.contains("BREAK_THROUGH") || action.contains("_CG")) {
                            intent.setClass(v.getContext(), LevelModelActivity1.class);
                            startActivity(intent);
                        } else if (action.contains("ARENA")) {
                            // An action that matches none of these tests does nothing.
                            ArenaMenuActivity.start(v.getContext());
                        }
                    } else if (type == 2) {
                        // 已领取
                        Toast.makeText(getContext(), "您已经领取该任务奖励!", Toast.LENGTH_LONG).show();
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            taskItems.add(item);
        }

        adapter.addItems(0, taskItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * 获得评论好评领取丰厚奖励的活动记录
     */
    private void loadCommentRecord() {
        // Runs at the end of renderTasks, so every task load also refreshes the review row.
        showLoading();
        JsonParams jsonParams = JsonParams
                .create()
                .putObject("user_id", App.getInstance().getUser().getId())
                .putString("version", getPackageInfo().versionName);
        Api.createService(ApiService.class).getCommentRecord(jsonParams.toEncryptedString()).enqueue(new BaseCallback<CommentRecord>() {
            @Override
            protected void onSuccess(CommentRecord commentRecord) {
                if (!isAdded()) return;
                renderCommentRecord(commentRecord);
                hideLoading();
            }

            @Override
            protected void onError(Call<CommentRecord> call, HttpResult httpResult) {
                hideLoading();
            }
        });
    }

    private void renderCommentRecord(CommentRecord commentRecord) {
        commentDesc.setText(commentRecord.getDes());
        // Only the first award entry is shown, as name x count.
        CommentRecord.AwardBean sampleAward = commentRecord.getAward().get(0);
        commentAward.setText("奖励：" + sampleAward.getProp_name() + "x" + sampleAward.getNumber());
        // Three states: a null status shows go, isAward 1 shows claim, and isAward 2 shows
        // claimed. Any other combination leaves the row as it was.
        if (commentRecord.getStatus() == null) {
            commentStatus.setBackgroundResource(0);
            commentStatus.setText("前往>");
            commentStatus.setClickable(true);
            commentStatus.setTextColor(getResources().getColor(R.color.dialog_title_textcolor));
            commentStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // Clearing the flag and recording the time arms the restart handler, which
                    // then reloads the record on a restart event that comes more than ten seconds
                    // later.
                    readyToRefresh = false;
                    MarketUtil.openMarket();
                    lastGoTimeMillis = System.currentTimeMillis();
                    Log.d("AwdardActivity: ", String.valueOf(lastGoTimeMillis));
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else if (commentRecord.getIsAward() == 1) {
            // A set flag keeps the restart handler from asking the server again while the reward
            // is claimable or already claimed.
            readyToRefresh = true;
            commentStatus.setBackgroundResource(R.drawable.btn_bg_porp_buy);
            commentStatus.setText("领取");
            commentStatus.setClickable(true);
            commentStatus.setTextColor(getResources().getColor(R.color.white));
            commentStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    claimCommentAward();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else if (commentRecord.getIsAward() == 2) {
            readyToRefresh = true;
            commentStatus.setBackgroundResource(0);
            commentStatus.setText("已领取");
            // The row is made not clickable here, yet it is still given a listener that shows a
            // toast.
            commentStatus.setClickable(false);
            commentStatus.setTextColor(getResources().getColor(R.color.alpha_60));
            commentStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    Toast.makeText(getContext(), "您已经领取该任务奖励!", Toast.LENGTH_SHORT).show();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    private void registerRefreshListeners() {
        // 去好评后的刷新逻辑
        rxBus.subscribe("tag_award_onrestart", new Action1<String>() {
            @Override
            public void call(String tag) {
                long now = System.currentTimeMillis();
                // For example, if the user taps go and comes back 15 s later, 15000 > 10000 and
                // the flag is false, so the record is reloaded. If the user comes back within 10
                // s, nothing happens and the flag stays false, so a later restart can still
                // trigger the reload.
                if (now - lastGoTimeMillis > 10 * 1000 && !readyToRefresh) {
                    reloadCommentRecord();
                }
            }
        });

        // 收到刷新通知后重新加载任务
        rxBus
                .subscribe("tag_award_refresh", new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Reloads everything, including the review record, which renderTasks
                        // requests again.
                        loadTasks();
                    }
                });
    }

    /**
     * Any exception during the lookup is printed and null is returned. Callers read versionName
     * from the result directly.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            PackageManager pm = getContext().getPackageManager();
            pi = pm.getPackageInfo(getContext().getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 从好评页面返回后，再次请求评论记录并刷新展示
     */
    private void reloadCommentRecord() {
        showLoading();
        JsonParams jsonParams = JsonParams
                .create()
                .putObject("user_id", App.getInstance().getUser().getId())
                .putString("version", getPackageInfo().versionName);
        // Calls addCommentRecord instead of getCommentRecord, then renders the response the same
        // way as the first load.
        Api
                .createService(ApiService.class)
                .addCommentRecord(jsonParams.toEncryptedString())
                .enqueue(new BaseCallback<CommentRecord>() {
                    @Override
                    protected void onSuccess(CommentRecord commentRecord) {
                        if (!isAdded()) return;
                        renderCommentRecord(commentRecord);
                        hideLoading();
                    }

                    @Override
                    protected void onError(Call<CommentRecord> call, HttpResult httpResult) {
                        hideLoading();
                    }
                });
    }

    /**
     * 领取评论好评领取丰厚奖励
     */
    private void claimCommentAward() {
        showLoading();
        JsonParams jsonParams = JsonParams.create();
        jsonParams.putObject("user_id", App.getInstance().getUser().getId());
        jsonParams.putString("version", getPackageInfo().versionName);
        Api.createService(ApiService.class).awardComment(jsonParams.toEncryptedString()).enqueue(new BaseCallback<CommentAward>() {
            @Override
            protected void onSuccess(CommentAward commentAward) {
                if (!isAdded()) return;
                hideLoading();
                // The amount in the toast is fixed text, while the gold total comes from the
                // response.
                Toast.makeText(getContext(), "感谢您对我们的大力支持，50金币已赠送。现有金币:" + commentAward.getMoney().getGold(), Toast.LENGTH_LONG).show();
                // Switches the row to claimed on the device, without reloading the record. The
                // flag stays set, so restarts do not reload it either.
                readyToRefresh = true;
                commentStatus.setBackgroundResource(0);
                commentStatus.setText("已领取");
                commentStatus.setClickable(false);
                commentStatus.setTextColor(getResources().getColor(R.color.alpha_60));
                commentStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        Toast.makeText(getContext(), "您已经领取该奖励", Toast.LENGTH_SHORT).show();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }

            @Override
            protected void onError(Call<CommentAward> call, HttpResult httpResult) {
                hideLoading();
            }
        });
    }

    /**
     * 领取每日任务奖励
     *
     * @param dailyTask 每日任务
     */
    private void claimDailyTask(final Tasks.DailyTask dailyTask, final int position) {
        // No loading indicator is shown for this request. The action and target tell the server
        // which task to claim.
        JsonParams jsonParams = JsonParams.create();
        jsonParams.putObject("user_id", App.getInstance().getUser().getId());
        jsonParams.putString("action", dailyTask.getAction());
        jsonParams.putInt("target", dailyTask.getTarget());
        Api.createService(ApiService.class).awardTask(jsonParams.toEncryptedString()).enqueue(new BaseCallback<MyProp>() {
            @Override
            protected void onSuccess(MyProp myProp) {
                if (!isAdded()) return;
                SoundPlayer.playEffect(getContext(), 2);
                Toast.makeText(getContext(), "恭喜您！已领取任务奖励", Toast.LENGTH_LONG).show();
                // Marks the item claimed and redraws its row at once. loadTasks then fetches fresh
                // data, which rebuilds the whole list, the bar and the boxes.
                dailyTask.setStatus(2);
                adapter.notifyItemChanged(position);
                loadTasks();
            }

            @Override
            protected void onError(Call<MyProp> call, HttpResult httpResult) {

            }
        });
    }

    /**
     * 展示宝箱奖励弹窗，点击后领取该奖励
     *
     * @param award 奖励
     */
    private void showActivityAwardDialog(final Tasks.ActivityTask.ActivityAwardList award) {
        // The dialog gets the computed status and a click handler that claims this award.
        int status = DailyTaskItem.computeStatus(award.getStatus(), award.getProgress(), award.getTarget());
        DialogUtils.showAwardDialog(getContext(), award.getAward(), status, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                claimActivityAward(award);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * 点击开宝箱的操作
     *
     * @param award 奖励
     */
    private void claimActivityAward(final Tasks.ActivityTask.ActivityAwardList award) {
        JsonParams jsonParams = JsonParams.create();
        jsonParams.putObject("user_id", App.getInstance().getUser().getId());
        jsonParams.putString("action", award.getAction());
        jsonParams.putInt("target", award.getTarget());
        // Uses the same endpoint as the daily task claim, keyed by the award's action and target.
        Api.createService(ApiService.class).awardTask(jsonParams.toEncryptedString()).enqueue(new BaseCallback<MyProp>() {
            @Override
            protected void onSuccess(MyProp myProp) {
                // Money is saved and shown only when the response includes it.
                if (myProp.getMoney() != null) {
                    // Saving happens before the isAdded check, so the money is stored even when
                    // the fragment is gone.
                    FileUserStore.getInstance().saveMoney(myProp.getMoney());
                }
                if (!isAdded()) return;
                SoundPlayer.playEffect(getContext(), 2);
                if (myProp.getMoney() != null) {
                    Toast.makeText(getContext(), getString(R.string.activity_award_get_msg, myProp.getMoney().getDiamond(), myProp.getMoney().getGold()), Toast.LENGTH_LONG).show();
                }
                // Reloading redraws the boxes and the bar from the server's updated task data.
                loadTasks();
            }

            @Override
            protected void onError(Call<MyProp> call, HttpResult httpResult) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with ButterKnife.bind in onCreateView and nulls every bound view field.
        ButterKnife.unbind(this);
    }

    /**
     * Picked by node index in populateProgressNodes. Both arrays hold five entries and share the
     * same last icon.
     */
    private Integer[] openBoxIcons = {
            R.drawable.icon_open_box_20,
            R.drawable.icon_open_box_40,
            R.drawable.icon_open_box_80,
            R.drawable.icon_open_box_120,
            R.drawable.icon_box_over
    };

    private Integer[] closeBoxIcons = {
            R.drawable.icon_close_box_20,
            R.drawable.icon_close_box_40,
            R.drawable.icon_close_box_80,
            R.drawable.icon_close_box_120,
            R.drawable.icon_box_over
    };

    /**
     * Starts true, so restart events do nothing until the go button clears it.
     */
    private boolean readyToRefresh = true;

}
