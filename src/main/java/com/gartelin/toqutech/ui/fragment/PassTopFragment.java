/*
 * Shows the pass ranking for the current user. Once the view exists, initRecyclerView wires an
 * adapter to a RecyclerView looked up in the host activity, and loadRankData sends the user's id,
 * encrypted, to getPassRank. A successful reply hands the user's own entry to the host when it
 * implements ResultListener and adds each ranked entry as a PassTopItem. Either reply closes the
 * base class's loadingDialog when it exists.
 */
package com.gartelin.toqutech.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.listener.ResultListener;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.PassWeekTop;
import com.gartelin.toqutech.ui.adapter.AnimatedFlexibleAdapter;
import com.gartelin.toqutech.ui.adapter.decoration.SpacingItemDecoration;
import com.gartelin.toqutech.ui.adapter.item.PassTopItem;
import com.gartelin.toqutech.util.StringUtil;
import com.gartelin.toqutech.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class PassTopFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private AnimatedFlexibleAdapter<PassTopItem> adapter;
    /**
     * Set in onAttach only when the host context implements ResultListener; otherwise the user's
     * own rank is not reported.
     */
    private ResultListener<PassWeekTop.MineTop> listener;

    public static PassTopFragment newInstance() {
        PassTopFragment fragment = new PassTopFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * initRecyclerView must run before loadRankData, because the reply handler adds rows to the
     * adapter it creates.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
        loadRankData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ResultListener) {
            listener = (ResultListener<PassWeekTop.MineTop>) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_prop, container, false);
        return view;
    }

    /**
     * The list view is looked up in the activity rather than in the inflated fragment layout, so
     * the activity's view tree must contain p_recyclerview by the time onViewCreated runs.
     */
    protected void initRecyclerView() {
        adapter = new AnimatedFlexibleAdapter<>(getActivity());
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.p_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundResource(R.color.alpha);
        recyclerView.addItemDecoration(new SpacingItemDecoration(10));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A JSONException is only printed, and the object is still encrypted, then without user_id.
     */
    private String buildRequestJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", App.getInstance().getUser().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Api.encryptParams(jsonObject);
    }

    private void loadRankData() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        ApiService apiService = Api.createService(ApiService.class);
        Call<PassWeekTop> call = apiService.getPassRank(buildRequestJson());
        call.enqueue(new BaseCallback<PassWeekTop>() {
            @Override
            protected void onSuccess(PassWeekTop data) {
                // Left before the answer: neither the old host nor its window take it.
                if (!isAdded()) return;
                if (listener != null) {
                    listener.onResult(data.getMine());
                }
                showRankList(data.getList());
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            protected void onError(Call<PassWeekTop> call, HttpResult result) {
                if (!isAdded()) return;
                // Only ret 2000 shows the server message.
                if (result.getRet() == 2000) {
                    ToastUtil.showToast(result.getMsg());
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Null or empty data changes nothing. Otherwise rows are appended, or replace the list when
     * the adapter reports refreshing, and lastPage records whether fewer rows than a page came
     * back; no later page is requested here.
     */
    private void showRankList(List<PassWeekTop.PassTop> data) {
        if (StringUtil.isNotEmpty(data)) {
            int size = data.size();
            boolean lastPage = data.size() < adapter.getPageSize();
            adapter.setLastPage(lastPage);
            if (adapter.isRefreshing())
                adapter.clearItems();
            for (int i = 0; i < size; i++) {
                PassWeekTop.PassTop source = data.get(i);
                adapter.addItem(new PassTopItem(source));
            }
            adapter.notifyDataSetChanged();
        }
    }

}
