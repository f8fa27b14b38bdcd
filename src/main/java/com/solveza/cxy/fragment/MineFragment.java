/*
 * Builds the "mine" tab: a profile header, wealth figures, order shortcuts, a grid of common
 * functions and a staggered list of hot-ranked goods. Each time the fragment becomes visible, it
 * re-checks the notification banner. When a session id exists, it also requests the member center
 * data and the unpaid-order count. The hot list and common config load on first visibility; the
 * hot list also reloads on pull-to-refresh and after login events. Most navigation goes through
 * startIntent or startMyAllOrder, which send users without a session id to LoginActivity instead,
 * and requests tagged with mContext are cancelled in onDestroy.
 */
package com.solveza.cxy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.AccountBanlanceActivity;
import com.solveza.cxy.activity.AddExtraInfoActivity;
import com.solveza.cxy.activity.AdjustWeightRefundActivity;
import com.solveza.cxy.activity.AllOrderActivity;
import com.solveza.cxy.activity.EditInfoActivity;
import com.solveza.cxy.activity.FruitBoxManageActivity;
import com.solveza.cxy.activity.GoodsDetailActivity;
import com.solveza.cxy.activity.InvoiceActivity;
import com.solveza.cxy.activity.LoginActivity;
import com.solveza.cxy.activity.MyCollectActivity;
import com.solveza.cxy.activity.MyRedPackageActivity;
import com.solveza.cxy.activity.MyTracksActivity;
import com.solveza.cxy.activity.OrderAddressActivity;
import com.solveza.cxy.activity.PointsActivity;
import com.solveza.cxy.activity.RefundActivity;
import com.solveza.cxy.activity.TodayOrderListActivity;
import com.solveza.cxy.activity.UserSettingActivity;
import com.solveza.cxy.adapter.HotMineGoodsAdapter;
import com.solveza.cxy.adapter.MineFunctionAdapter;
import com.solveza.cxy.bean.HotGoodsNewRankBean;
import com.solveza.cxy.bean.MemberCenterBean;
import com.solveza.cxy.bean.MineFunctionBean;
import com.solveza.cxy.bean.SignToday;
import com.solveza.cxy.event.LoginEvent;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.DateTimeUtil;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.ShareUtil;
import com.solveza.cxy.util.SystemUtil;
import com.solveza.cxy.util.TrackUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.glide.EasyGlide;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.SmartHeaderRefreshView;
import com.solveza.cxy.view.decoration.StaggeredSpaceItemDecoration;
import com.solveza.cxy.view.popwindow.BottomHandlePopup;
import com.solveza.cxy.view.xpopup.XPopup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.request.GetRequest;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides ABaseFragment's layout, view, data and listener hooks. Views are bound by ButterKnife,
 * except the cart icon and its count, which are looked up in the host activity's layout.
 */
public class MineFragment extends ABaseFragment {
    /**
     * Labels for the two rows of the customer-service bottom popup built in connectService, in
     * display order.
     */
    private final String[] serviceArray = {"在线客服", "致电客服"};
    @BindView(R.id.refresh_bg)
    View refresh_bg;
    @BindView(R.id.whiteHeader)
    ConstraintLayout whiteHeader;
    @BindView(R.id.text_msg_count_top)
    TextView text_msg_count_top;
    @BindView(R.id.view_top)
    View view_top;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.iv_sign)
    ImageView iv_sign;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_login_register)
    TextView tv_login_register;
    @BindView(R.id.tv_vip_flag)
    TextView tv_vip_flag;
    @BindView(R.id.tv_red_bag)
    TextView tv_red_bag;
    @BindView(R.id.tv_gold)
    TextView tv_gold;
    @BindView(R.id.tv_point)
    TextView tv_point;
    @BindView(R.id.text_msg_count)
    TextView text_msg_count;      //消息数量
    @BindView(R.id.tv_un_pay_num)
    TextView tv_un_pay_num;      //待支付数量
    @BindView(R.id.iv_ad)
    ImageView iv_ad;
    @BindView(R.id.tv_invoice_wait_pay_flag)
    TextView tv_invoice_wait_pay_flag;
    private MineFunctionAdapter adapter;
    private List<MineFunctionBean> mList;          //常用功能列表
    private String[] functionName;                  //常用功能文字
    @BindView(R.id.rv_service)
    RecyclerView rv_service;

    @BindView(R.id.rv_hot_goods)
    RecyclerView rv_hot_goods;

    @BindView(R.id.ll_notice)
    LinearLayout ll_notice;
    // 客服未读消息数变化
    private final UnreadCountChangeListener mCountChangeListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            // Feeds the same count to both badges, the one in the scrolling header and the one in
            // the fading top bar, so the two always show the same value.
            setUnReadMsg(text_msg_count, count);
            setUnReadMsg(text_msg_count_top, count);
        }
    };
    /**
     * Custom pull-down header; initView gives it an orange background and installs it on
     * refreshLayout.
     */
    private SmartHeaderRefreshView refreshView;
    private View homeView;
    /**
     * Cart icon and count badge belong to the host activity's rl_main layout, not to this
     * fragment's layout; setHotRankList hands both to HotMineGoodsAdapter.
     */
    private ImageView iv_cart;
    private TextView tv_cart_num;
    /**
     * Set only by loadCommonConfig, so it stays null until that request succeeds; the sixth
     * function-grid item passes whatever value it holds at click time.
     */
    private String commonProblemUrl;
    private List<HotGoodsNewRankBean> hotRankList;
    @BindView(R.id.ll_hot_goods_title)
    LinearLayout ll_hot_goods_title;
    /**
     * Height of the fading white header, the status bar plus 44dp, computed in the no-argument
     * initView and used as the scroll distance over which the header goes from transparent to
     * opaque.
     */
    private int topHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {
        // Sizes the spacer view to the status bar height so the page content starts below the
        // system bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ImmersionBar.getStatusBarHeight(this)
        );
        view_top.setLayoutParams(params);
        refreshView = new SmartHeaderRefreshView(getContext());
        if (getContext() != null) {
            refreshView.setBgColor(ContextCompat.getColor(getContext(), R.color.orange_ff81));
        }
        refreshLayout.setRefreshHeader(refreshView);
        if (getActivity() != null) {
            // Walks from the activity's root content view to its rl_main container to reach the
            // tab bar's cart views; all three fields stay null when no activity is attached.
            homeView = getActivity().getWindow().findViewById(android.R.id.content);
            homeView = homeView.findViewById(R.id.rl_main);
            iv_cart = homeView.findViewById(R.id.iv_cart_with_num);
            tv_cart_num = homeView.findViewById(R.id.tv_tab_bar_cart_num);
        }
    }

    /**
     * 通知未打开提示
     */
    private void initNotificationNotice() {
        // Today's date comes from device time in seconds plus NetUtil.TIME_STAMP, converted back
        // to milliseconds for formatting. closeToday builds the same string, so the two compare
        // equal for the rest of that day.
        String curTime = DateTimeUtil.msFormatToDay((System.currentTimeMillis() / 1000 + NetUtil.TIME_STAMP) * 1000);
        String lastCloseTime = (String) ShareUtil.get(mContext, "is_close_notice_today");
        //判断当前日期是否为上次关闭提示的日期
        boolean isCloseToday = TextUtils.equals(curTime, lastCloseTime);
        boolean isNotificationEnabled19 = SystemUtil.isNotificationEnabled19(mContext);
        //当天未关闭且未开启通知时显示
        if (isCloseToday || isNotificationEnabled19) {
            ll_notice.setVisibility(View.GONE);
        } else {
            ll_notice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early on a null view. The badge is hidden at zero or below, and counts above 99 are
     * capped: 150 shows "99+", while 5 shows "5".
     */
    private void setUnReadMsg(TextView textView, int count) {
        if (textView == null) {
            return;
        }
        textView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        textView.setText(count > 99 ? "99+" : count + "");
    }

    @Override
    protected void initDataToView() {
        // initList must run before setRvAdapter, which hands mList to the adapter. The no-argument
        // initView computes topHeight, which the scroll listener registered in setOnClickListener
        // divides by.
        initList();
        initView();
        setOnClickListener();
        setRvAdapter();
    }

    @Override
    protected void releaseResource() {
    }

    @Override
    protected void registerListener() {
        // Both registrations here are undone in unRegisterListener, which passes the same listener
        // instance so the unread-count callback can be matched.
        EventBus.getDefault().register(this);
        Unicorn.addUnreadCountChangeListener(mCountChangeListener, true);
    }

    @Override
    protected void unRegisterListener() {
        EventBus.getDefault().unregister(this);
        Unicorn.addUnreadCountChangeListener(mCountChangeListener, false);
    }

    private void initView() {
        // Exceptions are swallowed, so a failure leaves the header at its layout defaults and
        // topHeight at its previous value.
        try {
            // The header starts fully transparent; the scroll listener raises its alpha as the
            // page scrolls.
            whiteHeader.setAlpha(0);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableOverScrollDrag(true);
            refreshLayout.setEnableOverScrollBounce(true);
            int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
            whiteHeader.setPadding(0, statusBarHeight, 0, 0);
            // For example, a 72px status bar plus 44dp at density 3 (132px) gives a topHeight of
            // 204.
            topHeight = statusBarHeight + DisplayUtil.dip2px(mContext, 44);
            ((RelativeLayout.LayoutParams) whiteHeader.getLayoutParams()).height = topHeight;
            // Needed because the height was changed on the existing LayoutParams object rather
            // than through setLayoutParams, which would have triggered layout itself.
            whiteHeader.requestLayout();
        } catch (Exception e) {
        }
    }

    /**
     * 常用功能 list
     */
    private void initList() {
        mList = new ArrayList<>();
        // Names and icons are parallel resource arrays matched by index, and an index missing from
        // the icon array yields resource id 0. The array order fixes which position the click
        // switch in setRvAdapter handles.
        functionName = getResources().getStringArray(R.array.functionNameList);
        MineFunctionBean itemBean = null;

        TypedArray arrayImg = getResources().obtainTypedArray(R.array.functionImageList);
        for (int i = 0; i < functionName.length; i++) {
            itemBean = new MineFunctionBean();
            itemBean.icon = arrayImg.getResourceId(i, 0);
            itemBean.title = functionName[i];
            mList.add(itemBean);
        }
        // A TypedArray must be recycled once its values have been read.
        arrayImg.recycle();
    }

    private void setRvAdapter() {
        // Four items per row.
        rv_service.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv_service.setAdapter(adapter = new MineFunctionAdapter());
        adapter.setNewData(mList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions follow the resource array order, and positions above 5 do nothing.
                // Items 0 to 4 pass the login gate in startIntent or startMyInfo; item 5 opens the
                // settings screen without a session check.
                switch (position) {
                    //常用功能的点击处理
                    case 0: {
                        MineFragment.this.startIntent(MyCollectActivity.class);
                    }
                    break;
                    case 1: {
                        MineFragment.this.startIntent(MyTracksActivity.class);
                    }
                    break;
                    case 2: {
                        MineFragment.this.startIntent(OrderAddressActivity.class);
                    }
                    break;
                    case 3: {
                        MineFragment.this.startMyInfo();
                    }
                    break;
                    case 4: {
                        MineFragment.this.startIntent(FruitBoxManageActivity.class);
                    }
                    break;
                    case 5: {
                        Intent intent = new Intent(mContext, UserSettingActivity.class);
                        // The url extra is null if loadCommonConfig has not yet succeeded.
                        intent.putExtra("url", commonProblemUrl);
                        MineFragment.this.startActivity(intent);
                    }
                    break;
                    default:
                        break;
                }
            }
        });

    }

    private void connectService() {
        // Shows a bottom sheet listing serviceArray; handling of the chosen row happens inside
        // BottomHandlePopup.
        XPopup.get(mContext)
                .asCustom(new BottomHandlePopup(
                        mContext,
                        Arrays.asList(serviceArray),
                        1
                ))
                .show();
    }

    /**
     * One handler for the sign, order, service, wallet, profile and notice views, dispatched by
     * view id.
     */
    @OnClick({R.id.iv_sign, R.id.refundMoneyGoods, R.id.waitPayOrder, R.id.waitSend, R.id.waitReceive, R.id.waitComment, R.id.tv_all_order, R.id.iv_sign_top, R.id.iv_service, R.id.iv_service_top, R.id.ll_gold, R.id.iv_avatar, R.id.tv_login_register, R.id.todayOrder, R.id.dispatchOrder, R.id.iv_close_notice, R.id.tv_open_notice, R.id.ll_red_bag, R.id.ll_point, R.id.adjustWeight, R.id.waitPick})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sign:
            case R.id.iv_sign_top:
                // Both sign icons share the same path, which checks for a session before signing.
                trySign();
                break;
            //退货/款商品
            case R.id.refundMoneyGoods:
                startIntent(RefundActivity.class);
                break;
            //待支付
            case R.id.waitPayOrder:
                // The number becomes AllOrderActivity's currentTab extra; the full order list uses
                // 0.
                startMyAllOrder(1);
                break;
            //待发货
            case R.id.waitSend:
                startMyAllOrder(2);
                break;
            //待收货
            case R.id.waitReceive:
                startMyAllOrder(3);
                break;
            //待自提
            case R.id.waitPick:
                startMyAllOrder(4);
                break;
            //已完成
            case R.id.waitComment:
                startMyAllOrder(5);
                break;
            //全部订单
            case R.id.tv_all_order:
                startMyAllOrder(0);
                break;
            //客服
            case R.id.iv_service_top:
            case R.id.iv_service:
                connectService();
                break;
            //财富
            case R.id.ll_gold:
                startIntent(AccountBanlanceActivity.class);
                break;
            case R.id.iv_avatar:            //跳转编辑页
                startIntent(EditInfoActivity.class);
                break;
            case R.id.tv_login_register:    //登录注册
                // Opens login with no session check, since updateView shows this entry only when
                // the session id is empty.
                startIntentDir(LoginActivity.class);
                break;
            //修改订单重量
            case R.id.adjustWeight:
                startIntent(AdjustWeightRefundActivity.class);
                break;
            //待派单
            case R.id.dispatchOrder:
                startIntent(InvoiceActivity.class);
                break;
            //今日开单
            case R.id.todayOrder:
                startIntent(TodayOrderListActivity.class);
                break;
            //通知关闭
            case R.id.iv_close_notice:
                closeToday();
                break;
            //通知打开
            case R.id.tv_open_notice:
                SystemUtil.gotoNoticeSet(mContext);
                break;
            //我的红包
            case R.id.ll_red_bag:
                startIntent(MyRedPackageActivity.class);
                break;
            //我的积分
            case R.id.ll_point:
                startIntent(PointsActivity.class);
                break;
            default:
                break;
        }

    }

    /**
     * Records today's date so that initNotificationNotice keeps the banner hidden for the rest of
     * the day. On the next day the dates differ, and the banner returns if notifications are still
     * off.
     */
    private void closeToday() {
        //关闭当天通知提示
        String curTime =
                DateTimeUtil.msFormatToDay((System.currentTimeMillis() / 1000 + NetUtil.TIME_STAMP) * 1000);
        ShareUtil.save(mContext, "is_close_notice_today", curTime);
        ll_notice.setVisibility(View.GONE);
    }

    private void trySign() {
        // A non-empty session id is treated as logged in; otherwise the login screen opens.
        String sid = CartUtil.getSessionId(getActivity());
        if (!TextUtils.isEmpty(sid)) {
            signToday();
        } else {
            startIntentDir(LoginActivity.class);
        }
    }

    private void setOnClickListener() {

        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                // Moves the background down with the pulled header so no gap opens above it.
                refresh_bg.setTranslationY(offset);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Without a session there is nothing to reload, so the refresh animation ends at
                // once.
                if (TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
                    finishRefreshLoad();
                } else {
                    // Three independent requests. getData ends the refresh on success, on session
                    // loss or on error; loadOrderWaitPayInfo ends it only on error;
                    // loadHotRankList never does.
                    getData(false);
                    loadOrderWaitPayInfo();
                    loadHotRankList();
                }
            }
        });
        // View.setOnScrollChangeListener needs API 23, so on older devices the header stays
        // transparent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            whiteHeader.setAlpha(0);
        } else {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Alpha grows linearly with scroll. With a topHeight of 204, a scrollY of 102
                    // gives 0.5, and anything past 204 is clamped to 1.
                    float y = ((float) scrollY) * 1f / topHeight;
                    whiteHeader.setAlpha(Math.min(1f, y));

                }
            });
        }
    }

    private void signToday() {
        // Connectivity is checked first, so no loading dialog opens without a request behind it.
        if (!NetUtil.isConnect(getActivity())) {
            UiUtil.showToast(getActivity(), getString(R.string.net_disconnect));
            return;
        }
        UiUtil.showLoading(getActivity(), "签到中...");
        // Disabled to block repeat taps while signing; each callback below re-enables it and hides
        // the loading dialog.
        iv_sign.setEnabled(false);
        NetUtil.get(getActivity(), "app/signin/signin").execute(new NetStringCallback(getActivity()) {
            @Override
            public void onSidInvalid() {
                UiUtil.hideLoading(getActivity());
                iv_sign.setEnabled(true);
            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean isNoMore) {
                iv_sign.setEnabled(true);
                UiUtil.hideLoading(getActivity());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            //保存签到时间
                            long time = data.optLong("time");
                            // The server time is in seconds and is stored as a day string. The key
                            // includes the session id, so the saved sign day belongs to the
                            // current login.
                            ShareUtil.save(getActivity(), "sign_day_" + CartUtil.getSessionId(getActivity()), DateTimeUtil.msFormatToDay(time * 1000));
                            // Broadcasts SignToday to other EventBus subscribers, then shows the
                            // sign result dialog built from the response data.
                            EventBus.getDefault().post(new SignToday());
                            UiUtil.showSign(getActivity(), data);
                        }
                    } else {
                        UiUtil.showToast(getActivity(), jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while parsing or showing the result ends in the generic
                    // network-error toast.
                    UiUtil.showToast(getActivity(), getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                iv_sign.setEnabled(true);
                UiUtil.hideLoading(getActivity());
                UiUtil.showToast(getActivity(), getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * 我的全部订单
     */
    private void startMyAllOrder(int index) {

        // Same login gate as startIntent; the tab index is added only when AllOrderActivity is the
        // target.
        Intent intent = new Intent();
        String sid = CartUtil.getSessionId(getActivity());
        if (TextUtils.isEmpty(sid)) {
            intent.setClass(getActivity(), LoginActivity.class);
        } else {
            intent.setClass(getActivity(), AllOrderActivity.class);
            intent.putExtra("currentTab", index);
        }
        startActivity(intent);
    }

    /**
     * Starts the given activity with no login check, unlike startIntent.
     */
    private void startIntentDir(Class<? extends Activity> activity) {
        Intent intent1 = new Intent(getActivity(), activity);
        startActivity(intent1);
    }

    /**
     * Redirects to LoginActivity when the session id is empty; otherwise opens the requested
     * screen.
     */
    private void startIntent(Class<? extends Activity> activity) {
        Intent intent = new Intent();
        String sid = CartUtil.getSessionId(getActivity());
        if (TextUtils.isEmpty(sid)) {
            intent.setClass(getActivity(), LoginActivity.class);
        } else {
            intent.setClass(getActivity(), activity);
        }
        startActivity(intent);
    }

    /**
     * The extra-info screen needs server data first, so a logged-in user triggers a request rather
     * than an immediate start.
     */
    private void startMyInfo() {
        String sid = CartUtil.getSessionId(getActivity());
        if (TextUtils.isEmpty(sid)) {
            startIntentDir(LoginActivity.class);
        } else {
            getPersonInfo();
        }
    }

    /**
     * 获取个人信息extra
     */
    private void getPersonInfo() {
        UiUtil.showLoading(getActivity());
        HashMap<String, String> params = new HashMap<>();
        // The params map is left empty; nothing is added to it before the request.
        NetUtil.get(getActivity(), "app/membercenter/member_more_info", params).execute(new NetStringCallback(getActivity()) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isNoMore) {
                UiUtil.hideLoading(getActivity());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // The data object is passed as a JSON string extra named "data".
                        Intent intent = new Intent(getActivity(), AddExtraInfoActivity.class);
                        intent.putExtra("data", data.toString());
                        getActivity().startActivity(intent);
                    } else {
                        UiUtil.showToast(getActivity(), jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtil.showToast(getActivity(), getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSidInvalid() {

            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(getActivity());
                UiUtil.showToast(getActivity(), getResources().getString(R.string.net_error));
            }
        });
    }

    private void finishRefreshLoad() {
        // finishLoadMore is also called, though initView disables load-more, so in practice only
        // the refresh is ended.
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * 请求待支付
     */
    private void loadOrderWaitPayInfo() {
        // Built with getNew and no tag, so the cancelTag call in onDestroy does not cancel it.
        GetRequest getRequest = NetUtil.getNew(getActivity(), "app/home/unpay-order-num");
        getRequest.execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isNoMore) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            // Read as a boolean that toggles the unpaid flag on the dispatch-order
                            // entry; a missing key counts as false.
                            boolean bunpay_logistics_order_num = data.optBoolean("unpay_logistics_order_num", false);
                            int unpayOrderNum = data.optInt("unpay_order_num");
                            //设置待派单是否有未支付的订单
                            tv_invoice_wait_pay_flag.setVisibility(bunpay_logistics_order_num ? View.VISIBLE : View.GONE);
                            //全部订单:设置待支付未支付的数量显示隐藏
                            if (unpayOrderNum > 0) {
                                // For example, 3 shows "3"; a value of 0, or a missing key (which
                                // optInt reads as 0), hides the badge.
                                tv_un_pay_num.setVisibility(View.VISIBLE);
                                tv_un_pay_num.setText(String.valueOf(unpayOrderNum));
                            } else {
                                tv_un_pay_num.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                // Errors end the refresh; on success, ending it is left to getData.
                UiUtil.hideLoading(getActivity());
                finishRefreshLoad();
            }
        });
    }


    /**
     * Both calls in this class pass false, since the refresh header or the page itself already
     * shows progress.
     */
    private void getData(boolean isShowLoading) {
        if (isShowLoading) {
            UiUtil.showLoading(getActivity());
        }
        //请求个人中心
        GetRequest getRequest = NetUtil.getNew(getActivity(), "app/home/center").tag(mContext);

        getRequest.execute(new NetStringCallback(getActivity()) {
            @Override
            public void onSidInvalid() {
                finishRefreshLoad();
            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean isNoMore) {
                UiUtil.hideLoading(getActivity());
                // The refresh ends before parsing, so a malformed body still stops the spinner.
                finishRefreshLoad();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    // getString throws when "message" is absent, and the catch below then skips
                    // every view update, including updateView.
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        String jsonData = jsonObject.optString("data");
                        Gson gson = new Gson();
                        // Gson maps the data string into MemberCenterBean; a null result leads to
                        // a network-error toast, but updateView still runs.
                        MemberCenterBean data = gson.fromJson(jsonData, MemberCenterBean.class);
                        if (data != null) {
                            //设置广告图
                            setAdImage(data.display_ad);
                            //保存个人资料--数据到SP缓存
                            saveUserInfo2Cache(data);
                            //设置金币等数额
                            setUserWealth(data);
                            //加载头像和昵称
                            updatePersonInfo(data.nickname, data.member_avatar);
                        } else {
                            UiUtil.showToast(mContext, getString(R.string.net_error));
                        }
                        //刷新各个View状态
                        updateView();
                    } else {
                        UiUtil.showToast(getActivity(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(getActivity());
                finishRefreshLoad();
            }
        });
    }

    /**
     * 设置用户资产
     */
    private void setUserWealth(MemberCenterBean data) {
        // All but the last three characters get a 17dp size. For example, "128.50" renders "128"
        // large and ".50" at the view's own text size.
        SpannableStringBuilder spanStr = new SpannableStringBuilder(data.predeposit);
        spanStr.setSpan(new AbsoluteSizeSpan(17, true), 0, data.predeposit.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_gold.setText(spanStr);
        // Red packet count and points are shown exactly as the server strings.
        tv_red_bag.setText(data.red_packet_count);
        tv_point.setText(data.points);
    }

    private void saveUserInfo2Cache(MemberCenterBean data) {
        if (getActivity() == null) {
            return;
        }
        // Profile fields go to the private "login" preferences file; apply writes them
        // asynchronously.
        SharedPreferences sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("member_name", data.name);
        editor.putString("member_mobile", data.member_mobile);
        editor.putString("member_mobile_bind", data.member_mobile_bind);
        editor.putString("level", data.level);
        editor.putInt("vip_group", data.vip_group);
        // The stored vip_level value is taken from the bean's is_vip field.
        editor.putInt("vip_level", data.is_vip);
        //是否是企业账号
        editor.putBoolean("is_store", TextUtils.equals(data.member_type, "b"));
        //缓存头像
        editor.putString("member_avatar", data.member_avatar);
        editor.apply();
    }

    /**
     * 处理广告图片的显示
     */
    private void setAdImage(MemberCenterBean.DisplayAdBean displayAdBean) {
        // The ad is hidden when there is no ad bean, when its image is empty, or when is_display
        // is anything other than 1.
        if (displayAdBean == null || TextUtils.isEmpty(displayAdBean.img)) {
            iv_ad.setVisibility(View.GONE);
        } else {
            //判断是否显示广告
            if (displayAdBean.is_display == 1) {
                iv_ad.setVisibility(View.VISIBLE);
                //加载显示在iv_ad
                EasyGlide.getInstance().showImageWH(displayAdBean.img, iv_ad, 11, 11, 0, 0, 0, 0);
                //处理点击事件
                iv_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(displayAdBean.url)) {
                            //跳转广告链接
                            Intent intent = NetUtil.getIntentWithUrl(mContext, displayAdBean.url);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                iv_ad.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on the main thread after a login event and reloads the hot list; EventBus registration
     * happens in registerListener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent) {
        loadHotRankList();
    }


    public void updateView() {
        // Returns while the fragment is detached, because the body reads the activity and
        // resources.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        String sid = CartUtil.getSessionId(getActivity());
        // Logged-out state hides the name and VIP label and resets wealth to "--" with the default
        // avatar. Logged-in state only switches labels, leaving the values set by setUserWealth
        // and updatePersonInfo.
        if (TextUtils.isEmpty(sid)) {
            tv_login_register.setVisibility(View.VISIBLE);
            tv_un_pay_num.setVisibility(View.GONE);
            tv_name.setVisibility(View.GONE);
            tv_vip_flag.setVisibility(View.GONE);
            tv_point.setText("--");
            tv_red_bag.setText("--");
            tv_gold.setText("--");
            iv_avatar.setImageResource(R.mipmap.profile_icon);
        } else {
            tv_login_register.setVisibility(View.GONE);
            tv_name.setVisibility(View.VISIBLE);
            tv_vip_flag.setVisibility(View.VISIBLE);
            int vipLevel = CartUtil.getVip_level(getActivity());
            // A vipLevel above 0 gets the dark VIP badge; otherwise the plain label shows the
            // member level, so level "3" gives "普通用户L3".
            if (vipLevel > 0) {
                tv_vip_flag.setBackground(ContextCompat.getDrawable(mContext, R.drawable.solid_2a2d37_circle));
                tv_vip_flag.setTextColor(ContextCompat.getColor(mContext, R.color.color_ffda6b));
                tv_vip_flag.setText("翠鲜缘VIP");
            } else {
                tv_vip_flag.setBackground(null);
                tv_vip_flag.setTextColor(ContextCompat.getColor(mContext, R.color.black_99));
                tv_vip_flag.setText(String.format("普通用户L%s", CartUtil.getMemberLevel(getActivity())));
            }
        }
    }

    /**
     * 该方法是fragment可见时的回调， 可做相关逻辑处理
     * 区分是否登录，没有登录的时候显示登录入口
     */
    @Override
    public void onVisibilityChangedToUser(boolean isVisible, String from) {
        // The superclass runs first; only a change to visible does any work here.
        super.onVisibilityChangedToUser(isVisible, from);
        if (!isVisible) {
            return;
        }
        //通知是否打开
        initNotificationNotice();
        String sid = CartUtil.getSessionId(mContext);
        if (!TextUtils.isEmpty(sid)) {
            // Pull-to-refresh is enabled only with a session, matching the check inside onRefresh.
            refreshLayout.setEnableRefresh(true);
            getData(false);
            loadOrderWaitPayInfo();
        } else {
            refreshLayout.setEnableRefresh(false);
            updateView();
        }
        //第一次可见时加载
        if (isFirstResumed) {
            // Cleared so the hot list and common config load once per fragment instance; later
            // hot-list reloads come from refresh and login events.
            isFirstResumed = false;
            //请求热门榜
            loadHotRankList();
            //请求通用配置(常见问题地址)
            loadCommonConfig();
        }
        //页面埋点
        if (mContext != null) {
            TrackUtil.onEventIntoPage(mContext, "into_mine", "");
        }
    }

    /**
     * 请求通用接口
     */
    private void loadCommonConfig() {
        // Network errors are ignored, leaving commonProblemUrl at its previous value.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            return;
        }
        GetRequest rankRequest = NetUtil.getNew(mContext, "app/public/config").tag(mContext);
        rankRequest.execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isNoMore) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            commonProblemUrl = data.optString("common_problem");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {

            }
        });
    }

    private void updatePersonInfo(String member_name, String url) {
        //设置头像
        EasyGlide.getInstance().showImage(url, iv_avatar, R.mipmap.profile_icon);
        tv_name.setText(member_name);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with mContext: those from getData, loadCommonConfig and
        // loadHotRankList. The unpaid-count, sign and extra-info requests are untagged and are not
        // cancelled.
        NetUtil.cancelTag(mContext);
    }

    //滚动到顶部--外界控制
    public void scrollTop() {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    private void loadHotRankList() {
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            return;
        }
        // The list shows only when goods_list has at least one entry; an empty list hides both the
        // title and the list. A non-200 code or missing data leaves the current visibility
        // unchanged.
        GetRequest rankRequest = NetUtil.getNew(mContext, "app/goods/rank-goods-list").tag(mContext);
        rankRequest.execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isNoMore) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            JSONArray goods_list = data.optJSONArray("goods_list");
                            String search_rank_url = data.optString("search_rank_url");
                            if (goods_list != null && goods_list.length() > 0) {
                                ll_hot_goods_title.setVisibility(View.VISIBLE);
                                rv_hot_goods.setVisibility(View.VISIBLE);
                                setHotRankList(goods_list, search_rank_url);
                            } else {
                                ll_hot_goods_title.setVisibility(View.GONE);
                                rv_hot_goods.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {

            }
        });
    }


    private void setHotRankList(JSONArray goods_list, String search_rank_url) {
        // Rebuilds the list so that up to the first three goods are folded into one summary item
        // of itemType 1, placed at index 1, or at index 0 when nothing else remains. For example,
        // five goods become [goods4, summary, goods5], and two goods become [summary].
        Type type = new TypeToken<List<HotGoodsNewRankBean>>() {
        }.getType();
        hotRankList = new Gson().fromJson(goods_list.toString(), type);
        HotGoodsNewRankBean simpleGoods = new HotGoodsNewRankBean();
        simpleGoods.itemType = 1;
        simpleGoods.simpleList = new ArrayList<>();
        int min = Math.min(3, hotRankList.size());
        for (int i = 0; i < min; i++) {
            simpleGoods.simpleList.add(hotRankList.get(i).goods_info);
        }
        //移除已放入简单列表的前几个商品
        for (int i = 0; i < min; i++) {
            // Removing index 0 repeatedly drops exactly the items copied into the summary above.
            hotRankList.remove(0);
        }
        //在第二个位置插入简单列表项
        hotRankList.add(Math.min(1, hotRankList.size()), simpleGoods);

        // A new adapter and layout manager are created on every load.
        final HotMineGoodsAdapter goodsAdapter = new HotMineGoodsAdapter(getContext(), hotRankList, search_rank_url, tv_cart_num, iv_cart);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // The decoration is added only once, so repeated loads do not stack the spacing.
        if (rv_hot_goods.getItemDecorationCount() == 0) {
            rv_hot_goods.addItemDecoration(new StaggeredSpaceItemDecoration(mContext, 8));
        }
        rv_hot_goods.setLayoutManager(gridLayoutManager);
        rv_hot_goods.setAdapter(goodsAdapter);
        goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only view type 0 is a plain goods item; the summary row and any other type
                // ignore clicks.
                if (goodsAdapter.getItemViewType(position) != 0) {//仅处理普通商品项
                    return;
                }
                // position indexes hotRankList, the list handed to the adapter, so the inserted
                // summary item counts as a position.
                if (hotRankList.get(position).goods_info == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                intent.putExtra("goods_id", hotRankList.get(position).goods_info.goods_id);
                intent.putExtra("goods_image_url", hotRankList.get(position).goods_info.goods_image);
                intent.putExtra("page", MineFragment.class.getSimpleName());
                // Starts the detail screen through UiUtil, passing the clicked item's iv_goods
                // image view.
                UiUtil.startActivityByImageMove(getContext(), intent, (ImageView) view.findViewById(R.id.iv_goods));
            }
        });
    }
}
