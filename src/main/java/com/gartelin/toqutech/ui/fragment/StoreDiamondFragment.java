/*
 * Lists goods priced in rmb and pays for the checked one through wechat or alipay, then records
 * the charge with the server. loadProps keeps the goods in propList, and showProps adds one
 * DiamondPropItem per good plus a footer holding the two pay buttons. A pay button sends the
 * checked prop to PayManager. On success the bill is queried, and a bill with result code 0 is
 * recorded through recordCharge, after which the returned user is saved and its money is passed to
 * the host's ResultListener.
 */
package com.gartelin.toqutech.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCBillOrder;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCQueryBillResult;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.listener.ResultListener;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.Prop;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.payment.PayManager;
import com.gartelin.toqutech.ui.adapter.AnimatedFlexibleAdapter;
import com.gartelin.toqutech.ui.adapter.item.DiamondPropItem;
import com.gartelin.toqutech.ui.adapter.item.PayFooterItem;
import com.gartelin.toqutech.util.StringUtil;
import com.gartelin.toqutech.util.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import retrofit2.Call;

/**
 * 钻石兑换fragment
 */
public class StoreDiamondFragment extends BaseFragment implements PayManager.PayCallback, FlexibleAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private AnimatedFlexibleAdapter adapter;
    private PayManager paymentManager;
    /**
     * Set by onItemClick; pay itself reads the selection from propList through getSelectedProp.
     */
    private Prop selectedProp;
    /**
     * The adapter rows are built from the elements of this list; it is null after a failed load,
     * which makes getSelectedProp return null.
     */
    private List<Prop> propList;
    /**
     * Set in onAttach when the host implements ResultListener and cleared in onDetach, so a
     * recharge reply that arrives after detaching reports to no one.
     */
    private ResultListener<Users.Money> listener;

    public static StoreDiamondFragment newInstance() {
        StoreDiamondFragment fragment = new StoreDiamondFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ResultListener) {
            listener = (ResultListener<Users.Money>) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because it creates the adapter that showProps fills and sets up
        // the payment manager.
        initView();
        loadProps();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_diamond, container, false);
        return view;
    }

    private void initView() {
        adapter = new AnimatedFlexibleAdapter<>(getActivity());
        // Looked up in the activity's view tree, so the host layout must hold d_recyclerview.
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.d_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.addListener(this);
        initPaymentManager();
    }

    private void initPaymentManager() {
        paymentManager = new PayManager(getContext());
        paymentManager.setCallback(this);
        // progressDialog comes from BaseFragment. It cannot be cancelled, so it stays until
        // hideLoading in onPayMessage, in onQueryResult or in the recharge reply.
        progressDialog.setMessage("处理中，请稍候...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
    }

    /**
     * Only goods with pay_type rmb and status 1 are requested, and the body is encrypted by
     * Api.encryptParams.
     */
    private void loadProps() {
        JsonParams params = JsonParams.create();
        params.putString("pay_type", "rmb");
        params.putInt("status", 1);
        Call<List<Prop>> call = Api.createService(ApiService.class).getGoodList(Api.encryptParams(params));
        call.enqueue(new BaseCallback<List<Prop>>() {
            @Override
            protected void onSuccess(List<Prop> data) {
                propList = data;
                showProps(data);
            }

            @Override
            protected void onError(Call<List<Prop>> call, HttpResult result) {
                if (result.getRet() == 2000) {
                    ToastUtil.showToast(result.getMsg());
                }
                propList = null;
            }
        });
    }

    private void showProps(List<Prop> data) {
        if (StringUtil.isNotEmpty(data)) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                // Each pass marks the first element as checked, so before any tap the first good
                // is the one getSelectedProp returns. Rows go in at i + 1, one place after their
                // index.
                Prop item = data.get(0);
                item.setCheck_status(1);
                adapter.addItem(i + 1, new DiamondPropItem(data.get(i), size, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // A tap on the row's own listener clears every DiamondPropItem's check,
                        // then checks the prop held in the view's tag and redraws all rows.
                        clearSelection();
                        ((Prop) v.getTag()).setCheck_status(1);
                        adapter.notifyDataSetChanged();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }));
            }
        }
        // The footer is added even when no goods came back, at one past the current item count, so
        // the pay buttons always follow the goods.
        PayFooterItem footerItem = new PayFooterItem(payTypeClickListener);
        adapter.addItem(adapter.getItemCount() + 1, footerItem);
    }

    /**
     * Sets check_status 0 on the prop of every DiamondPropItem and skips the footer and any other
     * item type.
     */
    private void clearSelection() {
        if (StringUtil.isNotEmpty(adapter.getItems())) {
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                if (adapter.getItem(i) instanceof DiamondPropItem) {
                    DiamondPropItem item = (DiamondPropItem) adapter.getItem(i);
                    item.getProp().setCheck_status(0);
                }
            }
        }
    }

    /**
     * Returns the first prop in propList with check_status 1, or null when the list is null, empty
     * or has none checked.
     */
    private Prop getSelectedProp() {
        if (StringUtil.isNotEmpty(propList)) {
            for (Prop prop : propList) {
                if (prop.getCheck_status() == 1) {
                    return prop;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onItemClick(int position) {
        if (adapter.getItem(position) instanceof DiamondPropItem) {
            clearSelection();
            DiamondPropItem item = (DiamondPropItem) adapter.getItem(position);
            selectedProp = item.getProp();
            selectedProp.setCheck_status(1);
            adapter.notifyDataSetChanged();
        }

        return false;
    }

    private View.OnClickListener payTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // The pay buttons are told apart by view id, and other ids do nothing.
            switch (v.getId()) {
                case R.id.wechatpay:
                    pay("wechat");
                    break;
                case R.id.alipay:
                    pay("alipay");
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    private void pay(String payType) {
        progressDialog.show();
        Prop selectedProp = getSelectedProp();
        if (selectedProp != null) {
            // The price is multiplied by 100 and truncated to an int, so a price of 6.0 is sent as
            // 600.
            int price = (int) (selectedProp.getPrice() * 100);
            String propName;
            // A present that is null, empty or "0" leaves the bare prop name; otherwise the
            // present is appended to the name after a connector word.
            if (selectedProp.getPresent() != null && !"".equals(selectedProp.getPresent()) && !"0".equals(selectedProp.getPresent())) {
                propName = selectedProp.getProp_name() + " 送 " + selectedProp.getPresent();
            } else {
                propName = selectedProp.getProp_name();
            }
            if (payType.equals("wechat")) {
                paymentManager.payByWechat(price, propName, selectedProp.getProp_id());
            } else {
                paymentManager.payByAlipay(price, propName, selectedProp.getProp_id());
            }
        }
    }

    @Override
    public void onPaySuccess(BCPayResult result) {
        // The bill is queried by the id in the pay result before anything is recorded. The reply
        // is cast to BCQueryBillResult, so queryBill must hand back that type.
        paymentManager.queryBill(result.getId(), new BCCallback() {
            @Override
            public void done(BCResult result) {
                BCQueryBillResult queryBillResult = (BCQueryBillResult) result;
                onQueryResult(queryBillResult);
            }
        });
    }

    @Override
    public void onPayMessage(String msg) {
        // Any message from PayManager ends the wait, and the message text is not shown here.
        hideLoading();
    }

    private void onQueryResult(BCQueryBillResult result) {
        int resultCode = result.getResultCode();
        // Only result code 0 records the charge, with the bill number sent as transaction_id; any
        // other code just hides the dialog.
        if (resultCode == 0) {
            BCBillOrder bill = result.getBill();
            JsonParams params = JsonParams.create();
            // Logs the diamond balance before the charge is recorded, so the stored user's money
            // must not be null here.
            Log.d("GUESS_MUSSIC", "开始充值:" + App.getInstance().getUser().getMoney().getDiamond());
            params.putString("user_id", App.getInstance().getUser().getId());
            params.putString("transaction_id", bill.getBillNum());
            Call<Users> call = Api.createService(ApiService.class).recordCharge(params.toEncryptedString());
            call.enqueue(new BaseCallback<Users>() {
                @Override
                protected void onSuccess(Users data) {
                    if (data != null) {
                        // The returned user replaces the stored one before its money is handed to
                        // the host listener.
                        FileUserStore.getInstance().saveUser(data);
                        Toast.makeText(getContext(), "充值成功", Toast.LENGTH_SHORT).show();
                        Log.d("GUESS_MUSSIC", "充值成功:" + data.getMoney().getDiamond());
                        hideLoading();
                        if (listener != null) {
                            listener.onResult(data.getMoney());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                protected void onError(Call<Users> call, HttpResult result) {
                    // A failed record shows a fixed failure toast rather than the server's
                    // message.
                    ToastUtil.showToast("充值失败");
                    hideLoading();
                }
            });

        } else {
            hideLoading();
        }

    }

}
