/*
 * Shows the user's points balance and a list fetched from "app/finance/points_list". refreshData
 * sends page, pagesize and point=1. On success it animates the balance from the shown value to the
 * new one and passes the rows to PointsAdapter, or it shows the empty-state view. No network shows
 * an error panel and a toast. A server failure shows only a toast. Pull-down refresh and the
 * reload button reset page to 1 and fetch again, and needShowLoad decides whether that fetch shows
 * the full-screen loading indicator. The header menu button toggles a blur menu and swaps the
 * header between white and the points color.
 */
package com.solveza.cxy.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.PointsAdapter;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.HeaderRefreshView;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsActivity extends BaseActivity {
    private MenuAndForkView menuForkView;
    private XRefreshView xRefresh;
    private RecyclerView rv_main;
    private LinearLayout ll_none;
    private TextView tv_points;
    private TextView tv_get_points;
    private TextView tv_title;
    private ImageView iv_back;
    private LinearLayout ll_points_shop;
    private LinearLayout ll_points_detail;
    private PointsAdapter mAdapter;
    private RelativeLayout rl_menu;
    private RelativeLayout rl_header;
    private MenuBlurView menuBlurView;
    private RelativeLayout rl_net_error;//无网络状态
    private TextView tv_reload;//重新加载

    /**
     * Only ever set to 1 in this class and sent as the "page" parameter.
     */
    private int page = 1;
    /**
     * Static and public, so its value is read at each request and sent as "pagesize".
     */
    public static int pageSize = 5;

    /**
     * Consumed by the next refreshData call and then reset to true, so a pull-down skips the
     * loading indicator for that one request only.
     */
    private boolean needShowLoad = true;//下拉刷新时不需要显示加载动画
    private boolean needReload = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points);
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();
        menuForkView = findViewById(R.id.menuForkView);
        xRefresh = findViewById(R.id.xRefresh);
        rv_main = findViewById(R.id.rv_main);
        ll_none = findViewById(R.id.ll_none);
        tv_points = findViewById(R.id.tv_points);
        tv_get_points = findViewById(R.id.tv_get_points);
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        ll_points_shop = findViewById(R.id.ll_points_shop);
        ll_points_detail = findViewById(R.id.ll_points_detail);
        rl_menu = findViewById(R.id.rl_menu);
        rl_header = findViewById(R.id.rl_header);
        menuBlurView = findViewById(R.id.menuBlurView);
        rl_net_error = findViewById(R.id.rl_net_error);
        tv_reload = findViewById(R.id.tv_reload);

        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reload after a connection error shows the loading indicator and restarts from
                // page 1.
                needShowLoad = true;
                page = 1;
                refreshData();
            }
        });
        // White icon to contrast with the colored header shown while the menu is closed.
        menuForkView.setColor(Color.WHITE);
        mAdapter = new PointsAdapter(this);
        rv_main.setAdapter(mAdapter);
        rv_main.setLayoutManager(new LinearLayoutManager(this));
        HeaderRefreshView header = new HeaderRefreshView(this);
        xRefresh.setCustomHeaderView(header);
        xRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // The pull-down header already gives feedback, so the full-screen loading
                // indicator is suppressed for this fetch.
                needShowLoad = false;
                needReload = true;
                page = 1;
                refreshData();
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }

            @Override
            public void onRelease(float direction) {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
            }
        });
        tv_get_points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, MainActivity.class);
                // Passes tab 2 to MainActivity and finishes, so this screen leaves the back stack.
                intent.putExtra("tab",2);
                startActivity(intent);
                finish();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ll_points_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PointsShopActivity.class);
                startActivity(intent);
            }
        });
        ll_points_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PointsDetailActivity.class);
                startActivity(intent);
            }
        });
        rl_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 4 opens the menu and, once it is shown, turns the header white with dark
                // icons. Status 3 closes it and restores the colorPrimaryPoints header with white
                // icons. Any other status does nothing.
                if (menuForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu(new MenuBlurView.OnMenuShowListener() {
                        @Override
                        public void onMenuShow() {
                            rl_header.setBackgroundColor(Color.WHITE);
                            iv_back.setImageResource(R.mipmap.header_back);
                            menuForkView.setColor(getResources().getColor(R.color.colorFontDark));
                        }
                    });
                    menuForkView.goToNext();
                } else if (menuForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                    menuForkView.goToNext();
                    rl_header.setBackgroundColor(getResources().getColor(R.color.colorPrimaryPoints));
                    iv_back.setImageResource(R.mipmap.header_back_w);
                    menuForkView.setColor(Color.WHITE);
                }
            }
        });

        // An outside-tap dismiss restores the same colored header and white icons, and also sets
        // the title text to white.
        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                menuForkView.goToNext();
                rl_header.setBackgroundColor(getResources().getColor(R.color.colorPrimaryPoints));
                iv_back.setImageResource(R.mipmap.header_back_w);
                tv_title.setTextColor(Color.WHITE);
                menuForkView.setColor(Color.WHITE);
            }
        });

        // First load, with the loading indicator shown because needShowLoad starts as true.
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void refreshData() {
        // Without a connection, no request is made. The indicator and pull-down state are cleared
        // so neither stays spinning, and the error panel offers a reload.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            UiUtil.hideLoading(mContext);
            rl_net_error.setVisibility(View.VISIBLE);
            if (xRefresh != null) {
                xRefresh.stopRefresh();
            }
            return;
        }
        if (needShowLoad)
            UiUtil.showLoading(mContext);
        // Reset here so any later call shows the indicator unless a pull-down clears it again.
        needShowLoad = true;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("page", "" + page);
        map.put("pagesize", "" + pageSize);
        // Sent as a fixed value on every request.
        map.put("point","1");
        NetUtil.get(mContext, "app/finance/points_list", map).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String result, Call call, Response response, boolean sign) {
                UiUtil.hideLoading(mContext);
                xRefresh.stopRefresh();
                // Hides the empty-state view while keeping its space; it is shown again below only
                // when the list is empty.
                ll_none.setVisibility(View.INVISIBLE);
                rl_net_error.setVisibility(View.GONE);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Defaults to 0 when the field is missing.
                        double newPoints = data.optDouble("points", 0d);
                        double startPoints = 0;
                        try {
                            // If the shown text is not a number, for example an empty first view,
                            // the animation starts from 0.
                            startPoints = Double.parseDouble(tv_points.getText().toString());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // 积分从当前显示值滚动到新值
                        if (newPoints != startPoints) {
                            // Animates a fraction from 0 to 1 over 500 ms, which is mapped onto
                            // the range of points.
                            ValueAnimator valueAnimator = ObjectAnimator.ofFloat(0, 1).setDuration(500);
                            // Copies made for capture by the listener, since startPoints is
                            // reassigned above.
                            double tempStartPoints = startPoints;
                            double deltaPoints = newPoints - startPoints;
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float value = (float) animation.getAnimatedValue();
                                    // Example: with a start of 100, a new value of 200 and a
                                    // fraction of 0.25, the text shows 125. The int cast
                                    // truncates, so 150.9 shows as 150.
                                    tv_points.setText((int) (tempStartPoints + value * deltaPoints) + "");
                                }
                            });
                            valueAnimator.start();
                        }
                        JSONArray jsonArray = data.optJSONArray("list");
                        // A null or empty list shows the empty-state view and clears the adapter's
                        // current rows.
                        if (jsonArray != null && jsonArray.length() != 0) {
                            ArrayList<JSONObject> list = NetUtil.getJsonObjectList(jsonArray);
                            // Converts the array into a list of objects for the adapter.
                            mAdapter.update(list);
                        } else {
                            mAdapter.update(new ArrayList<JSONObject>());
                            ll_none.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-200 code shows the server's message and leaves the balance and
                        // list as they were.
                        UiUtil.showToast(mContext, jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not valid JSON leaves the screen unchanged apart from the
                    // toast.
                    UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                xRefresh.stopRefresh();
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
            }

            @Override
            public void onSidInvalid() {
            }
        });

    }

}
