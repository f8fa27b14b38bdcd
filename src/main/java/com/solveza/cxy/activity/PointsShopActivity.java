/*
 * Builds the points shop home screen from one request to "app/pointmall/index". The response
 * supplies the member's point balance, the exchange count, an ad image and a gift list.
 * refreshData fills the header views and rebuilds the gift area by hand as rows of two items
 * inside ll_gift, followed by a "more" footer. Pull-to-refresh and the reload button both call
 * refreshData again. The header rows open PointsDetailActivity, ExchangeRecordActivity and
 * RedBagListActivity, the last one receiving the stored balance. Each gift opens
 * RedBagDetailActivity with its own id and points.
 */
package com.solveza.cxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solveza.cxy.R;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.HeaderRefreshView;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.gyf.immersionbar.ImmersionBar;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsShopActivity extends BaseActivity {

    private ImageView iv_back;
    private LinearLayout ll_gift;
    private LinearLayout ll_right;
    private RelativeLayout rl_hot_gift;
    private RelativeLayout rl_net_error;
    private MenuBlurView menuBlurView;
    private MenuAndForkView menuAndForkView;
    private ImageView iv_ad;
    private TextView tv_title;
    private TextView tv_reload;
    private TextView tv_menu;
    private TextView tv_point;
    private TextView tv_gift_count;
    private View rl_point;
    private View rl_gift_count;
    private XRefreshView xRefresh;
    /**
     * Decides whether refreshData shows the blocking dialog. Pull-down clears it, and refreshData
     * restores it to true after each check.
     */
    private boolean needShowLoading = true;
    /**
     * Member balance from the last successful response, 0 until then. It is passed as the int
     * extra "point" when the hot-gift row is tapped.
     */
    private int points;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_shop);
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true,0.2f)
            .fitsSystemWindows(true)
            .navigationBarColor(R.color.white)
            .init();
        iv_back = findViewById(R.id.iv_back);
        iv_ad = findViewById(R.id.iv_ad);
        tv_title = findViewById(R.id.tv_title);
        tv_menu = findViewById(R.id.tv_menu);
        tv_point = findViewById(R.id.tv_point);
        tv_gift_count = findViewById(R.id.tv_gift_count);
        rl_point = findViewById(R.id.rl_point);
        rl_gift_count = findViewById(R.id.rl_gift_count);
        menuAndForkView = findViewById(R.id.menuForkView);
        menuBlurView = findViewById(R.id.menuBlurView);
        ll_right = findViewById(R.id.ll_right);
        ll_gift = findViewById(R.id.ll_gift);
        xRefresh = findViewById(R.id.xRefresh);
        rl_hot_gift = findViewById(R.id.rl_hot_gift);
        rl_net_error = findViewById(R.id.rl_net_error);
        tv_reload = findViewById(R.id.tv_reload);
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                needShowLoading = true;
                refreshData();
            }
        });
        tv_title.setText("积分商城");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        menuAndForkView.setVisibility(View.VISIBLE);
        tv_menu.setVisibility(View.GONE);
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // status 4: menu closed, status 3: menu open
                if (menuAndForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu();
                    menuAndForkView.goToNext();
                } else if (menuAndForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                    menuAndForkView.goToNext();
                }
            }
        });
        // A tap outside the blur menu closes it, so the fork icon is advanced as well to keep its
        // state in step with the overlay.
        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                menuAndForkView.goToNext();
            }
        });
        xRefresh.setCustomHeaderView(new HeaderRefreshView(this));
        xRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Relies on the header animation rather than the dialog during a pull-down.
                needShowLoading = false;
                refreshData();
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
        rl_hot_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, RedBagListActivity.class);
                // Carries the balance from the most recent successful load, or 0 before any load.
                intent.putExtra("point",points);
                startActivity(intent);
            }
        });
        rl_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PointsDetailActivity.class);
                startActivity(intent);
            }
        });
        rl_gift_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ExchangeRecordActivity.class);
                startActivity(intent);
            }
        });
        // Initial load with the loading dialog.
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void refreshData() {
        if (!NetUtil.isConnect(mContext)) {
            // Offline: no request is sent and the flag is reset so the next retry shows the
            // dialog.
            needShowLoading = true;
            UiUtil.showToast(mContext,getString(R.string.net_disconnect));
            UiUtil.hideLoading(mContext);
            rl_net_error.setVisibility(View.VISIBLE);
            if (xRefresh != null) {
                xRefresh.stopRefresh();
            }
            return;
        }
        NetUtil.cancelTag(mContext);
        if (needShowLoading) {
            UiUtil.showLoading(mContext);
        }
        needShowLoading = true;
        NetUtil.get(mContext, "app/pointmall/index").execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                UiUtil.hideLoading(mContext);
                rl_net_error.setVisibility(View.GONE);
                // Makes the refresh container visible and stops its header once any response
                // arrives, before the body is parsed.
                xRefresh.setVisibility(View.VISIBLE);
                xRefresh.stopRefresh();
                try {
                    JSONObject obj = new JSONObject(s);
                    if (obj.optInt("code") == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        String imageUrl = data.optString("ad_image");
                        // Missing fields fall back to 0 points and "0" exchanges.
                        points = data.optInt("member_point",0);
                        String count = data.optString("exchange_count","0");
                        JSONArray array = data.optJSONArray("exchange_goods_list");
                        tv_point.setText(points+"");
                        tv_gift_count.setText(count);
                        // The placeholder image shows until the ad loads.
                        Glide.with(mContext).load(imageUrl).placeholder(R.mipmap.pic_none).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_ad);
                        // Clears the previous grid so a refresh rebuilds it instead of appending
                        // duplicates; an empty or missing list leaves the area blank with no
                        // footer.
                        ll_gift.removeAllViews();
                        if (array != null && array.length() > 0) {
                            DisplayMetrics metrics = getResources().getDisplayMetrics();
                            int width = metrics.widthPixels;
                            int padding = DisplayUtil.dip2px(mContext,10);
                            // Screen width minus three gaps (left, middle, right), split into two
                            // columns. For example, with 1080 px and a 10 dp gap of 30 px: (1080 -
                            // 90) / 2 = 495 px per item.
                            int itemWidth = (width - padding * 3) / 2;
                            // two gift items per row
                            for (int i = 0; i < array.length(); i++) {
                                RelativeLayout giftItem = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.points_shop_item,null);
                                LinearLayout linearLayout;
                                // Even indices start a new horizontal row with side padding, and
                                // their item gets right padding as the gap. Odd indices join the
                                // row added just before. With an odd count, the final row holds a
                                // single item.
                                if (i % 2 == 0) {
                                    linearLayout = new LinearLayout(mContext);
                                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                    linearLayout.setPadding(padding,0,padding,0);
                                    giftItem.setPadding(0,0,padding,0);
                                    ll_gift.addView(linearLayout);
                                } else {
                                    // The last child is always the row created at the previous
                                    // even index, because the footer is added only after the loop.
                                    linearLayout = (LinearLayout) ll_gift.getChildAt(ll_gift.getChildCount() - 1);
                                }
                                linearLayout.addView(giftItem);
                                // This local shadows the header field of the same name and refers
                                // to the item's own points label.
                                TextView tv_point = giftItem.findViewById(R.id.tv_points);
                                TextView tv_name = giftItem.findViewById(R.id.tv_red_bag_name);
                                ImageView iv_pic = giftItem.findViewById(R.id.iv_pic);
                                View rl_image = giftItem.findViewById(R.id.rl_image);
                                View view = giftItem.findViewById(R.id.v_cover);
                                // The image, its container and the cover overlay are all sized to
                                // the same square of itemWidth.
                                iv_pic.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth,itemWidth));
                                rl_image.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth,itemWidth));
                                view.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth,itemWidth));
                                JSONObject obj1 = array.optJSONObject(i);
                                String goods_id = obj1.optString("pgoods_id");
                                String image = obj1.optString("pgoods_image");
                                // This string shadows the int field, so the detail screen receives
                                // the item's price as a string extra, defaulting to "0".
                                String points = obj1.optString("pgoods_points","0");
                                String name = obj1.optString("pgoods_name");
                                tv_name.setText(name);
                                tv_point.setText(points + "积分");
                                Glide.with(mContext).load(image).placeholder(R.mipmap.pic_none).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_pic);
                                giftItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(mContext, RedBagDetailActivity.class);
                                        intent.putExtra("goods_id",goods_id);
                                        intent.putExtra("points",points);
                                        startActivity(intent);
                                    }
                                });
                            }
                            // The footer is added only when at least one gift exists. It forwards
                            // the tap to the hot-gift row, so it opens the same list screen with
                            // the balance.
                            TextView tv_more = new TextView(mContext);
                            tv_more.setText("点击查看更多...");
                            tv_more.setTextSize(14);
                            tv_more.setTextColor(getResources().getColor(R.color.colorFontGray));
                            tv_more.setBackgroundColor(getResources().getColor(R.color.colorLightGray));
                            tv_more.setGravity(Gravity.CENTER);
                            tv_more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    rl_hot_gift.performClick();
                                }
                            });
                            // The footer spans the full width at 46 dp high.
                            ll_gift.addView(tv_more, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(mContext,46)));
                        }
                    } else {
                        // On a non-200 code the error layout is shown, and the previous grid and
                        // header values stay in place because nothing above was updated.
                        rl_net_error.setVisibility(View.VISIBLE);
                        UiUtil.showToast(mContext,obj.optString("message"));
                    }
                } catch (JSONException e) {
                    // On a parse failure the dialog is already hidden and the error layout stays
                    // hidden, so the previous content remains on screen.
                    e.printStackTrace();
                    UiUtil.showToast(mContext,getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                // A failed request hides the dialog, shows the error layout with its reload button
                // and stops the refresh header.
                UiUtil.hideLoading(mContext);
                rl_net_error.setVisibility(View.VISIBLE);
                xRefresh.stopRefresh();
                UiUtil.showToast(mContext,getResources().getString(R.string.net_error));
            }

            @Override
            public void onSidInvalid() {

            }
        });
    }
}
