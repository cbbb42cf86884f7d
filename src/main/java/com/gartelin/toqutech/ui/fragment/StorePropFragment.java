/*
 * Lists the props sold for diamonds and buys them. onViewCreated builds the adapter and calls
 * loadProps, whose callback fills the list through showProps. Each row's price button runs
 * buyClickListener, which asks for a count and hands it to buyProp. buyProp shows the shared
 * loading dialog and sends the user, prop and count. On success it saves the returned user and
 * reports its money to the host activity when that activity implements ResultListener. The adapter
 * must exist before the list answer arrives, which the call order in onViewCreated ensures.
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
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.listener.OptionListener;
import com.gartelin.toqutech.listener.ResultListener;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.Prop;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.tools.DialogUtils;
import com.gartelin.toqutech.ui.adapter.AnimatedFlexibleAdapter;
import com.gartelin.toqutech.ui.adapter.item.HeaderItem;
import com.gartelin.toqutech.ui.adapter.item.StorePropItem;
import com.gartelin.toqutech.util.ToastUtil;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

import retrofit2.Call;

/**
 * 道具商店fragment: the props sold for diamonds, under one header. Buying asks for a number,
 * spends diamonds on the server (prop/buy) and stores the user it returns; the host gets the new
 * money.
 */
public class StorePropFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private AnimatedFlexibleAdapter<AbstractFlexibleItem> adapter;
    /**
     * Set only in onAttach when the host implements ResultListener, and cleared in onDetach, so a
     * purchase answered after detach reports to nobody. The cast is unchecked, so the host's type
     * argument is taken to be Users.Money.
     */
    private ResultListener<Users.Money> listener;

    /**
     * The arguments are an empty Bundle; the fragment takes no parameters.
     */
    public static StorePropFragment newInstance() {
        StorePropFragment fragment = new StorePropFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ResultListener) {
            listener = (ResultListener<Users.Money>) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_prop, container, false);
        // Kept for onViewCreated, which attaches the layout manager and the adapter to it.
        recyclerView = (RecyclerView) view.findViewById(R.id.p_recyclerview);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter per view, so re-creating the view starts from an empty list and loads the
        // props again.
        adapter = new AnimatedFlexibleAdapter<>(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        loadProps();
    }

    private void loadProps() {
        JsonParams params = JsonParams.create();
        // Filters the list to diamond-priced props with status 1; all parameters travel as one
        // encrypted string.
        params.putString("pay_type", "diamond");
        params.putInt("status", 1);
        Call<List<Prop>> call = Api.createService(ApiService.class).getGoodList(params.toEncryptedString());
        call.enqueue(new BaseCallback<List<Prop>>() {
            @Override
            protected void onSuccess(List<Prop> data) {
                showProps(data);
            }

            @Override
            protected void onError(Call<List<Prop>> call, HttpResult result) {
                // Only ret 2000 shows the server's message; any other failure leaves the list
                // empty without a toast.
                if (result.getRet() == 2000) {
                    ToastUtil.showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * The header row, then one StorePropItem row per prop under it. An empty list goes to onError.
     */
    private void showProps(List<Prop> data) {
        // The header is passed to every StorePropItem so the rows sit under it as its section.
        HeaderItem header = new HeaderItem(getString(R.string.store_prop_header));
        adapter.addItem(header);
        for (Prop prop : data) {
            // Every row shares buyClickListener; which prop to buy comes from the clicked view's
            // tag, not from the listener.
            adapter.addItem(new StorePropItem(prop, header, buyClickListener));
        }
    }

    /**
     * The price button carries its prop in the tag (StorePropItem).
     */
    private View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Final so the dialog's callback can still use it after onClick has returned.
            final Prop prop = (Prop) v.getTag();
            DialogUtils.showPropNumberDialog(getContext(), new OptionListener() {
                @Override
                public void onSelect(int number) {
                    // Only a chosen number leads to a purchase; the reset, add and finish
                    // callbacks do nothing here.
                    buyProp(prop, number);
                }

                @Override
                public void onReset() {
                }

                @Override
                public void onAdd() {
                }

                @Override
                public void onFinish() {
                }
            });
        }
    };

    /**
     * The server checks and spends the diamonds; ret 1001 means there are not enough.
     */
    private void buyProp(Prop prop, int number) {
        // The dialog stays up until one of the two callbacks below hides it, so both paths call
        // hideLoading.
        showLoading();
        JsonParams params = JsonParams.create();
        // The user id comes from the user App holds, so a purchase needs a signed-in user.
        params.putString("user_id", App.getInstance().getUser().getId());
        params.putInt("prop_id", prop.getProp_id());
        params.putInt("number", number);
        Call<Users> call = Api.createService(ApiService.class).buyProp(params.toEncryptedString());
        call.enqueue(new BaseCallback<Users>() {
            @Override
            protected void onSuccess(Users data) {
                // Saved before hiding the dialog and notifying, so anything that reads the stored
                // user afterwards sees the new balance.
                FileUserStore.getInstance().saveUser(data);
                hideLoading();
                ToastUtil.showToast(R.string.store_buy_success);
                // Null when the host is not a ResultListener or the fragment has already detached.
                if (listener != null) {
                    listener.onResult(data.getMoney());
                }
            }

            @Override
            protected void onError(Call<Users> call, HttpResult result) {
                hideLoading();
                // Example: ret 1001 gives the not-enough-diamonds toast; ret 2000 or any other
                // code gives the generic failure toast.
                if (result.getRet() == 1001) {
                    ToastUtil.showToast(R.string.store_diamond_lack);
                } else {
                    ToastUtil.showToast(R.string.store_buy_failed);
                }
            }
        });
    }
}
