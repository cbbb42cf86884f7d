/*
 * Shows the small passes of one big pass as a five-column grid, keeps their lock, score and award
 * state up to date from bus events, and claims the big pass's award. The BigPass and its 0-based
 * parentPosition come in through the arguments. onActivityCreated then builds the adapter, fills
 * it from bigPass in list order and subscribes to "tag_update_level_status". Event handling and
 * the award reply change the SmallPass held by an adapter item and rebind only that position.
 * Adapter positions double as small-pass positions, so the item order set by loadSmallPasses has
 * to match getSmall_position().
 */
package com.gartelin.toqutech.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.util.Logger;
import com.gartelin.toqutech.util.ToastUtil;
import com.gartelin.toqutech.dao.SmallPassDao;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.event.LevelMenuEvent;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.model.BigPass;
import com.gartelin.toqutech.model.BigPass.SmallPass;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.MyProp;
import com.gartelin.toqutech.tools.DialogUtils;
import com.gartelin.toqutech.tools.SoundPlayer;
import com.gartelin.toqutech.ui.LevelModelActivity1;
import com.gartelin.toqutech.ui.adapter.AnimatedFlexibleAdapter;
import com.gartelin.toqutech.ui.adapter.item.LevelItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import retrofit2.Call;
import rx.functions.Action1;

/**
 * @desc 单个Fragment
 */
public class LevelMenuFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener {

  private RecyclerView recyclerView;
  private AnimatedFlexibleAdapter<LevelItem> adapter;
  /**
   * Compared against getBig_pass() - 1 of each event, so it is the 0-based index of this
   * fragment's big pass.
   */
  private int parentPosition;  //区别那个大关
  /**
   * Source of the grid's small passes and of the award string sent by requestAward.
   */
  private BigPass bigPass;
  private int selectedPosition;   //大关内的小关的位置

  /**
   * Both values go into the arguments bundle and are read back in onCreate.
   */
  public static LevelMenuFragment newInstance(BigPass bigPass, int parentPosition) {
    LevelMenuFragment fragment = new LevelMenuFragment();
    Bundle args = new Bundle();
    args.putParcelable("Level", bigPass);
    args.putInt("parentPosition", parentPosition);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      bigPass = getArguments().getParcelable("Level");
      parentPosition = getArguments().getInt("parentPosition");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_level_menu, container, false);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
    return rootView;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Order matters: the adapter must exist before items are added and before an event can reach
    // updatePassStatus.
    initAdapter();
    loadSmallPasses();
    registerStatusListener();
  }

  private void initAdapter() {
    adapter = new AnimatedFlexibleAdapter<>(getActivity());
    adapter.addListener(this);
    // Five cells per row.
    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),5));
    recyclerView.setHasFixedSize(true);
    recyclerView.setItemViewCacheSize(0);
    recyclerView.setAdapter(adapter);
  }

  private void loadSmallPasses() {
    // Item i of the adapter is element i of this list; the event handler and updatePassStatus
    // index items by getSmall_position(), so that value has to equal the list index.
    List<BigPass.SmallPass> smallPassList = bigPass.getSmall_pass();
    int count = smallPassList.size();
    for(int i=0;i<count;i++){
      SmallPass smallPass = smallPassList.get(i);
      LevelItem item = new LevelItem(smallPass);
      // A cell's own listener opens the award dialog with the pass's current award status,
      // separate from onItemClick, which starts the level.
      item.setListener(new LevelItem.LevelClickListener() {
        @Override
        public void onLevelClick(int position, SmallPass smallPass) {
          selectedPosition = position;
          showAwardDialog(smallPass, smallPass.getAward_status(),position);
        }
      });
      adapter.addItem(item);
    }
    adapter.notifyDataSetChanged();
  }

  private void registerStatusListener() {
    rxBus.subscribe("tag_update_level_status", new Action1() {
      @Override
      public void call(Object o) {
        handleEvent((LevelMenuEvent) o);
      }

      public void handleEvent(LevelMenuEvent event) {
        if (event.smallPassInfo != null) {
          SmallPass smallPass = event.smallPassInfo;
          // getBig_pass() is 1-based: big pass 2 gives index 1, so every instance receives the
          // event but only the one with parentPosition 1 updates the pass.
          int bigPassIndex = smallPass.getBig_pass() - 1;
          if (parentPosition == bigPassIndex) {
            updatePassStatus(smallPass.getSmall_position(),smallPass.getAward_status(),smallPass.getMaxScore());
          }
          // The next small pass is looked up by its number plus one. Only a locked one is
          // refreshed (unlocked), with a max score of 0 so that no score is written for it. The
          // last pass has no next one.
          SmallPass nextSmallPass = getSmallPass(smallPass.getSmall_pass() + 1);
          // The next pass may lie in another big pass; e.g. if it belongs to big pass 3, only the
          // instance with parentPosition 2 unlocks it.
          if (nextSmallPass != null && parentPosition == nextSmallPass.getBig_pass() - 1
              && adapter.getItem(nextSmallPass.getSmall_position()).getSmallPass().getStatus() == 0) {
            updatePassStatus(nextSmallPass.getSmall_position(),nextSmallPass.getAward_status(),0);
          }
        }
      }
    });
  }

  private void updatePassStatus(int small_position, int awardStatus, int max_score) {
    // Works on the SmallPass stored in the adapter item, not on the event's copy; only the award
    // status and score come from the arguments.
    SmallPass smallPass = adapter.getItem(small_position).getSmallPass();
    // A score of 0 means no new score, so both memory and the database entry (found by id) are
    // left alone.
    if (max_score != 0) {
      smallPass.setMaxScore(max_score);
      SmallPassDao smallPassDao = new SmallPassDao(getContext());
      smallPassDao.updateMaxScore(smallPass.getId(), max_score);
    }
    smallPass.setAward_status(awardStatus);
    // Status moves one step: 0 to 1, 1 to 2, and 2 stays 2; any other value is left unchanged.
    switch (smallPass.getStatus()) {  //该关的状态
      case 0:   //未开启
        smallPass.setStatus(1);
        break;
      case 1:
        smallPass.setStatus(2);
        break;
      case 2:   //已完成
        smallPass.setStatus(2);
        break;
    }
    // Both log lines describe the status after the step above.
    Logger.logError("关卡", getStatusText(smallPass));
    Logger.logError("箱子", getBoxText(smallPass));
    // Rebinds only this cell, so it redraws its new state.
    adapter.notifyItemChanged(small_position);
  }

  /**
   * Maps status 0, 1 and 2 to a fixed log text; any other status gives an empty string.
   */
  private String getStatusText(SmallPass smallPass) {
    String result = "";
    switch (smallPass.getStatus()) {  //该关的状态
      case 0:   //未开启
        result = "关卡"+"已经解锁";
        break;
      case 1:
        result = "关卡"+"未解锁哦";
        break;
      case 2:   //已完成
        result = "关卡"+"已经完成！";
        break;
    }
    return result;
  }

  /**
   * Same status mapping as getStatusText, with box texts; other statuses give an empty string.
   */
  private String getBoxText(SmallPass smallPass) {
    String result = "";
    switch (smallPass.getStatus()) {
      case 0:   //未开启
        result = "箱子"+"可以领取了！";
        break;
      case 1:
        result = "箱子"+"任务还未完成";
        break;
      case 2:   //已完成
        result = "箱子"+"奖励已经领取！";
        break;
    }
    return result;
  }

  /**
   * Looks the pass up in the database by its number, using the application context; the event
   * handler treats null as no such pass.
   */
  private SmallPass getSmallPass(int smallPass) {
    return new SmallPassDao(App.getAppContext())
        .findBySmallPass(smallPass);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * selectedPosition is overwritten here as well as in the cell listener.
   */
  @Override public boolean onItemClick(int position) {
    this.selectedPosition = position;
    SmallPass smallPass = adapter.getItem(position).getSmallPass();
    // Status 0 only shows a toast. Status 1 and 2 open the level, passing the small_pass number
    // minus one, e.g. pass 5 opens index 4. Other values do nothing.
    switch (smallPass.getStatus()){
      case 0:   //未开启
        ToastUtil.showToast("还没解锁哦");
        break;
      case 1:
      case 2:   //已完成
          LevelModelActivity1.start(getActivity(),smallPass.getSmall_pass()-1);
        break;
      default:
        break;
    }
    return false;
  }

  private void showAwardDialog(final SmallPass smallPass ,int awardStatus,final int position) {
    // The award status shown is the one read at tap time; the dialog button calls requestAward for
    // this pass and cell.
    DialogUtils.showAwardDialogWithTitle(getActivity(),
        getString(R.string.dialog_pass_title),
        smallPass.getAwardDetail(),
        awardStatus,
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            // The request runs between the trace enter and exit calls.
            NBSEventTraceEngine.onClickEventEnter(v, this);
            requestAward(smallPass,position);
            NBSEventTraceEngine.onClickEventExit();
          }
        });
  }

  private void requestAward(final SmallPass smallPass, final int position) {
    // The award string must contain at least one "_". For "x_y" the whole string goes as action
    // and "y" as target; without one, awards[1] throws. The award comes from bigPass, not from the
    // tapped small pass.
    String[] awards = bigPass.getAward().split("_");
    JsonParams params = JsonParams.create()
        .put("user_id", App.getInstance().getUser().getId())
        .put("action", bigPass.getAward())
        .put("target", awards[1]);
    Api.createService(ApiService.class)
        .awardBigPass(params.toEncryptedString())
        .enqueue(new BaseCallback<MyProp>() {
          @Override protected void onSuccess(MyProp myProp) {
            // Money is saved before the isAdded check, so the balance is stored even if the
            // fragment has left.
            if (myProp.getMoney() != null) {
              FileUserStore.getInstance().saveMoney(myProp.getMoney());
            }
            // Left before the answer: there is no activity to play or show in.
            if (!isAdded()) return;
            SoundPlayer.playEffect(getActivity(), 2);
            // Award status 2 is set on the tapped pass and its cell is redrawn.
            smallPass.setAward_status(2);
            adapter.notifyItemChanged(position);
            if (myProp.getMoney() != null) {
              ToastUtil.showToast(
                  getString(R.string.activity_award_get_msg, myProp.getMoney().getDiamond(),
                      myProp.getMoney().getGold()));
            }
          }

          // Failures show nothing and leave the award status as it was.
          @Override
          protected void onError(Call<MyProp> call, HttpResult result) {
          }
        });
  }
}
