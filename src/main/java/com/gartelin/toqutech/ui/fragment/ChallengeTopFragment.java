package com.gartelin.toqutech.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.model.Arena;
import com.gartelin.toqutech.ui.adapter.AnimatedFlexibleAdapter;
import com.gartelin.toqutech.ui.adapter.decoration.SpacingItemDecoration;
import com.gartelin.toqutech.ui.adapter.item.ArenaRankItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * @Description 竞技排行榜Fragment
 */
public class ChallengeTopFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener {

  private int gameMode;
  private AnimatedFlexibleAdapter<ArenaRankItem> adapter;
  private RecyclerView recyclerView;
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
    recyclerView.setItemViewCacheSize(0);
    recyclerView.setBackgroundResource(R.color.alpha);
    recyclerView.setAdapter(adapter);
    adapter.addListener(this);
    loadRanks();
  }

  private void loadRanks() {

    //mock data
    int count = 5;
    for(int i=0;i<count;i++){
      Arena.Ranks ranks = new Arena.Ranks();
      ranks.setRank(i);
      ranks.setName("用户"+i);
      ranks.setScore(i*32397);
      adapter.addItem(new ArenaRankItem(ranks));
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * Returns false for every position and does nothing else.
   */
  @Override public boolean onItemClick(int position) {
    return false;
  }
}
