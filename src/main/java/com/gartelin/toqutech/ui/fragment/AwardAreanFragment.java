/*
 * Shows the current user's arena awards in a list and lets each one be claimed. onCreateView binds
 * the views, and onViewCreated builds the adapter and requests the award list. A successful answer
 * replaces the list with one item per award. Clicking an item claims that award, and once the
 * claim succeeds the list is requested again so it matches the server's state.
 */
package com.gartelin.toqutech.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.model.ArenaAward;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.MyProp;
import com.gartelin.toqutech.tools.SoundPlayer;
import com.gartelin.toqutech.ui.adapter.AnimatedFlexibleAdapter;
import com.gartelin.toqutech.ui.adapter.item.AwardItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class AwardAreanFragment extends BaseFragment {

    public static AwardAreanFragment newInstance() {
        AwardAreanFragment fragment = new AwardAreanFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Bind(R.id.recyclerview)
    RecyclerView recyclerview;

    private AnimatedFlexibleAdapter<AwardItem> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_award_arean, container, false);
        // Binding must happen here, before onViewCreated calls initRecyclerView, since
        // recyclerview is only set by the binder.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
        loadAwards();
    }

    private void initRecyclerView() {
        adapter = new AnimatedFlexibleAdapter<>(getActivity());
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerview.setLayoutManager(llm);
        recyclerview.setAdapter(adapter);
    }

    private void loadAwards() {
        showLoading();
        JsonParams params = JsonParams.create();
        // Requires a logged-in user, since the user id is read from the app's current user.
        params.putObject("user_id", App.getInstance().getUser().getId());

        Api.createService(ApiService.class).getAwardList(params.toEncryptedString()).enqueue(new BaseCallback<List<ArenaAward>>() {
            @Override
            protected void onSuccess(List<ArenaAward> data) {
                showAwards(data);
                hideLoading();
            }

            @Override
            protected void onError(Call<List<ArenaAward>> call, HttpResult result) {
                // Only a result code of 2000 empties the list; other errors leave the items
                // currently shown.
                if (result.getRet() == 2000) {
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                }
                // The loading indicator is hidden on the error path as well as on the success
                // path.
                hideLoading();
            }
        });
    }

    /**
     * Rebuilds the whole list: old items are cleared, and each award becomes a new item inserted
     * at the top in server order. An empty list leaves the adapter empty.
     */
    private void showAwards(final List<ArenaAward> awards) {
        List<AwardItem> items = new ArrayList<>();
        int len = awards.size();

        adapter.clearItems();
        for (int i = 0; i < len; i++) {
            final ArenaAward award = awards.get(i);
            // Each listener captures its own award, so a click claims the award shown in that row.
            AwardItem item = new AwardItem(award, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    receiveAward(award);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            items.add(item);
        }
        adapter.addItems(0, items);
        adapter.notifyDataSetChanged();
    }

    private void receiveAward(final ArenaAward award) {
        JsonParams params = JsonParams.create();
        params.putObject("award_id", award.getId());

        Api.createService(ApiService.class).claimAward(params.toEncryptedString()).enqueue(new BaseCallback<MyProp>() {
            @Override
            protected void onSuccess(MyProp data) {
                // Left before the answer: there is no context to play or show in.
                if (!isAdded()) return;
                SoundPlayer.playEffect(getContext(), 2);
                Toast.makeText(getContext(), "恭喜您！已领取任务奖励", Toast.LENGTH_LONG).show();
                // Reloading after a claim refreshes the awards from the server instead of editing
                // the clicked item locally.
                loadAwards();
            }

            @Override
            protected void onError(Call<MyProp> call, HttpResult result) {

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view reference when the view goes away; the adapter field is kept.
        ButterKnife.unbind(this);
    }
}
