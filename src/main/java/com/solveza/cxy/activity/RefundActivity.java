/*
 * Shows the user's refund records in two swipeable tabs: index 0 for goods refunds and index 1 for
 * shipping-fee refunds. Each page is a pull-to-refresh list with its own empty view and
 * network-error view. The activity's view fields and paging counters describe the current tab.
 * setCurrentPagerView rebinds the view fields to the current page and builds that page's list
 * once, while the other tab's paging is parked in tabPage and tabNeedPage. refreshDataList
 * requests one page of the current type. Its callbacks write into the adapter and views captured
 * at send time, and setTabPaging routes the next paging state so a late reply lands on the tab
 * that asked.
 */
package com.solveza.cxy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.RefundFeeAdapter;
import com.solveza.cxy.adapter.RefundGoodsAdapter;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.BarMoveView;
import com.solveza.cxy.view.HeaderRefreshView;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundActivity extends BaseActivity {

    /**
     * Starts bound to the activity layout and is rebound to the current page's views by each
     * setCurrentPagerView call, as are rv_main, rl_net_error, tv_reload, tv_go and ll_none.
     */
    private XRefreshView xRefresh;
    private RecyclerView rv_main;
    private TextView tv_title;
    private TextView tv_menu;
    /**
     * Adapter of the current tab's list; the scroll listener reads it to find the last item, and
     * each request captures it.
     */
    private BaseRecyclerAdapter mAdapter;
    private LinearLayout ll_right;
    private LinearLayout ll_none;
    private ImageView iv_back;
    /**
     * Sent as pagesize and also used as the full-page test: a reply with fewer items than this
     * ends paging for that tab.
     */
    public static int pageSize = 15;
    /**
     * Page number the next load of the current tab will request; refresh, reload and the first
     * build of a page reset it to 1.
     */
    private int page = 1;//当前页数
    /**
     * True only after the last reply for the current tab was a full page, or after a later page
     * failed; while true, reaching the list bottom starts the next load.
     */
    private boolean needPage = false;//是否需要分页
    /**
     * False suppresses the loading dialog for one request; refreshDataList sets it back to true
     * after reading it.
     */
    private boolean needShowLoad = true;//是否显示loading框
    private MenuAndForkView menuAndForkView;
    private MenuBlurView menuBlurView;
    private RelativeLayout rl_net_error;
    private TextView tv_reload;
    private TextView tv_go;

    private TextView tv_goods;
    private TextView tv_fee;
    private BarMoveView bmv;
    private RelativeLayout rl_goods;
    private RelativeLayout rl_fee;
    private ViewPager mvp;
    private RefundPagerAdapter pagerAdapter;
    private List<View> pageViewList = new ArrayList<>();
    /**
     * Index of the selected tab; it picks the page view, the adapter class, the request type and
     * which paging slots setTabPaging writes.
     */
    private int curIndex = 0;
    // Paging state kept for the tab that is not current.
    private int[] tabPage = {1, 1};
    /**
     * Paired with tabPage by index, and restored into needPage when that tab becomes current
     * again.
     */
    private boolean[] tabNeedPage = {false, false};
    /**
     * Sent as refer: "goods_refund" for tab 0 and "shipping_refund" for tab 1.
     */
    private String type = "goods_refund";//订单类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        //状态栏
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)//原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();

        xRefresh = findViewById(R.id.xRefresh);
        rv_main = findViewById(R.id.rv_main);
        tv_title = findViewById(R.id.tv_title);
        tv_menu = findViewById(R.id.tv_menu);
        ll_right = findViewById(R.id.ll_right);
        ll_none = findViewById(R.id.ll_none);
        iv_back = findViewById(R.id.iv_back);
        menuAndForkView = findViewById(R.id.menuForkView);
        menuBlurView = findViewById(R.id.menuBlurView);
        rl_net_error = findViewById(R.id.rl_net_error);
        tv_reload = findViewById(R.id.tv_reload);
        tv_go = findViewById(R.id.tv_go);
        //顶部切换
        tv_goods = findViewById(R.id.tv_goods);
        tv_fee = findViewById(R.id.tv_fee);
        bmv = findViewById(R.id.bmv);
        rl_goods = findViewById(R.id.rl_goods);
        rl_fee = findViewById(R.id.rl_fee);
        mvp = findViewById(R.id.mvp);
        //底下的黑线
        bmv.setPosition(tv_goods);

        pagerAdapter = new RefundPagerAdapter(mContext);
        mvp.setAdapter(pagerAdapter);
        LayoutInflater mInflater = LayoutInflater.from(this);

        // Order matters: index 0 must be the goods page and index 1 the fee page, because
        // curIndex, type and the adapter choice all key off the same index.
        pageViewList.add(mInflater.inflate(R.layout.refund_goods, null));
        pageViewList.add(mInflater.inflate(R.layout.refund_fee, null));
        //将初始的view list 传入到adapter中去
        pagerAdapter.update(pageViewList);
        // Both pages use the same layout, so only the empty-state message differs by index.
        for (int i = 0; i < pageViewList.size(); i++) {
            //这里获得tv_none的文字用于切换
            TextView tv_none = pageViewList.get(i).findViewById(R.id.tv_none);
            if (i == 0) {
                tv_none.setText("亲，您还没有退款商品信息哦~");
            } else {
                tv_none.setText("亲，您还没有退款运费信息哦~");
            }
        }

        mvp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Parks the outgoing tab's paging before curIndex moves, so the tab can resume
                // where it left off.
                tabPage[curIndex] = page;
                tabNeedPage[curIndex] = needPage;
                curIndex = position;
                // Moves the underline from one label to the other and swaps which label is
                // highlighted.
                if (curIndex == 1) {
                    bmv.setPosition(tv_goods, tv_fee);
                    tv_fee.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tv_goods.setTextColor(getResources().getColor(R.color.colorFontGray));
                }
                if (curIndex == 0) {
                    bmv.setPosition(tv_fee, tv_goods);
                    tv_goods.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tv_fee.setTextColor(getResources().getColor(R.color.colorFontGray));
                }
                //获取订单类型
                switch (position) {
                    case 0:
                        type = "goods_refund";
                        break;
                    case 1:
                        type = "shipping_refund";
                        break;
                }
                boolean resultIsInited = setCurrentPagerView();
                // The page was already built: it keeps its loaded rows and takes back its parked
                // paging instead of reloading.
                if (!resultIsInited) {
                    page = tabPage[curIndex];
                    needPage = tabNeedPage[curIndex];
                    return;
                }
                // A page built for the first time starts its own paging at 1.
                page = 1;
                // needPage stays false until the first reply shows a full page.
                needPage = false;
                refreshDataList();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //顶部标签点击处理
        rl_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mvp.setCurrentItem(0);
            }
        });
        rl_fee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mvp.setCurrentItem(1);
            }
        });

        tv_title.setText("退款/退货");
        tv_menu.setVisibility(View.GONE);
        menuAndForkView.setVisibility(View.VISIBLE);

        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 4 opens the blurred menu and status 3 closes it, and goToNext advances
                // the menu icon in step; any other status does nothing.
                if (menuAndForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu();
                    menuAndForkView.goToNext();
                } else if (menuAndForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                    menuAndForkView.goToNext();
                }
            }
        });
        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the menu by tapping outside also advances the icon, so the icon stays in
                // step with the menu.
                menuAndForkView.goToNext();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        //设定默认打开的页面
        curIndex = getIntent().getIntExtra("tab", 0);
        // Selecting the start tab here may run onPageSelected, so the page is built and loaded
        // below only if that has not happened yet.
        mvp.setCurrentItem(curIndex);

        //设置当前pager对应的界面元素
        if (setCurrentPagerView()) {
            // Reached only when onPageSelected has not already built the page, for example when
            // the start tab is 0 and is already the current item.
            refreshDataList();
        }
    }

    /**
     * 初始化当前pagerView对应的元素(每个pagerView里面都是同一种布局，用这个方法避免每一个pagerView初始化都写全)
     *
     * @return 返回值为false表示已经初始化过了，无需重复初始化
     */
    private boolean setCurrentPagerView() {
        // Rebinding happens before the built check, so callers and refreshDataList use the current
        // page's views even when this returns false.
        View view = pageViewList.get(curIndex);
        xRefresh = view.findViewById(R.id.xRefresh);
        rv_main = view.findViewById(R.id.rv_main);
        rl_net_error = view.findViewById(R.id.rl_net_error);
        tv_reload = view.findViewById(R.id.tv_reload);
        tv_go = view.findViewById(R.id.tv_go);
        ll_none = view.findViewById(R.id.ll_none);

        //避免重复初始化recyclerView
        if (rv_main == null || rv_main.getAdapter() != null) {
            if (rv_main != null) {
                // An adapter already on the list marks the page as built; it becomes mAdapter so
                // scrolling and requests target this tab.
                mAdapter = (BaseRecyclerAdapter) rv_main.getAdapter();
            }
            return false;
        }
        //重新加载按钮
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload starts over at the first page and shows the loading dialog.
                page = 1;
                needShowLoad = true;
                refreshDataList();
            }
        });
        //再去逛逛
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves for MainActivity with the tab extra set to 2 and finishes this activity.
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("tab", 2);
                startActivity(intent);
                finish();
            }
        });
        // Each page gets its own adapter type, which the response handler tells apart with
        // instanceof.
        if (curIndex == 0) {
            mAdapter = new RefundGoodsAdapter(this);
        } else {
            mAdapter = new RefundFeeAdapter(this);
        }

        rv_main.setAdapter(mAdapter);
        rv_main.setLayoutManager(new LinearLayoutManager(this));
        rv_main.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) rv_main.getLayoutManager();
                if (null != manager) {
                    int lastPosition = manager.findLastVisibleItemPosition();
                    if (lastPosition == (mAdapter.getItemCount() - 1)) {
                        View endChild = manager.findViewByPosition(lastPosition);
                        if (null != endChild) {
                            // The last row's bottom must sit exactly on the list's bottom edge:
                            // with a list 1000 px high and a 200 px last row, that row's top must
                            // be 800.
                            if (rv_main.getHeight() - endChild.getHeight() == endChild.getTop()) {
                                if (needPage) {
                                    // Cleared before the request so the repeated onScrolled events
                                    // during one fling cannot start a second load; a full page
                                    // in the response or a failed request sets it again.
                                    needPage = false;
                                    needShowLoad = true;
                                    refreshDataList();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        xRefresh.setCustomHeaderView(new HeaderRefreshView(this));
        xRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // The pull-down header already shows progress, so the dialog is skipped and the
                // list restarts at page 1.
                needShowLoad = false;
                page = 1;
                refreshDataList();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
            }

            @Override
            public void onRelease(float direction) {
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }

            @Override
            public void onRefresh() {
            }
        });

        //设置无数据跳转首页按钮
        xRefresh.setEmptyView(ll_none);
        //默认先显示出来，后面有成功获取数据后就会显示正常的界面
        ll_none.setVisibility(View.VISIBLE);
        // The list starts hidden with the empty view showing; a successful reply makes xRefresh
        // visible.
        xRefresh.setVisibility(View.INVISIBLE);
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /*刷新列表*/
    private void refreshDataList() {
        // When offline, no request is sent. For a later page, needPage is set again to re-arm the
        // bottom-of-list trigger the scroll listener cleared, so the same page can be retried.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            UiUtil.hideLoading(mContext);
            rl_net_error.setVisibility(View.VISIBLE);
            if (xRefresh != null) {
                xRefresh.stopRefresh();
            }
            if (page != 1) {
                needPage = true;
            }

            return;
        }
        if (needShowLoad) {
            UiUtil.showLoading(mContext);
        }
        needShowLoad = true;//重置回来

        HashMap<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("pagesize", pageSize + "");
        params.put("refer", type);

        // Captures the tab, page and views at send time, because curIndex and the view fields
        // change if the user switches tabs before the reply arrives.
        final int reqIndex = curIndex;
        final int reqPage = page;
        final XRefreshView reqRefresh = xRefresh;
        final RelativeLayout reqNetError = rl_net_error;
        final BaseRecyclerAdapter reqAdapter = mAdapter;
        NetUtil.getNew(mContext, "app/refund/list", params).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean fromCache) {
                UiUtil.hideLoading(mContext);
                reqRefresh.stopRefresh();
                reqNetError.setVisibility(View.GONE);
                reqRefresh.setVisibility(View.VISIBLE);

                try {
                    JSONObject json = new JSONObject(s);
                    if (json.optInt("code") == 200) {
                        JSONArray laArr = json.optJSONObject("data").optJSONArray("list");
                        // A first page with no rows shows the empty view; a later page keeps the
                        // existing list even when it returns nothing.
                        if ((laArr != null && laArr.length() != 0) || reqPage != 1) {
                            reqRefresh.enableEmptyView(false);//有数据
                            ArrayList<JSONObject> jsonList = NetUtil.getJsonObjectList(laArr);
                            // Page 1 replaces the rows and later pages append to them.
                            if (reqPage == 1) {
                                if (laArr.length() == 0) {
                                    reqRefresh.enableEmptyView(true);
                                } else {
                                    if (reqAdapter instanceof RefundGoodsAdapter) {
                                        ((RefundGoodsAdapter) reqAdapter).update(jsonList);
                                    } else if (reqAdapter instanceof RefundFeeAdapter) {
                                        ((RefundFeeAdapter) reqAdapter).update(jsonList);
                                    }
                                }
                            } else {
                                if (reqAdapter instanceof RefundGoodsAdapter) {
                                    ((RefundGoodsAdapter) reqAdapter).add(jsonList);
                                } else if (reqAdapter instanceof RefundFeeAdapter) {
                                    ((RefundFeeAdapter) reqAdapter).add(jsonList);
                                }
                            }
                            // With pageSize 15, a full 15-row reply to page 2 sets the next page
                            // to 3 with paging on; a 7-row reply keeps page 2 and turns paging
                            // off.
                            if (laArr.length() < pageSize) {
                                setTabPaging(reqIndex, reqPage, false);
                            } else {
                                setTabPaging(reqIndex, reqPage + 1, true);
                            }
                        } else {
                            reqRefresh.enableEmptyView(true);//无数据
                        }
                    } else {
                        // On a non-200 code, the server's message is shown and the empty view is
                        // enabled.
                        UiUtil.showToast(mContext, json.optString("message"));
                        reqRefresh.enableEmptyView(true);
                    }
                } catch (Exception e) {
                    // Any failure while reading the reply, including a missing data object, ends
                    // in the generic network-error toast.
                    e.printStackTrace();
                    UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                reqRefresh.stopRefresh();
                // A failed later page turns paging back on for the same page number, so scrolling
                // to the bottom retries it; a failed first page leaves paging unchanged.
                if (reqPage != 1) {
                    setTabPaging(reqIndex, reqPage, true);
                }
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
            }

            @Override
            public void onSidInvalid() {
            }
        });
    }

    /**
     * Example: tab 0 asks for page 2, the user moves to tab 1, then a 15-row reply arrives.
     * curIndex is 1, so tabPage[0] becomes 3 and tabNeedPage[0] true, and both are restored when
     * tab 0 is selected again.
     */
    private void setTabPaging(int index, int newPage, boolean newNeedPage) {
        if (index == curIndex) {
            page = newPage;
            needPage = newNeedPage;
        } else {
            tabPage[index] = newPage;
            tabNeedPage[index] = newNeedPage;
        }
    }

    /**
     * 用pagerAdapter适配器进行管理
     */

    class RefundPagerAdapter extends PagerAdapter {
        Context context;
        /**
         * Starts empty, so getCount returns 0 until update is called.
         */
        List<View> viewList = new ArrayList<>();

        public RefundPagerAdapter(Context context) {
            this.context = context;
        }

        public void update(List<View> viewList) {
            this.viewList = viewList;
            // Tells the ViewPager to re-read the count and pages after the list is replaced.
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, so identity decides the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Adds the prebuilt page view; destroyItem removes it, so the view has no parent when
            // it is added again.
            view.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView(viewList.get(position));
        }
    }
}
