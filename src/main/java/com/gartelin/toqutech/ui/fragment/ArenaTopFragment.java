/*
 * Shows the arena ranking for one game mode in a RecyclerView. The view is inflated in
 * onCreateView. onActivityCreated then configures the list and sends the rank request with the
 * user's id, and each rank in the answer becomes an ArenaRankItem. The fragment registers itself
 * as the item click listener.
 */
package com.gartelin.toqutech.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.model.Arena;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.ui.adapter.AnimatedFlexibleAdapter;
import com.gartelin.toqutech.ui.adapter.decoration.SpacingItemDecoration;
import com.gartelin.toqutech.ui.adapter.item.ArenaRankItem;
import com.gartelin.toqutech.util.ToastUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import retrofit2.Call;

/**
 * @Description 竞技排行榜Fragment
 */
public class ArenaTopFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener {

  private int gameMode;
  private AnimatedFlexibleAdapter<ArenaRankItem> adapter;
  private RecyclerView recyclerView;
  /**
   * Kept from onCreateView so that initViews can find the list once the view exists.
   */
  private View rootView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after onCreateView, so rootView is already inflated when initViews looks up the list.
    initViews();
  }

  private void initViews() {
    // Arguments are read without a null check, so the fragment must be given an arguments Bundle
    // before it is attached.
    gameMode = getArguments().getInt("game_model");
    adapter = new AnimatedFlexibleAdapter<>(getActivity());
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.addItemDecoration(new SpacingItemDecoration(10));
    recyclerView.setHasFixedSize(true);
    // With the view cache at 0, rows that leave the screen go straight to the recycled pool and
    // are bound again when they come back.
    recyclerView.setItemViewCacheSize(0);
    recyclerView.setBackgroundResource(R.color.alpha);
    recyclerView.setAdapter(adapter);
    // Registered so that onItemClick below receives taps on rows.
    adapter.addListener(this);
    loadRanks();
  }

  private void loadRanks() {
    JsonParams params = JsonParams.create();
    params.putString("user_id", App.getInstance().getUser().getId());
    // The encrypted parameters carry only the user id.
    Api.createService(ApiService.class).getArenaRank(params.toEncryptedString()).enqueue(new BaseCallback<Arena>() {
      @Override
      protected void onSuccess(Arena arena) {
        // Items are appended to whatever the adapter already holds. loadRanks runs once per
        // initViews.
        for (Arena.Ranks ranks : arena.getRanks()) {
          adapter.addItem(new ArenaRankItem(ranks));
        }
        adapter.notifyDataSetChanged();
      }

      @Override
      protected void onError(Call<Arena> call, HttpResult result) {
        // Only ret 2000 shows the server's message. Other failures leave the list empty with no
        // notice.
        if (result.getRet() == 2000) {
          ToastUtil.showToast(result.getMsg());
        }
      }
    });
  }

  /**
   * Returns false for every position and does nothing else.
   */
  @Override public boolean onItemClick(int position) {
    return false;
  }
}
