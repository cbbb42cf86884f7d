/*
 * Lists song categories and lets the user buy or play one. typeid 0 lists the user's own
 * categories through getMySongTypes, and any other value lists that parent type through
 * getSongTypeList. onRefresh and onLoadmore share the adapter's page, refreshing and last-page
 * state, and the loading flag allows one list request at a time. A tap records selectedType and
 * selectedPosition for the later steps. A purchasable type goes through a confirm dialog to
 * buySongType; any other type fetches props, shows the rule dialog and, once useProp succeeds,
 * opens ImportSongTypeActivity.
 */
package com.gartelin.toqutech.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.gartelin.toqutech.listener.ActionListener;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.ParentType;
import com.gartelin.toqutech.model.Prop;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.tools.DialogUtils;
import com.gartelin.toqutech.ui.ImportSongTypeActivity;
import com.gartelin.toqutech.ui.StoreListActivity;
import com.gartelin.toqutech.ui.adapter.AnimatedFlexibleAdapter;
import com.gartelin.toqutech.ui.adapter.item.SongTypeItem;
import com.gartelin.toqutech.util.StringUtil;
import com.gartelin.toqutech.util.ToastUtil;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import retrofit2.Call;

public class MineSongFragment extends BaseFragment implements SpringView.OnFreshListener, FlexibleAdapter.OnItemClickListener {
    /**
     * RECHARGE and PROP_PAY pick which confirm callback showPayDialog attaches; any other value
     * shows no dialog.
     */
    private static final int RECHARGE = 1;
    private static final int PROP_PAY = 2;

    private AnimatedFlexibleAdapter<SongTypeItem> adapter;
    RecyclerView recyclerView;
    private SpringView springView;
    /**
     * True from the moment onRefresh or onLoadmore starts a request until requestList's callback
     * ends it, and while it is set both pulls are ignored.
     */
    private boolean loading;
    /**
     * 0 means the user's own categories; any other value is sent as parent_type to the full type
     * list.
     */
    private int typeId = 0;
    private ProgressDialog requestDialog;
    /**
     * Read from the host activity's intent, with 1 as the default; 1 and 2 choose the rule text
     * and the JS or JX action names in showUseDialog.
     */
    private int model;
    /**
     * Set by either click path before confirmPurchase; buySongType and useProp read it when their
     * replies arrive.
     */
    private ParentType.Type selectedType;
    private int selectedPosition;

    /**
     * The typeid argument is read back in onActivityCreated; without arguments typeId stays 0.
     */
    public static MineSongFragment newInstance(int typeId) {
        MineSongFragment fragment = new MineSongFragment();
        Bundle args = new Bundle();
        args.putInt("typeid", typeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        springView = (SpringView) view.findViewById(R.id.springview);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here, after the view exists, and it holds the page, page size,
        // refreshing and last-page state that the request and paging methods read.
        adapter = new AnimatedFlexibleAdapter<>(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(0);
        springView.setHeader(new DefaultHeader(getContext()));
        springView.setFooter(new DefaultFooter(getContext()));
        springView.setListener(this);
        recyclerView.setAdapter(adapter);
        adapter.addListener(this);

        if (getArguments() != null) {
            typeId = getArguments().getInt("typeid");
        }
        springView.callFresh();
        // First load: onRefresh() resets to page 1. The loading flag keeps a pull from starting a
        // second request while this one is in flight.
        onRefresh();
        requestDialog = new ProgressDialog(getContext());
        requestDialog.setMessage("Loading...");
        Intent intent = getActivity().getIntent();
        // Read after the first list request is queued; it is only needed once a row is tapped.
        model = intent.getIntExtra("model", 1);
    }

    /**
     * The page and page size come from the adapter, so setPage must run before this body is built
     * and encrypted.
     */
    private String buildListRequest() {
        JsonParams params = JsonParams.create();
        Users users = App.getInstance().getUser();
        params.putString("user_id", users.getId());
        params.putInt("parent_type", typeId);
        params.putInt("count", adapter.getPageSize());
        params.putInt("page", adapter.getPage());
        params.putInt("status", 1);
        return params.toEncryptedString();
    }

    private void requestList(String json) {
        ApiService apiService = Api.createService(ApiService.class);
        // typeId picks the endpoint: 0 calls getMySongTypes and any other value calls
        // getSongTypeList, both with the same encrypted body.
        Call<ParentType> call = typeId == 0 ? apiService.getMySongTypes(json) : apiService.getSongTypeList(json);
        call.enqueue(new BaseCallback<ParentType>() {

            @Override
            protected void onSuccess(ParentType data) {
                addItems(data.getData());
                // Both outcomes clear loading; otherwise onLoadmore() and onRefresh() would ignore
                // every later pull.
                loading = false;
                springView.onFinishFreshAndLoad();
            }

            @Override
            protected void onError(Call<ParentType> call, HttpResult result) {
                // Only ret 2000 shows the server's message; other errors just end the pull.
                if (result.getRet() == 2000) {
                    ToastUtil.showToast(result.getMsg());
                }
                // A next page that failed is asked for again on the next pull.
                if (!adapter.isRefreshing()) {
                    // For example, a failed request for page 3 sets the page back to 2, so the
                    // next onLoadmore asks for 3 again.
                    adapter.setPage(adapter.getPage() - 1);
                }
                loading = false;
                springView.onFinishFreshAndLoad();
            }

        });
    }

    /**
     * Null or empty data changes nothing, so lastPage keeps its previous value.
     */
    private void addItems(List<ParentType.Type> data) {
        if (StringUtil.isNotEmpty(data)) {
            int size = data.size();
            // A page shorter than the page size counts as the last one, and lastPage then stops
            // onLoadmore() from asking for more. For example, a page size of 10 with 7 rows returned
            // means no further page.
            boolean lastPage = data.size() < adapter.getPageSize();
            adapter.setLastPage(lastPage);
            Users users = App.getInstance().getUser();
            // Only onRefresh() turns refreshing on, so a refresh replaces the rows while
            // onLoadmore() appends to them.
            if (adapter.isRefreshing())
                adapter.clearItems();
            for (int i = 0; i < size; i++) {
                ParentType.Type item = data.get(i);
                // Rows from getMySongTypes get the current user's id, the same field buySongType
                // sets after a successful purchase.
                if (typeId == 0) {
                    item.setUser_id(users.getId());
                }
                adapter.addItem(new SongTypeItem(item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // The item view carries the type and its row position in its tags, and the
                        // position tag is parsed from its string form.
                        selectedType = (ParentType.Type) v.getTag(R.id.tag_type);
                        selectedPosition = Integer.parseInt(v.getTag(R.id.tag_position).toString());
                        confirmPurchase();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }));
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemClick(int position) {
        selectedPosition = position;
        selectedType = adapter.getItem(position).getType();
        confirmPurchase();
        return false;
    }

    private void confirmPurchase() {
        // 判断选择是否可免费游戏
        if (SongTypeItem.isPurchasable(selectedType)) {
            // Only pay_type "gold" or "diamond" shows a dialog, and any other value makes the tap
            // do nothing. The cost shown is pay_num followed by the currency word.
            if (selectedType.getPay_type().equals("gold")) {
                showPayDialog(PROP_PAY, getString(R.string.dialog_confirm_pay, (selectedType != null ? selectedType.getPay_num() + "金币" : "0金币")));
            } else if (selectedType.getPay_type().equals("diamond")) {
                showPayDialog(PROP_PAY, getString(R.string.dialog_confirm_pay, selectedType.getPay_num() + "钻石"));
            }
        } else {
            // Types that are not purchasable go to the play flow, which first needs the user's
            // prop count.
            loadProps();
        }
    }

    @Override
    public void onLoadmore() {
        if (!loading) {
            loading = true;

            if (!adapter.isLastPage()) {
                // Refreshing off makes addItems keep the existing rows and append.
                adapter.setRefreshing(false);
                // Very simple paging algorithm
                adapter.setPage(adapter.getPage() + 1);
                String json = buildListRequest();
                requestList(json);
            } else {
                // There are no more items, don't waste time performing an useless call to the server
                springView.onFinishFreshAndLoad();
                loading = false;
            }
        }
    }

    /**
     * Refresh: back to page 1 with refreshing on, so addItems clears the list before adding.
     */
    @Override
    public void onRefresh() {
        if (!loading) {
            loading = true;
            adapter.setRefreshing(true);
            adapter.setPage(1);
            String json = buildListRequest();
            requestList(json);
        }
    }

    /**
     * RECHARGE opens the store on confirm and PROP_PAY buys selectedType; cancelling either does
     * nothing.
     */
    private void showPayDialog(int type, String msg) {
        switch (type) {
            case RECHARGE:
                DialogUtils.showConfirmDialog(getContext(), msg, rechargeCallback);
                break;
            case PROP_PAY:
                DialogUtils.showConfirmDialog(getContext(), msg, buyCallback);
                break;
        }
    }

    private ActionListener rechargeCallback = new ActionListener() {
        @Override
        public void onConfirm() {
            Intent intent = new Intent(getContext(), StoreListActivity.class);
            startActivity(intent);
        }

        @Override
        public void onCancel() {

        }
    };
    private ActionListener buyCallback = new ActionListener() {
        @Override
        public void onConfirm() {
            buySongType();
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Buys selectedType for the current user. On success the new balance is saved and the type
     * gets the user's id, the same field addItems sets on the user's own categories.
     */
    private void buySongType() {
        JsonParams params = JsonParams.create();
        final Users user = App.getInstance().getUser();
        params.putString("user_id", user.getId());
        params.putInt("type_id", selectedType.getId());
        Call<Users.Money> call = Api.createService(ApiService.class).buySongType(params.toEncryptedString());
        call.enqueue(new BaseCallback<Users.Money>() {
            @Override
            protected void onSuccess(Users.Money money) {
                FileUserStore.getInstance().saveMoney(money);
                selectedType.setUser_id(user.getId());
                // Only the bought row is redrawn, at the position recorded when it was tapped.
                adapter.notifyItemChanged(selectedPosition);
                ToastUtil.showToast("购买成功");
            }

            @Override
            protected void onError(Call<Users.Money> call, HttpResult result) {
                // ret 1001 is answered with the recharge dialog, worded for gold when pay_type is
                // "gold" and for diamonds otherwise; confirming it opens StoreListActivity.
                if (result.getRet() == 1001) {
                    if (selectedType.getPay_type().equals("gold")) {
                        showPayDialog(RECHARGE, getString(R.string.dialog_diamond_lack, "金币"));
                    } else {
                        showPayDialog(RECHARGE, getString(R.string.dialog_diamond_lack, "钻石"));
                    }
                } else {
                    ToastUtil.showToast("购买失败");
                }
            }
        });
    }

    /**
     * The progress dialog stays up until either reply arrives. On success the fight-prop count and
     * gold balance feed showUseDialog; on error only ret 2000 still shows that dialog, with a prop
     * count of 0.
     */
    private void loadProps() {
        if (!requestDialog.isShowing()) {
            requestDialog.show();
        }
        JsonParams params = JsonParams.create();
        Users user = App.getInstance().getUser();
        params.putString("user_id", user.getId());
        Call<List<Prop>> call = Api.createService(ApiService.class).getMyProps(params.toEncryptedString());
        call.enqueue(new BaseCallback<List<Prop>>() {
            @Override
            protected void onSuccess(List<Prop> data) {
                int propCount = findFightPropNumber(data);
                showUseDialog(propCount, getGoldCount());
                if (requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }
            }

            @Override
            protected void onError(Call<List<Prop>> call, HttpResult result) {
                if (result.getRet() == 2000) {
                    showUseDialog(findFightPropNumber(null), getGoldCount());
                }
                if (requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }
            }
        });
    }

    /**
     * Holds the count from the latest findFightPropNumber call.
     */
    private int fightNumber;

    /**
     * Shows the battle rule dialog for the current model: model 1 shows dialog_model_2_rule, 2
     * shows dialog_model_3_rule, and any other value an empty rule.
     */
    public void showUseDialog(final int propCount, final int goldCount) {
        String rules = "";
        if (model == 1) {
            rules = getString(R.string.dialog_model_2_rule);
        } else if (model == 2) {
            rules = getString(R.string.dialog_model_3_rule);
        }
        DialogUtils.showBattleRuleDialog(getContext(), true, null, rules, propCount, goldCount, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // On confirm a fight card is used when propCount is above 0, otherwise gold when
                // goldCount is at least 10, otherwise the card action is still sent. For example,
                // propCount 0 and goldCount 25 with model 1 gives prop_type "gold" and
                // USE_FIGHT_GOLD_JS; model 2 would give USE_FIGHT_GOLD_JX.
                String propTpe = "prop";
                String action = model == 1 ? "USE_FIGHT_CARD_JS" : "USE_FIGHT_CARD_JX";
                if (propCount > 0) {
                    action = model == 1 ? "USE_FIGHT_CARD_JS" : "USE_FIGHT_CARD_JX";
                } else if (goldCount >= 10) {
                    propTpe = "gold";
                    action = model == 1 ? "USE_FIGHT_GOLD_JS" : "USE_FIGHT_GOLD_JX";
                }
                useProp(propTpe, action);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void useProp(final String propTpe, String action) {
        if (!requestDialog.isShowing()) {
            requestDialog.show();
        }
        JsonParams params = JsonParams.create();
        // Types whose cat equals that literal add mode 2; all others send no mode field.
        if (selectedType.getCat() != null && selectedType.getCat().equals("专辑")) {
            params.putInt("mode", 2);
        }
        params.putString("user_id", App.getInstance().getUser().getId());
        params.putString("prop_type", propTpe);
        params.putString("action", action);
        Call<Users.Money> call = Api.createService(ApiService.class).useGiftBag(params.toEncryptedString());
        call.enqueue(new BaseCallback<Users.Money>() {
            @Override
            protected void onSuccess(Users.Money data) {
                // Only a gold payment changes the stored balance; a prop payment leaves the saved
                // money as it is.
                if (data != null && propTpe.equals("gold")) {
                    FileUserStore.getInstance().saveMoney(data);
                }
                // The game screen opens only after the server accepts the payment; on error the
                // dialog just closes.
                ImportSongTypeActivity.start(getContext(), selectedType, model);
                if (requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }
            }

            @Override
            protected void onError(Call<Users.Money> call, HttpResult result) {
                if (requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }
            }
        });
    }

    /**
     * Returns the number on the first prop whose effect is "fight", or 0 when the list is null or
     * has none; later fight props are not counted. For example, a gold prop with number 3 followed
     * by a fight prop with number 2 gives 2.
     */
    private int findFightPropNumber(List<Prop> props) {
        fightNumber = 0;
        if (props == null)
            return fightNumber;
        int size = props.size();
        for (int i = 0; i < size; i++) {
            Prop item = props.get(i);
            if (item.getEffect() != null && item.getEffect().equals("fight")) {
                fightNumber = item.getNumber();
                break;
            }
        }
        return fightNumber;
    }

    /**
     * A user with no money record counts as 0 gold, which rules out the gold option in
     * showUseDialog.
     */
    private int getGoldCount() {
        Users users = App.getInstance().getUser();
        Users.Money money = users.getMoney();
        return money != null ? money.getGold() : 0;
    }

}
