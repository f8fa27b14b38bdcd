/*
 * Shows the signed-in user's shopping cart as an expandable list of shop groups with their goods,
 * lets the user select goods for checkout or switch to a delete mode, and sends the chosen cart
 * ids to the order confirmation screen. Cart data comes from the cart_list endpoint through
 * getData, updateData or refresh, or from cart_del through deleteCart. Every successful response
 * goes to setData, which flattens the shop list, works out per-shop and global selection flags and
 * refills the carts list. The fields mode and isCheckAll hold the view state: mode 0 is normal
 * selection and mode 1 is delete mode, and the check-all button, pull-to-refresh, the bottom bar
 * and the confirm button all change behaviour with mode. Reloads happen on creation, when the
 * fragment is shown or resumed with the cart refresh flag set, after a login event and after a
 * successful order, and each of these forces mode back to 0 first.
 */
package com.solveza.cxy.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.andview.refreshview.XRefreshView;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.CartAndClassActivity;
import com.solveza.cxy.activity.ConfirmOrderNewActivity;
import com.solveza.cxy.activity.LoginActivity;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.activity.ShopNewActivity;
import com.solveza.cxy.adapter.CartGoodsAdapter;
import com.solveza.cxy.event.ConfirmOrderEvent;
import com.solveza.cxy.event.HandleCartEvent;
import com.solveza.cxy.event.LoginEvent;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.SoftKeyboardStateHelper;
import com.solveza.cxy.util.TrackUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.glide.EasyGlide;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.HeaderRefreshViewPer;
import com.solveza.cxy.view.SliddingMenuView;
import com.solveza.cxy.view.popwindow.ChangeDeliveryPop;
import com.solveza.cxy.view.xpopup.XPopup;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so a single onClick method handles both the edit button and the
 * confirm/delete button.
 */
public class CartFragment extends ABaseFragment implements OnClickListener {
    private ExpandableListView cart_elv;
    private View emptyView;
    /**
     * Cart count badge in the host's tab bar. It is looked up only when the host is MainActivity,
     * so in any other host it stays null and is passed as null to the adapter and to
     * CartUtil.updateCurrentCartNum.
     */
    private TextView tv_tab_cart_num;

    /**
     * One button whose label and action depend on mode: it confirms the order in mode 0 and
     * deletes the marked goods in mode 1.
     */
    private TextView firmorder_tv;

    private View bottom_tabbar_ll;
    private View view_top;

    // 计算价格 结算
    private View price_info_bottom_rl;

    private LinearLayout check_all_ll;
    /**
     * Check-all icon: cart_check shows when isCheckAll is true and cart_check_m when it is false.
     * The adapter also receives this view.
     */
    private ImageView checkall_iv;
    private TextView price_tv;
    private TextView edit_tv;

    private LinearLayout ll_content;

    /**
     * One JSONObject per shop group, each holding a goods array. setData refills it in place with
     * clear and addAll, so the instance given to the adapter constructor stays the one in use.
     * Flags such as ischeck, isstate and isdelete are written directly into these objects.
     */
    private List<JSONObject> carts;

    private CartGoodsAdapter adapter;

    // 0表示正常管理模式，1表示删除模式
    private int mode;

    /**
     * Global check-all state. In mode 0 it is true only when at least one shop has valid goods and
     * every such shop is fully selected. The field is public, and the fragment itself is handed to
     * the adapter.
     */
    public boolean isCheckAll;

    private ImageView iv_ad;

    /**
     * Pull-to-refresh container. It is disabled in delete mode, and every refresh path has to call
     * stopRefresh to end the header animation.
     */
    private XRefreshView xRefresh;
    private HeaderRefreshViewPer headerRefreshView;
    /**
     * Network error panel with a reload button. It is shown when the device is offline or a
     * getData request fails, and hidden on any getData success.
     */
    private View net_error_cl;

    /**
     * Stays false until the first onResume, so that first resume does not reload on top of the
     * getData call already made in onActivityCreated.
     */
    private boolean hasInit = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cart;
    }

    /**
     * Binds views and installs listeners. Several listeners use carts and adapter, which are only
     * created later in onActivityCreated, so they work only once that has run.
     */
    @Override
    protected void initView(View view) {
        cart_elv = view.findViewById(R.id.cart_expandablelistview);
        xRefresh = view.findViewById(R.id.xRefresh);
        iv_ad = view.findViewById(R.id.iv_ad);
        ll_content = view.findViewById(R.id.ll_content);
        net_error_cl = view.findViewById(R.id.net_error_cl);

        view_top = view.findViewById(R.id.view_top);

        // Sizes the top spacer to the status bar height reported by ImmersionBar, so the content
        // starts below the status bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ImmersionBar.getStatusBarHeight(this));
        view_top.setLayoutParams(params);
        emptyView = view.findViewById(R.id.cartempty_view);
        firmorder_tv = view.findViewById(R.id.firmorder_tv);
        price_info_bottom_rl = view.findViewById(R.id.price_info_bottom_rl);
        bottom_tabbar_ll = view.findViewById(R.id.bottom_tabbar_ll);

        check_all_ll = view.findViewById(R.id.check_all_ll);
        checkall_iv = view.findViewById(R.id.checkall_iv);
        price_tv = view.findViewById(R.id.price_tv);
        edit_tv = view.findViewById(R.id.edit_tv);
        TextView tvReload = view.findViewById(R.id.tv_reload);
        // The reload button on the network error panel repeats the initial cart load.
        tvReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
        xRefresh.setMoveForHorizontal(true);

        // A custom pull header replaces the library default.
        headerRefreshView = new HeaderRefreshViewPer(getActivity());

        xRefresh.setCustomHeaderView(headerRefreshView);
        // 取消expandablelistview group前面的展示开关图标
        cart_elv.setGroupIndicator(null);
        // Removes the dividers between rows; the group indicator is cleared just above.
        cart_elv.setDivider(null);
        View purchase_tv = view.findViewById(R.id.purchase_tv);
        // Empty-cart button. Inside MainActivity it switches to tab 2 directly. Inside
        // CartAndClassActivity it opens MainActivity with the extra tab=2 and finishes the current
        // activity. In any other host it does nothing.
        purchase_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) getActivity()).setCurrentTab(2);
                } else if (activity instanceof CartAndClassActivity) {
                    // 否则从分类-》到购物车
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    int currentTab = 2;
                    intent.putExtra("tab", currentTab);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            }
        });
        // The empty view starts hidden; setData or the not-logged-in paths show it.
        emptyView.setVisibility(View.GONE);

        FragmentActivity activity = getActivity();
        Window window = activity.getWindow();
        // rl_main is found in the activity's content root rather than in this fragment's view,
        // because the badge and the keyboard helper both work on the host layout.
        View contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        View rl_main = contentView.findViewById(R.id.rl_main);

        if (getActivity() instanceof MainActivity) {
            tv_tab_cart_num = rl_main.findViewById(R.id.tv_tab_bar_cart_num);
        }
        // 确认订单
        firmorder_tv.setOnClickListener(this);
        edit_tv.setOnClickListener(this);

        // In mode 0 the check-all toggle rewrites the select flags and then syncs them through
        // updateData. In mode 1 it only toggles the local isdelete flags and redraws, with no
        // request.
        check_all_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 非编辑模式下
                if (mode == 0) {
                    // Unchecking clears select only on goods whose state is true; other goods keep
                    // their select value. updateData and goConfirmPage ignore those goods anyway,
                    // because both require state and storage_state.
                    if (isCheckAll) {
                        for (JSONObject cart : carts) {
                            try {
                                cart.put("ischeck", false);
                                List<JSONObject> goodses = NetUtil.getJsonObjectList(cart.optJSONArray("goods"));
                                for (JSONObject goods : goodses) {
                                    if (goods.optBoolean("state")) {
                                        goods.put("select", 0);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        isCheckAll = false;
                    } else {
                        // Checking sets select 1 on every goods regardless of state, and sets
                        // ischeck on every shop.
                        for (JSONObject cart : carts) {
                            List<JSONObject> goodses = NetUtil.getJsonObjectList(cart.optJSONArray("goods"));
                            for (JSONObject goods : goodses) {
                                try {
                                    goods.put("select", 1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                cart.put("ischeck", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        isCheckAll = true;
                    }
                    // updateData sends the new select lists and redraws from the server reply. The
                    // check-all icon is not changed here; setData sets it when that reply arrives.
                    updateData();
                } else {
                    // 删除 模式
                    if (isCheckAll) {
                        // Delete-mode uncheck clears isdelete on every shop and every goods and
                        // swaps the icon locally.
                        for (JSONObject shop : carts) {
                            try {
                                shop.put("isdelete", false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            List<JSONObject> goodses = NetUtil.getJsonObjectList(shop.optJSONArray("goods"));
                            for (JSONObject goods : goodses) {
                                try {
                                    goods.put("isdelete", false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        checkall_iv.setImageResource(R.mipmap.cart_check_m);
                        isCheckAll = false;
                    } else {
                        // Delete-mode check marks every goods and shop with isdelete, including
                        // goods whose state is false.
                        for (JSONObject shop : carts) {
                            List<JSONObject> goodses = NetUtil.getJsonObjectList(shop.optJSONArray("goods"));

                            for (JSONObject goods : goodses) {
                                try {
                                    goods.put("isdelete", true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                shop.put("isdelete", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        isCheckAll = true;
                        checkall_iv.setImageResource(R.mipmap.cart_check);
                    }
                    // A redraw is enough here, because deleteCart reads the isdelete flags only
                    // when the delete is confirmed.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        xRefresh.setOnAbsListViewScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change hides the keyboard and clears focus, which ends editing
                // in a quantity field.
                if (getActivity() != null) {
                    InputMethodManager inputManager = ((InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE));
                    View view2 = getActivity().getCurrentFocus();
                    if (view2 != null) {
                        inputManager.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                        view2.clearFocus();
                    }
                }

            }

            // Every scroll callback closes all open swipe menus, so no row stays slid open while
            // the list moves.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 让侧滑的删除栏消失
                SliddingMenuView.closeAll();
            }
        });

        // Watches rl_main for the keyboard opening. When the focused view is a quantity field
        // (et_num), it reads the group and child positions stored as tags under goods_price_tv and
        // goods_weight_tv and selects that child in the list.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(rl_main);
        softKeyboardStateHelper
                .addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                        if (getActivity() != null) {
                            View view2 = getActivity().getCurrentFocus();
                            if (view2 != null) {
                                if (view2.getId() == R.id.et_num) {
                                    // Both tags are cast to int, so every et_num view must carry
                                    // them.
                                    int groupPosition = (int) view2.getTag(R.id.goods_price_tv);
                                    int childPosition = (int) view2.getTag(R.id.goods_weight_tv);
                                    cart_elv.setSelectedChild(groupPosition, childPosition, true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                    }
                });

        xRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onRefresh() {
            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // Pull-to-refresh works only in mode 0. In delete mode it stops the header at once
                // and shows a toast, since a reload would replace the shop objects that hold the
                // isdelete marks.
                if (mode == 0) {
                    refresh();
                } else {
                    xRefresh.stopRefresh();
                    UiUtil.showToast(getActivity(), "编辑模式下不能刷新");
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
    }

    @Override
    protected void initDataToView() {
    }

    @Override
    protected void registerListener() {
        // Registers with EventBus so the two onEventMainThread handlers receive LoginEvent and
        // ConfirmOrderEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void releaseResource() {
    }

    /**
     * Counterpart of registerListener. It also hides any loading dialog and cancels pending
     * requests tagged with mContext.
     */
    @Override
    protected void unRegisterListener() {
        EventBus.getDefault().unregister(this);
        UiUtil.hideLoading(mContext);
        NetUtil.cancelTag(mContext);
    }

    /**
     * Creates carts and the adapter, then sets the refresh flag and loads. The flag is saved as
     * true first; a successful getData inside MainActivity resets it to false, while other hosts
     * leave it true.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        carts = new ArrayList<JSONObject>();
        // Group clicks are always consumed by returning true, so groups never collapse. In mode 0
        // the click also opens the shop of that group, using its store_id.
        cart_elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // 普通的购物车页面，就进入店铺
                if (mode == 0) {
                    ShopNewActivity.startActivity(getActivity(), carts.get(groupPosition).optString("store_id"));
                }
                return true;
            }
        });
        // The adapter receives the list, the views it updates (check-all icon, price, badge,
        // refresh container) and this fragment.
        adapter = new CartGoodsAdapter(getActivity(), carts, checkall_iv, price_tv, tv_tab_cart_num, xRefresh,
                this);
        cart_elv.setAdapter(adapter);

        // 保存购物车是否需要更新这个标志位
        CartUtil.saveCartRefresh(getActivity(), true);
        getData();
    }

    /**
     * Full reload of the cart for the saved address id. When offline it shows the error panel and
     * hides the bottom bar and edit button without sending a request.
     */
    public void getData() {
        // 网络出现错误
        if (!NetUtil.isConnect(getActivity())) {
            UiUtil.showToast(getActivity(), getString(R.string.net_disconnect));
            UiUtil.hideLoading(getActivity());
            net_error_cl.setVisibility(View.VISIBLE);
            bottom_tabbar_ll.setVisibility(View.GONE);
            edit_tv.setVisibility(View.GONE);
            return;
        }
        UiUtil.showLoading(getActivity());
        Map<String, String> params = new HashMap<String, String>();
        // Every cart request in this class carries the current address id from CartUtil as a
        // string.
        params.put("address_id", "" + CartUtil.getAddressId(getActivity()));
        NetUtil.get(getActivity(), "app/new-cart/cart_list", params).execute(new NetStringCallback(getActivity()) {

            @Override
            public void onSuccess(String responseBody, Call call, Response response, boolean fromCache) {

                // Adapter timers are cancelled before the list is rebuilt; setData later gives the
                // adapter a new countdown through setGbdInfo.
                if (adapter != null) {
                    adapter.cancelAllTimers();
                }
                UiUtil.hideLoading(getActivity());

                net_error_cl.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 200) {
                        if (adapter != null) {
                            // Carts are cleared and the list is redrawn before setData. If setData
                            // throws before it rebuilds the list, the list is left empty instead
                            // of showing the old rows.
                            carts.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // 购物车页面就重置为false
                        if (getActivity() instanceof MainActivity) {
                            CartUtil.saveCartRefresh(getActivity(), false);
                        }
                        final JSONObject data = jsonObject.optJSONObject("data");
                        // After setData, CartUtil caches the raw data and the goods count, and
                        // HandleCartEvent is posted so other subscribers can react to the changed
                        // cart.
                        setData(data);
                        CartUtil.saveCartGoodsList(getActivity(), data);
                        CartUtil.saveCartGoodsNumber(mContext,data);
                        EventBus.getDefault().post(new HandleCartEvent());
                    } else {
                        UiUtil.showToast(getActivity(), message);
                    }
                } catch (Exception e) {
                    // Parse errors show a toast only while the fragment is still attached, because
                    // getResources throws on a detached fragment.
                    if ((getActivity() != null) && (isAdded())) {
                        UiUtil.showToast(getActivity(), getResources().getString(R.string.net_error));
                        UiUtil.hideLoading(getActivity());
                    }
                }

            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                // A failed request shows the error panel, but only while the fragment is attached.
                if ((getActivity() != null) && (isAdded())) {
                    net_error_cl.setVisibility(View.VISIBLE);
                    UiUtil.showToast(getActivity(), getResources().getString(R.string.net_error));
                    UiUtil.hideLoading(getActivity());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // 编辑 按钮
        if (id == R.id.edit_tv) {
            // Edit does nothing while the cart is empty.
            if (carts == null || carts.size() == 0) {
                return;
            }
            // 编辑
            if (mode == 0) {
                // Entering delete mode relabels both buttons and disables pull-to-refresh.
                mode = 1;
                firmorder_tv.setText("删除");
                edit_tv.setText("完成");
                xRefresh.setEnabled(false);
                // Resets every isdelete mark, so delete mode always starts with nothing marked.
                // The loop expects every shop to have a goods array.
                for (JSONObject cart : carts) {
                    try {
                        cart.put("isdelete", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONArray goodsArray = cart.optJSONArray("goods");
                    for (int i = 0; i < goodsArray.length(); i++) {
                        JSONObject goods = goodsArray.optJSONObject(i);
                        try {
                            goods.put("isdelete", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // INVISIBLE hides the price area but keeps its space in the layout.
                price_info_bottom_rl.setVisibility(View.INVISIBLE);
                checkall_iv.setImageResource(R.mipmap.cart_check_m);
                isCheckAll = false;
                // The adapter is told the new mode so its rows can switch to delete marking.
                adapter.updateMode(mode);
            } else {
                // 完成
                mode = 0;
                // Leaving delete mode restores the labels and recomputes isCheckAll from the
                // shops' ischeck and isstate flags, using the same rule as setData, because
                // delete-mode toggling changed the icon without touching select.
                firmorder_tv.setText("确认订单");
                edit_tv.setText("编辑");
                // 是否需要全选
                boolean isNeedCheckAll = true;
                // Example: shop A (isstate true, ischeck true) and shop B (no isstate) give
                // isNeedCheckAll true and hasValidGoods true, so check-all turns on. If A had
                // ischeck false it would be off. If no shop has isstate, check-all is off even
                // though no valid shop is unchecked.
                for (JSONObject cart : carts) {
                    if ((!cart.optBoolean("ischeck")) && cart.optBoolean("isstate")) {
                        isNeedCheckAll = false;
                        break;
                    }
                }
                boolean hasValidGoods = false;
                for (JSONObject cart : carts) {
                    if (cart.optBoolean("isstate")) {
                        hasValidGoods = true;
                        break;
                    }
                }

                if (isNeedCheckAll && hasValidGoods) {
                    isCheckAll = true;
                    checkall_iv.setImageResource(R.mipmap.cart_check);
                } else {
                    isCheckAll = false;
                    checkall_iv.setImageResource(R.mipmap.cart_check_m);
                }
                price_info_bottom_rl.setVisibility(View.VISIBLE);
                adapter.updateMode(mode);
                // The redraw shows the selection rows again, and pull-to-refresh is enabled again.
                adapter.notifyDataSetChanged();
                xRefresh.setEnabled(true);
            }

        // 确认订单，或者删除按钮
        } else if (id == R.id.firmorder_tv) {
            // 确认订单
            if (mode == 0) {
                // In mode 0 the button collects the selected goods and opens order confirmation.
                goConfirmPage();
            } else {
                // 删除商品按钮
                String[] listStr = {"取消", "确认"};
                // Confirmation dialog whose two listeners match listStr in order: the first does
                // nothing and the second runs deleteCart.
                View.OnClickListener[] listenerArr = {
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        },
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteCart();
                            }
                        },};

                UiUtil.showButtonMessage(getActivity(), "删除商品", "您确定要删除该商品吗？", null, listStr, listenerArr);
            }
        }
    }

    /**
     * Collects the cart_id of every goods that is selected, has state true and has storage_state
     * true into a comma-separated string. It then picks the logistics method from those goods'
     * is_only_dlyp flags before opening the confirm page.
     */
    private void goConfirmPage() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        boolean isExistDlyp = false;
        boolean isExistNormal = false;

        StringBuilder builder = new StringBuilder();
        for (JSONObject cart : carts) {
            JSONArray goodsArray = cart.optJSONArray("goods");
            for (int i = 0; i < goodsArray.length(); i++) {
                JSONObject goods = goodsArray.optJSONObject(i);
                int select = goods.optInt("select");
                boolean state = goods.optBoolean("state");
                boolean storageState = goods.optBoolean("storage_state");
                int isOnlyDlyp = goods.optInt("is_only_dlyp");
                // Example: selected valid goods with cart_id 11 (is_only_dlyp 1) and 12
                // (is_only_dlyp 0) build "11,12," and set both isExistDlyp and isExistNormal to
                // true.
                if (select == 1 && state && storageState) {
                    builder.append(goods.optString("cart_id") + ",");
                    // 存在只配送
                    if (isOnlyDlyp == 1) {
                        isExistDlyp = true;
                    } else {
                        isExistNormal = true;
                    }
                }
            }
        }
        if (builder.length() > 0) {
            // The tracking event is recorded before any method choice is made.
            setConfirmGoodsClickEvent();
            // Drops the trailing comma, so "11,12," becomes "11,12".
            builder.deleteCharAt(builder.length() - 1);
            // A choice is needed only when the selection mixes is_only_dlyp goods with other
            // goods; the popup is opened with isnot_dlyp.
            boolean isNeedChooseMethod = isExistNormal && isExistDlyp;
            String logistics_method = "";
            // 需要选择
            if (isNeedChooseMethod) {
                ChangeDeliveryPop changeDeliveryPop = new ChangeDeliveryPop(getActivity(), "isnot_dlyp");
                changeDeliveryPop.setSelectListener(new ChangeDeliveryPop.ChooseMethodListener() {
                    @Override
                    public void onSelect(String method) {
                        String selectedMethod;
                        // The popup reports is_dlyp for that option, which maps to dlyp; any other
                        // value becomes logistics.
                        if ("is_dlyp".equals(method)) {
                            selectedMethod = "dlyp";
                        } else {
                            selectedMethod = "logistics";
                        }
                        startConfirmOrderPage(builder, selectedMethod);
                    }
                });

                XPopup.get(getContext())
                        .asCustom(changeDeliveryPop)
                        .show();
            } else {
                // 都不存在或者存在其中一个，那么就根据存在的哪个设置logistics_method
                if (isExistDlyp) {
                    // Only is_only_dlyp goods give dlyp. Only other goods leave the method as the
                    // empty string.
                    logistics_method = "dlyp";
                }
                startConfirmOrderPage(builder, logistics_method);
            }
        } else {
            UiUtil.showToast(getActivity(), "请至少选择一件商品");
        }
    }

    /**
     * Opens ConfirmOrderNewActivity with the joined cart ids, the fromCart marker and the chosen
     * logistics method. isFromFragment is added only when the host is MainActivity.
     */
    private void startConfirmOrderPage(StringBuilder builder, String logistics_method) {
        Intent intent = new Intent(getActivity(), ConfirmOrderNewActivity.class);
        intent.putExtra("fromCart", true);
        intent.putExtra("cart_id", builder.toString());
        if (getActivity() instanceof MainActivity) {
            intent.putExtra("isFromFragment", true);
        }
        intent.putExtra("logistics_method", logistics_method);
        startActivity(intent);
    }

    private void setConfirmGoodsClickEvent() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("from", "购物车");
        // Tracking event whose from value marks the cart as the source of the confirm click.
        TrackUtil.onEventOne(mContext, "click_confirm_goods", map);
    }

    // 删除购物车
    private void deleteCart() {
        // When offline nothing is sent and the isdelete marks stay in place.
        if (!NetUtil.isConnect(getActivity())) {
            UiUtil.showToast(getActivity(), getString(R.string.net_disconnect));
            UiUtil.hideLoading(getActivity());
            return;
        }

        StringBuilder builder = new StringBuilder();

        // Collects the cart_id of every goods marked isdelete, whatever its state, so invalid
        // goods can be removed too.
        for (JSONObject cart : carts) {
            JSONArray goodsArray = cart.optJSONArray("goods");
            for (int i = 0; i < goodsArray.length(); i++) {
                JSONObject goods = goodsArray.optJSONObject(i);
                boolean isDelete = goods.optBoolean("isdelete");
                if (isDelete) {
                    builder.append(goods.optString("cart_id") + ",");
                }
            }
        }
        if (builder.length() > 0) {
            UiUtil.showLoading(getActivity());
            builder.deleteCharAt(builder.length() - 1);

            Map<String, String> params = new HashMap<String, String>();
            params.put("cart_id", builder.toString());
            params.put("address_id", "" + CartUtil.getAddressId(getActivity()));

            // cart_del replies with the full updated cart, so the reply goes straight to setData.
            // mode is still 1 here, so setData takes its delete-mode branch, which leaves delete
            // mode only when the cart becomes empty.
            NetUtil.post(getActivity(), "app/new-cart/cart_del", params).execute(new NetStringCallback(getActivity()) {

                @Override
                public void onSuccess(String responseBody, Call call, Response response, boolean fromCache) {
                    UiUtil.hideLoading(getActivity());
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        if (code == 200) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            setData(data);
                            CartUtil.saveCartGoodsList(getActivity(), data);
                            CartUtil.saveCartGoodsNumber(mContext,data);
                            EventBus.getDefault().post(new HandleCartEvent());
                        } else {
                            UiUtil.showToast(getActivity(), message);
                        }
                    } catch (Exception e) {
                        // Parse failures only show a toast; the loading dialog was already hidden
                        // above.
                        UiUtil.showToast(getActivity(), getResources().getString(R.string.net_error));
                    }
                }

                @Override
                public void onErrorWithSafe(Call call, Response response, Exception e) {
                    // On a request failure the marks and the list stay as they were.
                    UiUtil.hideLoading(getActivity());
                    UiUtil.showToast(getActivity(), getResources().getString(R.string.net_error));
                }
            });
        } else {
            UiUtil.showToast(getContext(), "请至少选择一件商品");
        }
    }

    /**
     * Runs when a hide/show transaction toggles this fragment. When shown with a session id, it
     * reloads in mode 0 only if the cart refresh flag is set. Without a session id it shows the
     * empty view and hides the bottom bar and edit button, with no request.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // 不隐藏的时候再去刷新
        if (!hidden) {
            if (!TextUtils.isEmpty(CartUtil.getSessionId(getActivity()))) {
                boolean isNeedRefresh = CartUtil.getCartRefresh(getActivity());
                // 需要刷新的情况下
                if (isNeedRefresh) {
                    mode = 0;
                    // mode is forced to 0 before getData, so setData takes the normal branch and
                    // the labels match.
                    adapter.updateMode(0);
                    xRefresh.setEnabled(true);
                    getData();
                }
            } else {
                bottom_tabbar_ll.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                edit_tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新商品选择状态
     */
    private void updateData() {
        // When offline, the select changes already written into carts stay local and nothing is
        // redrawn.
        if (!NetUtil.isConnect(getActivity())) {
            UiUtil.showToast(getActivity(), getString(R.string.net_disconnect));
            UiUtil.hideLoading(getActivity());
            return;
        }
        // Builds two id lists from goods with state and storage_state both true: goods with select
        // 1 go to select and goods with select 0 go to noselect. Goods failing either check appear
        // in neither list.
        StringBuilder selectString = new StringBuilder();
        StringBuilder noSelectString = new StringBuilder();

        for (JSONObject cart : carts) {
            JSONArray goodsArray = cart.optJSONArray("goods");
            for (int i = 0; i < goodsArray.length(); i++) {
                JSONObject goods = goodsArray.optJSONObject(i);
                // select ==1表明该商品被选中
                if ((goods.optInt("select") == 1) && goods.optBoolean("state") && goods.optBoolean("storage_state")) {
                    selectString.append(goods.optString("cart_id") + ",");
                }

                if ((goods.optInt("select") == 0) && goods.optBoolean("state") && goods.optBoolean("storage_state")) {
                    noSelectString.append(goods.optString("cart_id") + ",");
                }
            }
        }
        if (selectString.length() > 0) {
            selectString.deleteCharAt(selectString.length() - 1);
        }
        if (noSelectString.length() > 0) {
            noSelectString.deleteCharAt(noSelectString.length() - 1);
        }
        UiUtil.showLoading(getActivity());

        Map<String, String> params = new HashMap<String, String>();
        params.put("noselect", noSelectString.toString());
        params.put("select", selectString.toString());

        // An empty select list is sent as "0", replacing the empty string put just above. noselect
        // is sent as is, even when empty.
        if (selectString.length() == 0) {
            // 传回0给服务器，表示传个空值
            params.put("select", "0");
        } else {
            params.put("select", selectString.toString());
        }

        params.put("address_id", "" + CartUtil.getAddressId(getActivity()));

        // Uses the same cart_list endpoint as getData, which replies with the whole cart for
        // setData. Unlike getData, this path does not call CartUtil.saveCartGoodsList or touch the
        // refresh flag.
        NetUtil.get(getActivity(), "app/new-cart/cart_list", params).execute(new NetStringCallback(getActivity()) {

            @Override
            public void onSuccess(String responseBody, Call call, Response response, boolean fromCache) {
                UiUtil.hideLoading(getActivity());
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 200) {
                        final JSONObject data = jsonObject.optJSONObject("data");
                        setData(data);
                        CartUtil.saveCartGoodsNumber(mContext,data);
                        EventBus.getDefault().post(new HandleCartEvent());
                    } else if (code == NetStringCallback.CODE_SID_INVALID) {
                        UiUtil.showToast(getActivity(), message);
                        // Session过期 就去登录界面
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        UiUtil.showToast(getActivity(), message);
                    }

                } catch (Exception e) {
                    UiUtil.showToast(getActivity(), getString(R.string.net_error));
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(getActivity());
                UiUtil.showToast(getActivity(), getString(R.string.net_error));
            }
        });
    }

    /**
     * Reloads after a login event only when the cart is on screen: in MainActivity on tab 2, or in
     * any CartAndClassActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent) {
        FragmentActivity activity = getActivity();
        if (activity != null && !TextUtils.isEmpty(CartUtil.getSessionId(activity))) {
            boolean isNeedRefresh = false;

            if ((activity instanceof MainActivity) && (((MainActivity) activity).currentTab == 2)) {
                isNeedRefresh = true;
            } else if (activity instanceof CartAndClassActivity) {
                isNeedRefresh = true;
            }

            // 需要刷新的情况下
            if (isNeedRefresh) {
                // 刷新购物车
                mode = 0;
                adapter.updateMode(0);
                xRefresh.setEnabled(true);
                getData();
            }
        } else {
            // 不重新拉取数据了，直接让自己空购物车界面（不需要刷新，默认就是没有登录的状态）
            bottom_tabbar_ll.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            edit_tv.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConfirmOrderEvent orderEvent) {
        // A successful order changes the server cart, so the list reloads in mode 0. A failed
        // order leaves the list untouched.
        if (orderEvent.isSuccess()) {
            if (getActivity() != null) {
                mode = 0;
                adapter.updateMode(0);
                xRefresh.setEnabled(true);
                getData();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the first resume, which onActivityCreated's getData already covers. Later resumes
        // reload only when logged in, when the refresh flag is set and when the fragment is not
        // hidden.
        if (hasInit) {

            if (!TextUtils.isEmpty(CartUtil.getSessionId(getActivity()))) {
                boolean isNeedRefresh = CartUtil.getCartRefresh(getActivity());
                // 需要刷新且当前未隐藏的情况下
                if (isNeedRefresh && !isHidden()) {
                    mode = 0;
                    adapter.updateMode(0);
                    xRefresh.setEnabled(true);
                    getData();
                }
            } else {
                bottom_tabbar_ll.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                edit_tv.setVisibility(View.GONE);
            }
        }
        hasInit = true;
    }

    @Override
    public void onDestroyView() {
        // Unregisters from EventBus, hides the loading dialog and cancels OkGo requests that carry
        // the activity as tag before the views go away.
        EventBus.getDefault().unregister(this);
        UiUtil.hideLoading(getActivity());
        OkGo.getInstance().cancelTag(getActivity());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter's countdown timers, which getData also cancels before each reload.
        if (adapter != null) {
            adapter.cancelAllTimers();
        }
    }

    /**
     * Pull-to-refresh version of updateData. It sends the same select and noselect lists, but
     * shows the header animation instead of the loading dialog, so each outcome must end with
     * stopRefresh.
     */
    private void refresh() {
        if (!NetUtil.isConnect(getActivity())) {
            UiUtil.showToast(getActivity(), getString(R.string.net_disconnect));
            UiUtil.hideLoading(getActivity());
            xRefresh.stopRefresh();
            return;
        }

        StringBuilder selectString = new StringBuilder();
        StringBuilder noSelectString = new StringBuilder();

        for (JSONObject cart : carts) {
            JSONArray goodsArray = cart.optJSONArray("goods");
            for (int i = 0; i < goodsArray.length(); i++) {
                JSONObject goods = goodsArray.optJSONObject(i);
                // select ==1表明该商品被选中
                if ((goods.optInt("select") == 1) && goods.optBoolean("state") && goods.optBoolean("storage_state")) {
                    selectString.append(goods.optString("cart_id") + ",");
                }

                if ((goods.optInt("select") == 0) && goods.optBoolean("state") && goods.optBoolean("storage_state")) {
                    noSelectString.append(goods.optString("cart_id") + ",");
                }
            }
        }
        if (selectString.length() > 0) {
            selectString.deleteCharAt(selectString.length() - 1);
        }
        if (noSelectString.length() > 0) {
            noSelectString.deleteCharAt(noSelectString.length() - 1);
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("noselect", noSelectString.toString());
        params.put("select", selectString.toString());

        if (selectString.length() == 0) {
            // 传回0给服务器，表示传个空值
            params.put("select", "0");
        } else {
            params.put("select", selectString.toString());
        }

        params.put("address_id", "" + CartUtil.getAddressId(getActivity()));

        NetUtil.get(getActivity(), "app/new-cart/cart_list", params).execute(new NetStringCallback(getActivity()) {
            @Override
            public void onSuccess(String responseBody, Call call, Response response, boolean fromCache) {
                xRefresh.stopRefresh();
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 200) {
                        // getJSONObject throws when data is missing; the catch turns that into an
                        // error toast after the header has already stopped.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        setData(jsonObject1);
                        CartUtil.saveCartGoodsNumber(mContext,jsonObject1);
                        EventBus.getDefault().post(new HandleCartEvent());
                    } else if (code == NetStringCallback.CODE_SID_INVALID) {
                        UiUtil.showToast(getActivity(), message);
                        // Session过期 就去登录界面
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        UiUtil.showToast(getActivity(), message);
                    }

                } catch (Exception e) {
                    UiUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.net_error));
                xRefresh.stopRefresh();
            }
        });
    }

    /**
     * Rebuilds the cart from a reply's data object. It saves the sum and count through CartUtil,
     * updates the ad, badge and price, then flattens cart_list and applies it according to mode.
     * Any exception, including a missing cart_list or goods array, ends in an error toast.
     */
    public void setData(final JSONObject jsonObject1) {
        try {
            String cartSum = jsonObject1.optString("sum");
            int cartCount = jsonObject1.optInt("cart_count");
            String gbd_tips = jsonObject1.optString("gbd_tips");
            long count_down_time = jsonObject1.optLong("count_down_time");

            /** 保存购物车的总的钱数 */
            CartUtil.saveCartSum(getActivity(), cartSum);
            // 保存商品数量
            CartUtil.saveCartNum(getActivity(), cartCount);

            // 广告图片
            setAdImage(jsonObject1);
            CartUtil.updateCurrentCartNum(getActivity(), tv_tab_cart_num);
            // The sum string is shown as received, with a ¥ prefix.
            price_tv.setText("¥" + cartSum);
            // 商品按照一级一级的通过二维数组返回
            JSONArray cartsArray = jsonObject1.optJSONArray("cart_list");

            // cart_list is an array of arrays: [[A, B], [C]] flattens to [A, B, C], and each
            // element becomes one shop group.
            JSONArray jsonArray = new JSONArray();
            for (int j = 0; j < cartsArray.length(); j++) {
                JSONArray secondJsonArray = cartsArray.optJSONArray(j);
                for (int k = 0; k < secondJsonArray.length(); k++) {
                    jsonArray.put(secondJsonArray.opt(k));
                }
            }
            // mode decides the branch: mode 0 redraws in selection mode, and mode 1 keeps delete
            // mode unless the cart is now empty.
            if (mode == 0) {
                if (jsonArray.length() != 0) {
                    List<JSONObject> tempCarts = NetUtil.getJsonObjectList(jsonArray);
                    edit_tv.setText("编辑");
                    edit_tv.setVisibility(View.VISIBLE);
                    price_info_bottom_rl.setVisibility(View.VISIBLE);
                    bottom_tabbar_ll.setVisibility(View.VISIBLE);
                    ll_content.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    firmorder_tv.setText("确认订单");

                    // A shop gets isstate true as soon as one goods has both state and
                    // storage_state true. Otherwise the key is not written, and optBoolean reads
                    // the missing key as false.
                    for (JSONObject cart : tempCarts) {
                        JSONArray goodsArray = cart.optJSONArray("goods");
                        boolean isSetStateBoolean = false;
                        for (int i = 0; i < goodsArray.length(); i++) {
                            JSONObject goods = goodsArray.optJSONObject(i);
                            isSetStateBoolean = isSetStateBoolean
                                    | (goods.optBoolean("state") & goods.optBoolean("storage_state"));
                            // 只要有一项有效就退出
                            if (isSetStateBoolean) {
                                break;
                            }
                        }
                        /** 如果遍历下来发现有一个有效的商品，那么就认为整个购物车店铺合法 */
                        if (isSetStateBoolean) {
                            cart.put("isstate", true);
                        }
                    }

                    // 记录每个shop是否全选
                    for (JSONObject cart : tempCarts) {
                        // Each valid goods sets the shop flag to its own selection, and the first
                        // unselected one breaks out, so a shop is checked only when every valid
                        // goods is selected. Example: valid selected, then invalid, then valid
                        // unselected gives true, then false and stop. A shop with no valid goods
                        // keeps false.
                        JSONArray goodsArray = cart.optJSONArray("goods");
                        // 该店铺是否全选
                        boolean isShopCheckAll = false;
                        for (int i = 0; i < goodsArray.length(); i++) {
                            JSONObject goods = goodsArray.optJSONObject(i);
                            // 有效的情况下
                            if (goods.optBoolean("state") & goods.optBoolean("storage_state")) {
                                if (goods.optInt("select") == 1) {
                                    isShopCheckAll = true;
                                } else {
                                    isShopCheckAll = false;
                                }
                                // 如果发现其中一个不是选中状态，那么该shop就不全选
                                if (!isShopCheckAll) {
                                    break;
                                }
                            }
                        }
                        // 将该信息保存到shop中
                        cart.put("ischeck", isShopCheckAll);
                    }

                    // 是否需要全选
                    boolean isNeedCheckAll = true;
                    // Same global rule as when leaving delete mode: every shop with isstate must
                    // be checked, and at least one such shop must exist.
                    for (JSONObject cart : tempCarts) {
                        // 存在有效 且 未全选的店铺，那么就不需要全选
                        if ((!cart.optBoolean("ischeck")) && (cart.optBoolean("isstate"))) {
                            isNeedCheckAll = false;
                            break;
                        }
                    }

                    boolean hasValidGoods = false;
                    for (JSONObject cart : tempCarts) {
                        if (cart.optBoolean("isstate")) {
                            hasValidGoods = true;
                            break;
                        }
                    }

                    // 有有效商品且全部选中，才能全选
                    if (isNeedCheckAll && hasValidGoods) {
                        isCheckAll = true;
                        checkall_iv.setImageResource(R.mipmap.cart_check);
                    } else {
                        isCheckAll = false;
                        checkall_iv.setImageResource(R.mipmap.cart_check_m);
                    }
                    // Refills the list in place only after all flags are computed, so the adapter
                    // never sees partly flagged shops.
                    carts.clear();
                    carts.addAll(tempCarts);
                    // Passes the reply's gbd_tips and count_down_time to the adapter before the
                    // redraw.
                    adapter.setGbdInfo(gbd_tips,count_down_time);
                    adapter.notifyDataSetChanged();

                    // Every group is expanded after the redraw, and group clicks are consumed, so
                    // goods rows stay visible.
                    for (int i = 0; i < carts.size(); i++) {
                        cart_elv.expandGroup(i);
                    }
                } else {
                    // 没有数据
                    carts.clear();
                    // An empty cart in mode 0 shows the empty view and hides the list, the bottom
                    // bar and the edit button.
                    adapter.notifyDataSetChanged();
                    edit_tv.setVisibility(View.GONE);
                    ll_content.setVisibility(View.GONE);
                    bottom_tabbar_ll.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                // 删除模式
                if (jsonArray.length() == 0) {
                    // Delete mode emptied the cart, for example after deleting the last goods. The
                    // fragment leaves delete mode itself and restores the labels, the adapter mode
                    // and pull-to-refresh.
                    carts.clear();
                    adapter.notifyDataSetChanged();
                    edit_tv.setText("编辑");
                    edit_tv.setVisibility(View.INVISIBLE);
                    price_info_bottom_rl.setVisibility(View.VISIBLE);
                    bottom_tabbar_ll.setVisibility(View.GONE);
                    firmorder_tv.setText("确认订单");
                    ll_content.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    mode = 0;
                    adapter.updateMode(mode);
                    xRefresh.setEnabled(true);
                } else {
                    // The cart still has goods in delete mode. isstate and ischeck are recomputed
                    // as in mode 0, isCheckAll is left as it was, and the shop objects now come
                    // from the reply.
                    ll_content.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    List<JSONObject> tempCarts = NetUtil.getJsonObjectList(jsonArray);

                    for (JSONObject cart : tempCarts) {
                        JSONArray goodsArray = cart.optJSONArray("goods");
                        boolean isSetStateBoolean = false;
                        for (int i = 0; i < goodsArray.length(); i++) {
                            JSONObject goods = goodsArray.optJSONObject(i);
                            isSetStateBoolean = isSetStateBoolean
                                    | (goods.optBoolean("state") & goods.optBoolean("storage_state"));
                            // 只要有一项有效就退出
                            if (isSetStateBoolean) {
                                break;
                            }
                        }
                        /** 如果遍历下来发现有一个有效的商品，那么就认为整个购物车店铺合法 */
                        if (isSetStateBoolean) {
                            cart.put("isstate", true);
                        }
                    }

                    // 记录每个shop是否全选
                    for (JSONObject cart : tempCarts) {
                        JSONArray goodsArray = cart.optJSONArray("goods");
                        // 该店铺是否全选
                        boolean isShopCheckAll = false;
                        for (int i = 0; i < goodsArray.length(); i++) {
                            JSONObject goods = goodsArray.optJSONObject(i);
                            // 有效的情况下
                            if (goods.optBoolean("state") & goods.optBoolean("storage_state")) {
                                if (goods.optInt("select") == 1) {
                                    isShopCheckAll = true;
                                } else {
                                    isShopCheckAll = false;
                                }
                                // 如果发现其中一个不是选中状态，那么该shop就不全选
                                if (!isShopCheckAll) {
                                    break;
                                }
                            }
                        }
                        // 将该信息保存到shop中
                        cart.put("ischeck", isShopCheckAll);
                    }
                    // In delete mode the icon is shown unchecked whatever the select flags are.
                    checkall_iv.setImageResource(R.mipmap.cart_check_m);

                    carts.clear();
                    carts.addAll(tempCarts);
                    adapter.setGbdInfo(gbd_tips,count_down_time);
                    adapter.notifyDataSetChanged();

                    for (int i = 0; i < carts.size(); i++) {
                        cart_elv.expandGroup(i);
                    }
                }
            }
        } catch (Exception e) {
            UiUtil.showToast(getActivity(), getString(R.string.net_error));
        }
    }

    /**
     * Shows display_ad only when is_display is 1; a missing object or any other value hides the
     * image.
     */
    private void setAdImage(JSONObject jsonObject1) {
        JSONObject adObj = jsonObject1.optJSONObject("display_ad");
        if (adObj != null) {
            int isShow = adObj.optInt("is_display");
            if (isShow == 1) {
                iv_ad.setVisibility(View.VISIBLE);
                EasyGlide.getInstance().showImageWH(adObj.optString("img"), iv_ad,
                        10, 10, 10, 0, 10, 10);
                // Tapping opens the intent NetUtil builds for the ad url, with
                // FLAG_ACTIVITY_NEW_TASK; an empty url does nothing. Each setData call with a
                // visible ad replaces the listener.
                iv_ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(adObj.optString("url"))) {
                            Intent intent = NetUtil.getIntentWithUrl(mContext, adObj.optString("url"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                iv_ad.setVisibility(View.GONE);
            }
        } else {
            iv_ad.setVisibility(View.GONE);
        }
    }

    /**
     * Smoothly scrolls the list back to its first row; the null check lets it be called before
     * initView has run.
     */
    public void scrollTop() {
        if ((cart_elv != null)) {
            cart_elv.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onVisibilityChangedToUser(boolean isVisibleToUser, String type) {
        super.onVisibilityChangedToUser(isVisibleToUser, type);
        // Records the into_cart page event each time the fragment becomes visible, provided
        // mContext is set.
        if (isVisibleToUser && mContext!=null) {
            TrackUtil.onEventIntoPage(mContext,"into_cart","");
        }
    }
}
