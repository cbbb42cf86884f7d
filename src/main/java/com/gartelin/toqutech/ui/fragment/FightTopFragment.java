/*
 * Shows a paged ranking list for one game mode and opens a detail screen for a tapped row.
 * onActivityCreated builds the adapter and then calls onRefresh, which sets the page on the
 * adapter. buildRequestBody then packs that page, the game mode and the current user id into an
 * encrypted body, and requestTopList sends it and hands the rows to showTopList. The loading flag
 * is shared by onRefresh, onLoadmore and both network callbacks, and stops the first two from
 * starting a request while one is pending.
 */
package com.gartelin.toqutech.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.util.StringUtil;
import com.gartelin.toqutech.util.ToastUtil;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.model.FightTop;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.ui.TopListActivity;
import com.gartelin.toqutech.ui.adapter.AnimatedFlexibleAdapter;
import com.gartelin.toqutech.ui.adapter.decoration.SpacingItemDecoration;
import com.gartelin.toqutech.ui.adapter.item.FightTopItem;
import com.liaoinstan.springview.widget.SpringView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 排行榜
 *
 */
public class FightTopFragment extends BaseFragment implements SpringView.OnFreshListener,FlexibleAdapter.OnItemClickListener {

  /**
   * Row last tapped; it is sent whole to TopListActivity as the "top" extra.
   */
  private FightTop selectedTop;
  private AnimatedFlexibleAdapter<FightTopItem> adapter;
  RecyclerView recyclerView;
  private SpringView springView;

  /**
   * Read from the "game_mode" argument in onActivityCreated; stays 0 when the fragment has no
   * arguments.
   */
  private int gameMode = 0;

  /**
   * True from the moment a request is started until either callback returns; onRefresh and
   * onLoadmore do nothing while it is set.
   */
  private boolean loading;

  /**
   * Puts the mode in the arguments bundle, so it is kept when the fragment is recreated;
   * onActivityCreated reads it back.
   */
  public static FightTopFragment newInstance(int gameMode) {
    FightTopFragment fragment = new FightTopFragment();
    Bundle args = new Bundle();
    args.putInt("game_mode", gameMode);
    fragment.setArguments(args);
    return fragment;
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_mine_list, container, false);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    springView = (SpringView) rootView.findViewById(R.id.springview);
    return rootView;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The adapter is created here and must exist before onRefresh runs at the end, since
    // buildRequestBody reads its page.
    adapter = new AnimatedFlexibleAdapter<>(getActivity());
    recyclerView.addItemDecoration(new SpacingItemDecoration(10));
    recyclerView.setHasFixedSize(true);
    recyclerView.setItemViewCacheSize(0);
    recyclerView.setBackgroundResource(R.color.alpha);
    // Pull gestures are turned off, but the spring view is still told to finish after each
    // request.
    springView.setEnable(false);
    recyclerView.setAdapter(adapter);
    adapter.addListener(this);
    if (getArguments() != null) {
      gameMode = getArguments().getInt("game_mode");
    }
    // Loads page 1 on start, unless the adapter already reports the last page.
    onRefresh();
  }

  /**
   * Builds {game_mode, page, user_id} and returns it encrypted by Api.encryptParams; if a put
   * fails, the stack trace is printed and the fields put so far are still sent.
   */
  private String buildRequestBody() {
    JSONObject object = new JSONObject();
    Users users = App.getInstance().getUser();
    try {
      object.put("game_mode", gameMode);
      object.put("page", adapter.getPage());
      object.put("user_id", users.getId());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return Api.encryptParams(object);
  }

  private void requestTopList(String body) {
    if (loadingView != null) {
      loadingView.showLoading();
    }
    // The page number is fixed in the body before the call, so the page set by onRefresh or
    // onLoadmore is the one requested.
    Api.createService(ApiService.class)
        .getMyScoreRank(body)
        .enqueue(new BaseCallback<List<FightTop>>() {
          @Override protected void onSuccess(List<FightTop> topList) {
            showTopList(topList);
            // Both callbacks clear loading; if either left it set, every later onLoadmore() or
            // onRefresh() would be ignored.
            loading = false;
            springView.onFinishFreshAndLoad();
            if (loadingView != null) {
              loadingView.hideLoading();
            }
          }

          @Override
          protected void onError(Call<List<FightTop>> call, HttpResult result) {
            // Only a result code of 2000 shows its message to the user; any other failure ends
            // silently, leaving the list as it was.
            if (result.getRet() == 2000) {
              ToastUtil.showToast(result.getMsg());
            }
            loading = false;
            springView.onFinishFreshAndLoad();
            if (loadingView != null) {
              loadingView.hideLoading();
            }
          }
        });
  }

  private void showTopList(List<FightTop> newTopList) {
    // An empty result leaves the list and the lastPage flag exactly as they were.
    if(StringUtil.isNotEmpty(newTopList)){
      int size = newTopList.size();
      // A page shorter than getPageSize() sets the lastPage flag, and onLoadmore() and onRefresh()
      // then skip the request.
      adapter.setLastPage((newTopList.size() < adapter.getPageSize()));   //没有下一页了
      // onRefresh() sets refreshing to true and onLoadmore() sets it to false, so a reload replaces
      // the old rows while a next-page load appends to them.
      if (adapter.isRefreshing()) {
        adapter.clearItems();
      }
      for (int i = 0; i < size; i++) {
        FightTop top = newTopList.get(i);
        adapter.addItem(new FightTopItem(top));
      }
      adapter.notifyDataSetChanged();  //刷新adapter
    }
  }

  /**
   * Opens TopListActivity with the tapped row's FightTop as the "top" extra.
   */
  @Override public boolean onItemClick(int position) {
    selectedTop = adapter.getItem(position).getFightTop();
    Intent intent  = new Intent(getContext(), TopListActivity.class);
    intent.putExtra("top",selectedTop);
    startActivity(intent);
    return false;
  }

  @Override
  public void onLoadmore() {
    if (!loading) {
      // loading is set before the last-page check and reset in its else branch, so the flag never
      // stays set without a request.
      this.loading = true;
      if (!adapter.isLastPage()) {
        adapter.setRefreshing(false);
        // Moves one page forward, e.g. from 2 to 3, before the body is built.
        adapter.setPage(adapter.getPage() + 1);
        requestTopList(buildRequestBody());
      } else {
        springView.onFinishFreshAndLoad();
        loading = false;
      }
    }
  }

  @Override
  public void onRefresh() {
    if (!loading) {
      // Unlike onLoadmore, loading is set only once a request is certain.
      if (!adapter.isLastPage()) {
        loading = true;
        adapter.setRefreshing(true);
        // The page restarts at 1, so the first page is requested again.
        adapter.setPage(1);
        requestTopList(buildRequestBody());
      } else {
        springView.onFinishFreshAndLoad();
        loading = false;
      }
    }
  }
}
