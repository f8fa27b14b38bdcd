/*
 * Shows one order-state filter of the user's orders as a paged list and handles each order's
 * actions: open details, cancel, confirm receipt, buy again, delete and pay. The filter comes in
 * through getInstance's arguments and is read in onCreate. loadData sends it with page and
 * pagesize to the order list endpoint, and the results build up in mAddList, which the adapter
 * shows. Pull-to-refresh resets page to 1, while load-more reuses the advanced page counter. After
 * the user confirms a method in the pay chooser, payCode and paySn are kept so that coming back to
 * the screen starts a server-side payment check. Cancel, receive, a successful check and EventBus
 * events all end in refreshData.
 */
package com.solveza.cxy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.CartAndClassActivity;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.activity.OrderDetailNewActivity;
import com.solveza.cxy.adapter.AllOrderAdapter;
import com.solveza.cxy.bean.AllOrderItemBean;
import com.solveza.cxy.bean.PayMethodBean;
import com.solveza.cxy.event.AllOrderNeedRefreshEvent;
import com.solveza.cxy.event.PayGoodsServerResultEvent;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.util.netutil.SyncPayResultUtil;
import com.solveza.cxy.util.payutils.PayGoodsWindowUtil;
import com.solveza.cxy.util.payutils.PayUtil;
import com.solveza.cxy.view.popwindow.GoodsErrorPopup;
import com.solveza.cxy.view.popwindow.OrderAmountChangePop;
import com.solveza.cxy.view.popwindow.PayMethodChoosePopup;
import com.solveza.cxy.view.xpopup.XPopup;
import com.solveza.cxy.view.xpopup.enums.PopupStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Type;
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
import org.json.JSONObject;

/**
 * Relies on the base fragment for mContext, isFirstResumed, isShowLoading, enableView and the
 * loading helpers used below.
 */
public class OrderFragment extends ABaseFragment {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_order)
    RecyclerView rv_order;
    @BindView(R.id.ll_none)
    LinearLayout ll_none;
    @BindView(R.id.tv_empty)
    TextView tv_empty;

    /**
     * Holds only the page parsed last; its size decides whether more pages remain, while mAddList
     * holds every page loaded since the last reset.
     */
    private List<AllOrderItemBean> mList;
    private List<AllOrderItemBean> mAddList;
    private AllOrderAdapter adapter;
    /**
     * Next page to request, starting at 1; updateView advances it only when the last response had
     * items, so an empty page is asked for again on the next load-more.
     */
    private int page = 1;
    /**
     * Sent as pagesize; a response shorter than this marks the list as having no more data.
     */
    private int page_size = 15;

    /**
     * Order filter taken from the "type" argument; it stays null if no arguments were set and is
     * sent to the server unchanged.
     */
    private String order_state;
    private List<PayMethodBean> mPaymentList;
    /**
     * Kept so popPayWindow does not open a second chooser while one is still showing.
     */
    private PayMethodChoosePopup mPayMethodPop;

    /**
     * Stores the filter under key "type", which onCreate reads back; passing it as arguments lets
     * a recreated fragment get the same filter.
     */
    public static OrderFragment getInstance(String order_state) {
        OrderFragment orderFragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", order_state);
        orderFragment.setArguments(bundle);
        return orderFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void releaseResource() {
        // Cancels in-flight requests tagged with mContext, such as the list request from loadData.
        NetUtil.cancelTag(mContext);
    }

    @Override
    protected void initView(View parentView) {

    }

    @Override
    protected void registerListener() {

    }

    @Override
    protected void unRegisterListener() {

    }

    @Override
    protected void initDataToView() {
        // Creates mAddList and the adapter, which the success path of loadData writes to.
        setAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume loads; later resumes keep the list and leave updates to refresh,
        // events or the payment check.
        if (isFirstResumed) {
            loadData();
            isFirstResumed = false;
        }
    }

    private void loadData() {
        // When enableView is false, no request is sent and the refresh indicators are not finished
        // here, so the 25-second fallback in the gesture listener ends them.
        if (!enableView()) {
            return;
        }
        showLoading();
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            hideLoading();
            // Ends both the refresh and load-more animations as failed so a pull gesture does not
            // hang.
            finishLoad(false);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("order_state", order_state);
        map.put("page", page + "");
        map.put("pagesize", page_size + "");

        // Tagged with mContext so releaseResource and onDestroy can cancel it.
        NetUtil.getNew(mContext, "app/order/order-list", map)
                .tag(mContext)
                .execute(new NetStringCallback(mContext) {
                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        UiUtil.showToast(mContext, getString(R.string.net_error));
                        hideLoading();
                        finishLoad(false);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean isSafe) {
                        hideLoading();
                        // Runs before parsing, so a non-200 code or a parse error still ends the
                        // gesture as a success.
                        finishLoad(true);
                        try {
                            JSONObject obj = new JSONObject(s);
                            int code = obj.optInt("code");
                            if (code == 200) {
                                String data = obj.optString("data");
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<AllOrderItemBean>>() {
                                }.getType();
                                mList = gson.fromJson(data, type);
                                // Page 1 replaces the gathered list and later pages append: after
                                // a refresh, 15 items are added, and updateView moves page to 2
                                // for the next load-more.
                                if (page == 1) {
                                    mAddList.clear();
                                }
                                mAddList.addAll(mList);
                                updateView();
                            } else {
                                // Any code other than 200 hides the list and shows the empty view,
                                // even if earlier pages had loaded.
                                refreshLayout.setVisibility(View.GONE);
                                ll_none.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // A malformed response is handled like a non-200 code: the list is
                            // hidden and the empty view is shown.
                            e.printStackTrace();
                            refreshLayout.setVisibility(View.GONE);
                            ll_none.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * With page_size 15, a full page of 15 moves page from 1 to 2 and leaves load-more on. A later
     * page of 7 moves page to 3 and turns load-more off. An empty page leaves page unchanged and
     * also turns it off, because 0 is below 15.
     */
    private void updateView() {
        if (mList != null && !mList.isEmpty()) {
            page++;
        }
        // The empty view depends on everything loaded so far, not just the last page.
        if (mAddList.isEmpty()) {
            refreshLayout.setVisibility(View.GONE);
            ll_none.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            ll_none.setVisibility(View.GONE);
            adapter.setNewData(mAddList);
            refreshLayout.setNoMoreData(!(mList.size() >= page_size));
        }
    }

    /**
     * Both are finished because one callback serves refresh and load-more, and this method does
     * not track which gesture started the load.
     */
    private void finishLoad(boolean isSuccess) {
        refreshLayout.finishRefresh(isSuccess);
        refreshLayout.finishLoadMore(isSuccess);
    }

    private void setAdapter() {
        mAddList = new ArrayList<>();
        adapter = new AllOrderAdapter();
        rv_order.setLayoutManager(new LinearLayoutManager(mContext));
        rv_order.setAdapter(adapter);

        //跳转到订单详情页
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the fragment's adapter field because the listener's parameter shadows it;
                // the order is identified by pay_id.
                OrderDetailNewActivity.startActivity(mContext, OrderFragment.this.adapter.getData().get(position).pay_id);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The order is looked up by the clicked position in the adapter's current data.
                final AllOrderItemBean orderItemBean = OrderFragment.this.adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.rv_goods:
                        OrderDetailNewActivity.startActivity(mContext, orderItemBean.pay_id);
                        break;
                    case R.id.tv_cancel_order:
                        showCancelConfirmDialog(orderItemBean, position);
                        break;
                    case R.id.tv_confirm_receive:
                        showConfirmReceiveDialog(orderItemBean, position);
                        break;
                    case R.id.tv_buy_again:
                        // "0" is the normal request; buyAgain resends with "1" once the user
                        // accepts the error-goods popup.
                        buyAgain(orderItemBean.pay_id, "0");
                        break;
                    case R.id.tv_del_order:
                        showDelConfirmDialog(orderItemBean, position);
                        break;
                    case R.id.tv_go_pay:
                        // Starts with confirm "0", meaning no changed amount has been accepted
                        // yet.
                        showPayWindow(orderItemBean.pay_sn, orderItemBean.pay_id, "0");
                        break;
                }
            }
        });
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Sets a 25-second fallback that ends load-more as failed if nothing ends it
                // first; finishLoad in the loadData callbacks ends it sooner.
                refreshLayout.finishLoadMore(25 * 1000, false, false);
                // Cleared so that gesture-driven loads keep the loading hint off, as refreshData
                // does.
                isShowLoading = false;
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(25 * 1000, false, false);
                isShowLoading = false;
                // Resetting to page 1 makes the success path replace the list instead of appending
                // to it.
                page = 1;
                loadData();
            }
        });
    }

    //拉起支付界面
    private void showPayWindow(final String pay_sn, final String pay_id, String confirm) {
        // Shows loading until pay methods arrive. Empty tips open the chooser directly, and
        // non-empty tips mean the order amount changed and must be confirmed first.
        UiUtil.showLoading(mContext);
        PayGoodsWindowUtil.loadPayMethodNew(mContext, pay_id, confirm, new PayGoodsWindowUtil.OnPayMethodWrapListener() {
            @Override
            public void onGotPayMethodList(List<PayMethodBean> methodList, String tips, String old_goods_amount) {
                UiUtil.hideLoading(mContext);
                // Stored for popPayWindow, which builds the chooser from this list.
                mPaymentList = methodList;
                if (TextUtils.isEmpty(tips)) {
                    popPayWindow(pay_sn);
                } else {//显示订单金额变更弹窗
                    showTipsDialog(tips, old_goods_amount, pay_id, pay_sn);
                }
            }
        });
    }

    //有提示信息时显示订单金额变更弹窗，确认后重新获取支付方式，否则直接拉起支付界面
    private void showTipsDialog(String tips, String old_goods_amount, final String payId, final String pay_sn) {
        //显示TIPS弹窗
        if (!TextUtils.isEmpty(tips)) {
            OrderAmountChangePop changePop = new OrderAmountChangePop(mContext, payId, tips, old_goods_amount, false);
            changePop.setCallback(new OrderAmountChangePop.Callback() {
                @Override
                public void onConfirmOrderAmount(String payId, boolean isConfirmed) {
                    if (isConfirmed) {
                        showPayWindow(pay_sn, payId, "1");
                    } else {
                        popPayWindow(pay_sn);
                    }
                }
            });
            // Back presses and outside touches do not close it, so one of its choices has to be
            // made.
            XPopup.get(mContext)
                    .asCustom(changePop)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .show();
        }
    }

    private void popPayWindow(final String pay_sn) {
        // A new chooser is built only when none exists or the last one was dismissed; otherwise
        // the call does nothing, so choosers never stack.
        if (mPayMethodPop == null || mPayMethodPop.popupStatus == PopupStatus.Dismiss) {
            mPayMethodPop = new PayMethodChoosePopup(mContext, mPaymentList);
            mPayMethodPop.setListener(new PayMethodChoosePopup.OnSelectListener() {
                @Override
                public void confirm(String payCode) {
                    // Saved before paying so that onVisibilityChangedToUser can check the server
                    // result when the fragment becomes visible again.
                    OrderFragment.this.payCode = payCode;
                    OrderFragment.this.paySn = pay_sn;
                    PayGoodsWindowUtil.payAgain(mContext, payCode, pay_sn);
                }
            });
            XPopup.get(mContext)
                    .asCustom(mPayMethodPop)
                    .show();
        }
    }

    /**
     * Pay method code picked in the chooser; together with paySn, a non-empty value means a
     * payment check is pending.
     */
    private String payCode;
    /**
     * 支付后需要验证服务器支付结果，
     */
    private String paySn;

    @Override
    public void onVisibilityChangedToUser(boolean isVisibleToUser, String detailVisible) {
        super.onVisibilityChangedToUser(isVisibleToUser, detailVisible);
        // Only a change reported as "onResume" with both pay fields set starts the check.
        if (isVisibleToUser && "onResume".equals(detailVisible) && !TextUtils.isEmpty(paySn) && !TextUtils.isEmpty(payCode)) {
            syncPayResult();
        }
    }

    //支付后每次回到页面时调用SyncPay接口，验证服务器端支付结果
    private void syncPayResult() {
        if (TextUtils.isEmpty(payCode) || TextUtils.isEmpty(paySn)) {
            return;
        }
        Map<String, String> arg = new HashMap<>();
        arg.put("pay_sn", CartUtil.getPay_sn(mContext));
        // PayUtil maps the chosen method code to the type the sync call expects.
        int type = PayUtil.choosePayType(payCode);
        SyncPayResultUtil.syncPayResultNew(mContext, arg, type, new SyncPayResultUtil.OnSyncPayResultListener() {
            @Override
            public void onSuccess() {
                // Both fields are cleared on success and on failure so each payment is checked
                // once; only success reloads the list.
                paySn = "";
                payCode = "";
                refreshData();
            }

            @Override
            public void onFailed(int failedCode, String failedMsg) {
                paySn = "";
                payCode = "";
            }
        });
    }

    //显示取消订单的对话框
    private void showCancelConfirmDialog(final AllOrderItemBean orderItemBean, final int position) {
        // Cancellation is sent only after the user accepts this dialog.
        UiUtil.showConfirmDialog(mContext, "确认取消该订单吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder(orderItemBean, position);
            }
        });
    }

    //取消订单
    private void cancelOrder(final AllOrderItemBean orderItemBean, final int position) {
        // Returns before the loading indicator is shown when there is no network.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.hideLoading(mContext);
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            return;
        }
        UiUtil.showLoading(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("pay_id", orderItemBean.pay_id);
        NetUtil.postNew(mContext, "app/order/cancel-order", params)
                .execute(new NetStringCallback(mContext) {

                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean safe) {
                        UiUtil.hideLoading(mContext);
                        try {
                            JSONObject obj = new JSONObject(s);
                            int code = obj.optInt("code");
                            String message = obj.optString("message");
                            if (code == 200) {
                                // The whole list reloads from page 1 instead of updating the one
                                // row.
                                refreshData();
                            } else {
                                // The server's message is shown for non-200 codes, while parse
                                // errors are only printed.
                                UiUtil.showToast(mContext, message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        UiUtil.hideLoading(mContext);
                        UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                    }
                });
    }

    //显示确认收货的对话框
    private void showConfirmReceiveDialog(final AllOrderItemBean orderItemBean, final int position) {
        UiUtil.showConfirmDialog(mContext, "确认收到货物了吗？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Receipt is confirmed only after the user accepts this dialog.
                confirmReceiveOrder(orderItemBean, position);
            }
        });
    }

    //确认收货
    private void confirmReceiveOrder(final AllOrderItemBean orderItemBean, final int position) {
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.hideLoading(mContext);
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            return;
        }
        UiUtil.showLoading(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("pay_id", orderItemBean.pay_id);
        NetUtil.postNew(mContext, "app/order/receive", params)
                .execute(new NetStringCallback(mContext) {

                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean safe) {
                        UiUtil.hideLoading(mContext);
                        try {
                            JSONObject obj = new JSONObject(s);
                            int code = obj.optInt("code");
                            String message = obj.optString("message");
                            if (code == 200) {
                                // Reloads from page 1 so the order shows its new state.
                                refreshData();
                            } else {
                                UiUtil.showToast(mContext, message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        UiUtil.hideLoading(mContext);
                        UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                    }
                });
    }


    /**
     * confirm=1: 点击出现该按钮,追加
     * confirm=0: 点击正常情况(默认为0)
     */
    private void buyAgain(final String pay_id, final String confirm) {
        // Both buttons lead here: the row's buy-again button sends "0", and the error popup's
        // confirm sends "1".
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.hideLoading(mContext);
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            return;
        }
        UiUtil.showLoading(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("pay_id", pay_id);
        params.put("confirm", confirm);
        NetUtil.postNew(mContext, "app/order/order-buy-again", params)
                .execute(new NetStringCallback(mContext) {

                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean safe) {
                        UiUtil.hideLoading(mContext);
                        try {
                            JSONObject obj = new JSONObject(s);
                            int code = obj.optInt("code");
                            String message = obj.optString("message");
                            if (code == 200) {
                                // cart_error lists goods that could not be added; each entry's
                                // goods_image is collected for the popup.
                                JSONObject data = obj.optJSONObject("data");
                                String errorMessage = data.optString("message");
                                JSONArray cart_error = data.optJSONArray("cart_error");
                                if (cart_error != null && cart_error.length() != 0) {//存在异常商品，此时需要单独处理。
                                    List<String> urls = new ArrayList<>();
                                    for (int i = 0, size = cart_error.length(); i < size; i++) {
                                        JSONObject errorGoods = cart_error.optJSONObject(i);
                                        String goods_image = errorGoods.optString("goods_image");
                                        urls.add(goods_image);
                                    }
                                    GoodsErrorPopup goodsErrorPopup = new GoodsErrorPopup(mContext, urls, errorMessage);
                                    goodsErrorPopup.setCallBack(new GoodsErrorPopup.OnConfirmListener() {
                                        @Override
                                        public void confirm() {
                                            // Accepting resends the same order with confirm "1" by
                                            // re-entering this method; closing the popup any other
                                            // way ends the flow.
                                            buyAgain(pay_id, "1");
                                        }
                                    });
                                    XPopup.get(mContext)
                                            .asCustom(goodsErrorPopup)
                                            .show();
                                } else {
                                    // With no error goods, the user is taken to the cart screen,
                                    // chosen by the "cart" value of the type extra.
                                    UiUtil.showToast(mContext, "加入购物车成功");
                                    Intent intent = new Intent(mContext, CartAndClassActivity.class);
                                    intent.putExtra("type", "cart");
                                    startActivity(intent);
                                }

                            } else {
                                UiUtil.showToast(mContext, message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        UiUtil.hideLoading(mContext);
                        UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                    }
                });
    }

    //显示删除订单的对话框
    private void showDelConfirmDialog(final AllOrderItemBean orderItemBean, final int position) {
        UiUtil.showConfirmDialog(mContext, "此操作不可恢复，确认删除该订单吗？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion is sent only after the user accepts this irreversible-action dialog.
                delOrder(orderItemBean, position);
            }
        });
    }

    //删除订单
    private void delOrder(final AllOrderItemBean orderItemBean, final int position) {
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.hideLoading(mContext);
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            return;
        }
        UiUtil.showLoading(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("pay_id", orderItemBean.pay_id);
        NetUtil.postNew(mContext, "app/order/order-del", params)
                .execute(new NetStringCallback(mContext) {

                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean safe) {
                        UiUtil.hideLoading(mContext);
                        try {
                            JSONObject obj = new JSONObject(s);
                            int code = obj.optInt("code");
                            String message = obj.optString("message");
                            if (code == 200) {
                                // Removes the row locally at the clicked position instead of
                                // reloading, and notifyItemRemoved animates only that row.
                                OrderFragment.this.adapter.getData().remove(position);
                                OrderFragment.this.adapter.notifyItemRemoved(position);
                            } else {
                                UiUtil.showToast(mContext, message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        UiUtil.hideLoading(mContext);
                        UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                    }
                });
    }

    @OnClick(R.id.tv_go)
    public void onClick(View view) {
        // Bound to tv_go through the binding class; opens the main screen.
        if (view.getId() == R.id.tv_go) {
            startMainPage();
        }
    }

    private void startMainPage() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("tab", 2);
        startActivity(intent);
        // The host activity is finished only while the fragment is still attached to it.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    //完全重新加载，显示加载提示
    public void reloadData() {
        // Unlike refreshData, this shows the loading hint and empties the existing list in place,
        // creating it if setAdapter has not run yet.
        isShowLoading = true;
        page = 1;
        if (mAddList != null) {
            mAddList.clear();
        } else {
            mAddList = new ArrayList<>();
        }
        loadData();
    }

    //刷新当前视图，用于用户进行某些操作后的情形
    public void refreshData() {
        isShowLoading = false;
        page = 1;
        // Like reloadData except that the loading hint stays off and a fresh list is taken, so the
        // adapter keeps showing the old one until the answer arrives. Used after cancel, receive,
        // payment and refresh events.
        mAddList = new ArrayList<>();
        loadData();
    }

    /**
     * Delivered on the main thread, so refreshData can touch views directly; a finished payment
     * reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlePayResult(PayGoodsServerResultEvent event) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleOrderRefresh(AllOrderNeedRefreshEvent event) {
        // Lets other screens ask this list to reload.
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetUtil.cancelTag(mContext);
        // Pairs with the registration in onCreate, so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reads back the filter stored by getInstance.
            order_state = getArguments().getString("type");
        }
        // Registered here, before the views exist, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }
}
