/*
 * Shows one points-mall item, looked up by the "goods_id" extra, and lets the user exchange points
 * for it. refreshData fetches the item and fills the header, price, stats and exchange button. It
 * also rebuilds the two ViewPager pages: an HTML description in a WebView and a two-column grid of
 * recommended items. Tapping the exchange button opens a reusable bottom sheet that picks a
 * quantity and posts the exchange. The needReload flag links the network callbacks to onResume:
 * any callback that sets it causes one refetch the next time the screen resumes.
 */
package com.solveza.cxy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solveza.cxy.R;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.BarMoveView;
import com.solveza.cxy.view.InnerScrollView;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.solveza.cxy.view.PointView;
import com.solveza.cxy.view.RedBagDetailViewPager;
import com.solveza.cxy.view.ZoomPullScrollView;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedBagDetailActivity extends BaseActivity {
    /**
     * Set false in onCreate just before the first fetch, so the onResume that follows onCreate
     * does not fetch again. Set true when a request reports an invalid session or an exchange
     * succeeds, so the next onResume refetches once and clears it.
     */
    private boolean needReload=true;
    private ZoomPullScrollView zoomPullScrollView;
    private ImageView iv_top,iv_back;
    private PointView pv_left,pv_right;
    private TextView tv_origin,tv_gift_introduce,tv_gift_hot,tv_points,tv_goods_title,tv_add_time,tv_look_times,
            tv_exchange_record,tv_go_exchange,tv_gift_number,tv_title;
    private BarMoveView barMoveView;
    private RedBagDetailViewPager mvp;
    /**
     * Starts empty; refreshData hands it the WebView page and the recommendation page on each
     * successful load.
     */
    private RedBagDetailPagerAdapter pagerAdapter;
    /**
     * Tracks which pager tab is selected and is updated only in onPageSelected. The tab click
     * handlers read it and act only when the other tab is currently selected.
     */
    private boolean isGiftIntroduceChoose=true;

    private MenuAndForkView menuAndForkView;
    private MenuAndForkView menuForkView;
    private LinearLayout ll_right;
    private View v_top_back,v_top_line;
    private RelativeLayout rl_top,rl_exchange_record,rl_net_error;
    private MenuBlurView menuBlurView;
    private TextView tv_reload;

    /**
     * Item id from the launching Intent; it is sent as "pgoods_id" in the detail request, the
     * exchange request and the exchange-record screen extra.
     */
    private String goods_id;
    /**
     * Bottom-sheet view, inflated on the first exchange tap and reused for later taps.
     */
    private View bottomView;
    private ImageView iv_bottom,iv_bottom_close;
    private TextView tv_bottom_title,tv_bottom_desc,tv_bottom_points,tv_bottom_storage,tv_bottom_count,tv_bottom_btn;
    private RelativeLayout rl_bottom_plus, rl_bottom_minus;
    private String title,imgUrl;
    /**
     * Copied from the detail response; the bottom sheet reads them, and the plus button is capped
     * by storage and, when above zero, by limitNum.
     */
    private int points,storage,limitNum;

    /**
     * Gates the exchange button. It starts true and is replaced by if_exchange.status on each
     * successful load, defaulting to false if that key is missing.
     */
    private boolean  storage_status=true;//库存状态
    /**
     * Text shown on the exchange button and toasted when exchange is not allowed; overwritten from
     * if_exchange.status_str.
     */
    private String statusTip="库存不足";
    /**
     * Scroll offset saved when leaving for the exchange-record screen; onResume scrolls back to
     * it, and it stays 0 until that happens.
     */
    private int scrollY;
    /**
     * Status-bar top offset, fetched lazily on the first scroll callback; 0 means not fetched yet.
     */
    private int statusTop;
    /**
     * Reused buffer for getLocationInWindow, so scroll callbacks do not allocate a new array each
     * time.
     */
    private int[] position=new int[2];
    /**
     * Top-bar background alpha saved when the blur menu opens, so closing the menu can restore the
     * scroll-driven fade.
     */
    private float originAlpha=0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_bag_detail);

        //沉浸式状态栏
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true,0.2f).fitsSystemWindows(true).navigationBarColor(R.color.white).init();

        zoomPullScrollView = findViewById(R.id.zoomPullScrollView);
        iv_top = findViewById(R.id.iv_top);
        pv_left = findViewById(R.id.pv_left);
        pv_right = findViewById(R.id.pv_right);
        tv_origin = findViewById(R.id.tv_origin);
        tv_gift_introduce = findViewById(R.id.tv_gift_introduce);
        tv_gift_hot = findViewById(R.id.tv_gift_hot);
        tv_points = findViewById(R.id.tv_points);
        tv_goods_title = findViewById(R.id.tv_goods_title);
        tv_look_times = findViewById(R.id.tv_look_times);
        tv_add_time = findViewById(R.id.tv_add_time);
        tv_gift_number = findViewById(R.id.tv_gift_number);
        tv_go_exchange = findViewById(R.id.tv_go_exchange);
        tv_title = findViewById(R.id.tv_title);
        tv_exchange_record = findViewById(R.id.tv_exchange_record);
        rl_exchange_record = findViewById(R.id.rl_exchange_record);

        rl_top = findViewById(R.id.rl_top);
        ll_right = findViewById(R.id.ll_right);
        iv_back = findViewById(R.id.iv_back);
        barMoveView = findViewById(R.id.barMoveView);
        mvp = findViewById(R.id.mvp);
        menuAndForkView = findViewById(R.id.menuForkView);
        v_top_back = findViewById(R.id.v_top_back);
        v_top_line = findViewById(R.id.v_top_line);
        menuBlurView = findViewById(R.id.menuBlurView);
        menuForkView = findViewById(R.id.menuForkView);

        rl_net_error = findViewById(R.id.rl_net_error);
        tv_reload = findViewById(R.id.tv_reload);
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the network-error panel runs the same fetch as the first load.
                refreshData();
            }
        });

        // The header image is the view the ZoomPullScrollView works on when the content is pulled.
        zoomPullScrollView.setPullView(iv_top);

        pv_left.setColor(getResources().getColor(R.color.colorPrimary));
        pv_right.setColor(Color.RED);

        // Original price is drawn struck through; refreshData sets this again when it fills the
        // price.
        tv_origin.getPaint().setStrikeThruText(true);
        // The indicator starts under the introduction tab, matching pager page 0.
        barMoveView.setPosition(tv_gift_introduce);
        barMoveView.setColor(getResources().getColor(R.color.colorPrimary));

        //切换礼物介绍和资讯精选
        tv_gift_introduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only switches when the hot tab is active; the flag itself flips later in
                // onPageSelected, which also animates the bar.
                if(!isGiftIntroduceChoose){
                    mvp.setCurrentItem(0);
                    barMoveView.setPosition(tv_gift_hot,tv_gift_introduce,600);//滑块滑动
                }
            }
        });

        tv_gift_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isGiftIntroduceChoose){
                    mvp.setCurrentItem(1);
                    barMoveView.setPosition(tv_gift_introduce,tv_gift_hot,600);//滑块滑动
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Tapping the right-hand area toggles the icon between menu and fork states and shows or
        // hides the blur menu to match.
        menuAndForkView.setColor(getResources().getColor(R.color.colorPrimary));
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //4:菜单状态 3:叉号状态
                if(menuAndForkView.getStatus()==4){
                    //显示高斯模糊菜单
                    menuBlurView.showBlurMenu(new MenuBlurView.OnMenuShowListener() {
                        @Override
                        public void onMenuShow() {
                            // Saves the current faded alpha before forcing the top bar opaque
                            // behind the menu; the fork branch below restores it.
                            originAlpha=v_top_back.getAlpha();
                            v_top_back.setAlpha(1);
                        }
                    });
                    menuAndForkView.goToNext();
                }else if(menuAndForkView.getStatus()==3){
                    menuBlurView.hideBlurMenu();
                    menuAndForkView.goToNext();
                    v_top_back.setAlpha(originAlpha);
                }
                // Registered again on every tap. When the menu is dismissed by an outside touch,
                // goToNext advances the icon from fork back to menu, since the fork branch above
                // does not run.
                menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
                    @Override
                    public void onDismiss(){
                        menuAndForkView.goToNext();
                    }
                });
            }
        });


        rl_exchange_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ExchangeRecordByRedBagActivity.class);
                intent.putExtra("pgoods_id",goods_id);
                startActivity(intent);
                // Saves the scroll position so onResume can scroll back to it when returning from
                // the record screen.
                scrollY=zoomPullScrollView.getScrollY();
            }
        });

        tv_go_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When storage_status is false, only the server's status text is toasted and no
                // sheet is built.
                if(storage_status){
                    // Inflates and looks up the sheet views once. Later taps reuse them and only
                    // refresh content and listeners, which replace the previous ones.
                    if(bottomView==null){
                        bottomView =LayoutInflater.from(mContext).inflate(R.layout.red_bag_detail_bottom,null);
                        iv_bottom=bottomView.findViewById(R.id.iv_pic);
                        tv_bottom_title=bottomView.findViewById(R.id.tv_title);
                        tv_bottom_desc=bottomView.findViewById(R.id.tv_desc);
                        tv_bottom_points=bottomView.findViewById(R.id.tv_point);
                        tv_bottom_storage=bottomView.findViewById(R.id.tv_storage);
                        tv_bottom_count=bottomView.findViewById(R.id.tv_count);
                        rl_bottom_plus=bottomView.findViewById(R.id.rl_plus);
                        rl_bottom_minus=bottomView.findViewById(R.id.rl_minus);
                        tv_bottom_btn=bottomView.findViewById(R.id.tv_bottom_btn);
                        iv_bottom_close=bottomView.findViewById(R.id.iv_close);
                    }

                    tv_bottom_title.setText(title);
                    // A limitNum of 0 or less means no per-user limit, so the limit text is
                    // hidden; INVISIBLE keeps its space in the layout.
                    if(limitNum>0){
                        tv_bottom_desc.setText("每个用户仅限兑换"+limitNum+"个");
                    }else {
                        tv_bottom_desc.setVisibility(View.INVISIBLE);
                    }

                    Glide.with(mContext).load(imgUrl).placeholder(R.mipmap.pic_none).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_bottom);
                    tv_bottom_points.setText(points+"");
                    tv_bottom_storage.setText("库存："+storage);
                    rl_bottom_plus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                int count=Integer.parseInt(tv_bottom_count.getText().toString());
                                // The per-user limit is checked before stock. For example, with
                                // limitNum 2, storage 5 and count 2, the limit toast shows; with
                                // limitNum 0, storage 3 and count 3, the stock toast shows.
                                // Otherwise the count goes up by one.
                                if(limitNum>0&&count>=limitNum){
                                    UiUtil.showToast(mContext,"兑换数量不能超过最大用户限制");
                                }else if(count>=storage){
                                    UiUtil.showToast(mContext,"兑换数量不能超过最大库存");
                                }else {
                                    tv_bottom_count.setText(""+(count+1));
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    rl_bottom_minus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                int count=Integer.parseInt(tv_bottom_count.getText().toString());
                                // The count never drops below 1.
                                if(count>1){
                                    tv_bottom_count.setText(""+(count-1));
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    iv_bottom_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UiUtil.closeBottomMessage(mContext);
                        }
                    });

                    tv_bottom_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The quantity is read from the sheet's counter text, which the plus
                            // and minus buttons keep at 1 or more.
                            int count=Integer.parseInt(tv_bottom_count.getText().toString());
                            // Pending requests under this context's tag are cancelled before the
                            // exchange is posted and the loading indicator is shown.
                            NetUtil.cancelTag(mContext);
                            UiUtil.showLoading(mContext);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("pgoods_id", goods_id);
                            params.put("num", count + "");

                            NetUtil.post(mContext, "app/pointmall/exchange", params).execute(new NetStringCallback(mContext) {
                                @Override
                                public void onSidInvalid() {
                                    // Marks the page stale so the next onResume refetches the
                                    // detail.
                                    needReload=true;
                                }

                                @Override
                                public void onSuccess(String s, Call call, Response response, boolean b) {
                                    UiUtil.hideLoading(mContext);
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        int code = jsonObject.optInt("code");
                                        if (code == 200) {
                                            // A successful exchange changes stock and sale count,
                                            // so the detail is refetched when this screen resumes
                                            // after the success screen.
                                            needReload = true;
                                            Intent intent = new Intent(mContext, ExchangeSuccessActivity.class);
                                            startActivity(intent);
                                            // After 500 ms the counter resets to 1 and the sheet
                                            // closes, so the next opening starts fresh; this runs
                                            // behind the success screen that was just started.
                                            tv_bottom_btn.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    tv_bottom_count.setText("1");
                                                    UiUtil.closeBottomMessage(mContext);
                                                }
                                            }, 500);
                                        } else {
                                            // Any code other than 200 shows the server's message
                                            // as a toast and keeps the sheet open.
                                            String message = jsonObject.optString("message");
                                            UiUtil.showToast(mContext, message);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                                    }
                                }

                                @Override
                                public void onErrorWithSafe(Call call, Response response, Exception e) {
                                    UiUtil.hideLoading(mContext);
                                    UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                                }
                            });
                        }
                    });
                    UiUtil.showBottomMessage(mContext, bottomView, 0.5f);
                }else {
                    UiUtil.showToast(mContext, statusTip);
                }
            }
        });

        zoomPullScrollView.setScrollViewListener(new ZoomPullScrollView.ScrollViewListener() {//滑动监听
            @Override
            public void onScrollChanged(float alpha, int curStatus, int l, int t) {
                // The listener's alpha is divided by 255 to fit View's 0 to 1 alpha range; 255
                // gives a fully opaque top bar.
                v_top_back.setAlpha(alpha / 255);
                if (statusTop == 0){
                    statusTop = UiUtil.getStatusTop(mContext);
                }

                // compare is how far the item title's top lies below the bottom of the top bar,
                // measured in window coordinates.
                tv_goods_title.getLocationInWindow(position);
                int compare=position[1]-statusTop-rl_top.getHeight();

                // Hidden by default on each scroll, then shown only once the item title has passed
                // under the top bar.
                tv_title.setVisibility(View.INVISIBLE);
                v_top_line.setVisibility(View.INVISIBLE);
                if(compare<=0){
                    tv_title.setVisibility(View.VISIBLE);
                    // Slides the bar title up as content scrolls. For example, with a 120 px bar,
                    // tv_title top 40 and compare -30, newY is 50 px down. At compare -80 it
                    // reaches 0, and past that it stays at 0 and the divider line appears.
                    int newY=rl_top.getHeight()-tv_title.getTop()+compare;
                    if(newY<0) {
                        v_top_line.setVisibility(View.VISIBLE);
                        newY=0;
                    }

                    tv_title.setTranslationY(newY);
                }
            }
        });

        //预加载相邻的2个界面
        mvp.setOffscreenPageLimit(2);
        // Pages are supplied later by refreshData; until then getCount is 0.
        pagerAdapter = new RedBagDetailPagerAdapter(this);
        mvp.setAdapter(pagerAdapter);
        mvp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {//界面改变时的动作
                // Keeps the flag and indicator in step with swipes as well as tab taps, since the
                // tab clicks only call setCurrentItem.
                if(position==0){
                    isGiftIntroduceChoose=true;
                    barMoveView.setPosition(tv_gift_hot,tv_gift_introduce,600);//滑块滑动
                }else{
                    isGiftIntroduceChoose=false;
                    barMoveView.setPosition(tv_gift_introduce,tv_gift_hot,600);//滑块滑动
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Passes 300 to UiUtil to control the pager's paging speed.
        UiUtil.controlViewPagerSpeed(this, mvp, 300);

        // The id must be read before refreshData, which puts it in the request.
        goods_id = getIntent().getStringExtra("goods_id");
        // Clears the initial true so onResume, which runs right after onCreate, does not start a
        // second fetch.
        needReload=false;
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches at most once per stale mark, clearing the flag first.
        if(needReload){
            needReload=false;
            refreshData();
        }

        // Posted so the scroll runs after layout; scrollY is 0 unless the exchange-record screen
        // was opened.
        zoomPullScrollView.post(new Runnable() {
            @Override
            public void run() {
                zoomPullScrollView.scrollTo(0,scrollY);//恢复原滚动位置
            }
        });
    }


    //数据刷新
    private void refreshData() {
        // When offline, no request is made: the error panel with its retry button is shown
        // instead, and any loading indicator is hidden.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            UiUtil.hideLoading(mContext);
            rl_net_error.setVisibility(View.VISIBLE);
            return;
        }
        UiUtil.showLoading(mContext);
        HashMap<String, String> params = new HashMap<>();
        params.put("pgoods_id", goods_id);
        // On success with code 200, fills all header fields, rebuilds both pager pages and
        // replaces the adapter's list; other codes only toast the message.
        NetUtil.get(mContext, "app/pointmall/detail", params).execute(new NetStringCallback(mContext) {
            @Override
            public void onSidInvalid() {
                needReload=true;
            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean b) {
                UiUtil.hideLoading(mContext);
                // Any response that arrives hides the error panel, even when the code is not 200.
                rl_net_error.setVisibility(View.GONE);
                try {
                    final JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        title = data.optString("pgoods_name");
                        imgUrl = data.optString("pgoods_image");
                        String price=data.optString("pgoods_price");
                        points = data.optInt("pgoods_points",0);
                        storage = data.optInt("pgoods_storage",0);
                        limitNum = data.optInt("pgoods_limitnum",0);
                        // Fallback defaults apply only when a key is missing: "--" for the id and
                        // time, "0" for the view and sale counts.
                        String id_str=data.optString("pgoods_id_str","--");
                        String add_time=data.optString("pgoods_add_time","--");
                        String pgoods_view=data.optString("pgoods_view","0");
                        String pgoods_salenum=data.optString("pgoods_salenum","0");
                        String pgoods_body=data.optString("pgoods_body");
                        JSONArray recommend_list=data.optJSONArray("recommend_list");
                        JSONObject if_exchange=data.optJSONObject("if_exchange");
                        // if_exchange decides whether exchanging is allowed and what the button
                        // says.
                        storage_status=if_exchange.optBoolean("status",false);
                        statusTip=if_exchange.optString("status_str","库存不足");

                        tv_goods_title.setText(title);
                        tv_title.setText(title);
                        Glide.with(mContext).load(imgUrl).placeholder(R.mipmap.pic_none).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_top);
                        tv_origin.getPaint().setStrikeThruText(true);
                        tv_origin.setText("¥ "+price);
                        tv_points.setText(points+"");
                        tv_gift_number.setText(id_str);
                        tv_add_time.setText(add_time);
                        tv_look_times.setText(pgoods_view);
                        tv_exchange_record.setText("兑换记录 ("+pgoods_salenum+")");//兑换记录

                        // The button stays tappable either way; grey only signals that the click
                        // handler will toast statusTip instead of opening the sheet.
                        if(storage_status){
                            tv_go_exchange.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        }else {
                            tv_go_exchange.setBackgroundColor(Color.LTGRAY);
                        }
                        tv_go_exchange.setText(statusTip);
                        tv_go_exchange.setVisibility(View.VISIBLE);


                        //礼物介绍
                        WebView webView=new WebView(mContext);

                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                // Any SSL error cancels that load inside the description WebView.
                                handler.cancel();
                            }
                        });
                        try{
                            // The HTML body is loaded straight from the response string with a
                            // UTF-8 content type.
                            webView.loadData(pgoods_body, "text/html;charset=utf-8", "utf-8");
                        }catch (Exception e){
                        }

                        //WebView内滑动时禁止父view拦截，滑到顶部或底部时交还给父view
                        webView.setOnTouchListener(new View.OnTouchListener() {
                            // downScrollY is recorded on each touch-down, and flag is reset there.
                            private float downY, downScrollY;//按下时记录
                            private boolean flag = false;
                            private float mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // By default the outer scroll view may not intercept touches, so
                                // scrolls inside the WebView move only the WebView.
                                zoomPullScrollView.requestDisallowInterceptTouchEvent(true);
                                final int action = event.getAction();
                                switch (action) {
                                    case MotionEvent.ACTION_DOWN: {
                                        downY = event.getRawY();
                                        downScrollY = zoomPullScrollView.getScrollY();
                                        flag = false;
                                        break;
                                    }
                                    case MotionEvent.ACTION_UP:
                                    case MotionEvent.ACTION_MOVE: {
                                        float diff = event.getRawY() - downY;
                                        // A downward drag while the WebView is at its top hands
                                        // the gesture back to the outer view, so the page can
                                        // scroll or pull down.
                                        if (diff > 0 && webView.getScrollY() == 0) {
                                            zoomPullScrollView.requestDisallowInterceptTouchEvent(false);
                                        }
                                        // Rendered content height in pixels. For example, content
                                        // height 1000 at scale 1.5 is 1500, and with a 600 px view
                                        // and scrollY 898, 1500 - 1498 = 2, which counts as the
                                        // bottom.
                                        float webviewContent = webView.getContentHeight() * webView.getScale();
                                        // An upward drag once the WebView is within 2 px of its
                                        // bottom also hands the gesture back to the outer view.
                                        if (diff < 0 && ((int) webviewContent - (webView.getHeight() + webView.getScrollY()) <= 2)) {
                                            zoomPullScrollView.requestDisallowInterceptTouchEvent(false);
                                        }
                                        break;
                                    }
                                }
                                // Returning false lets the WebView still handle every event
                                // itself.
                                return false;
                            }
                        });


                        InnerScrollView recommendScrollView = new InnerScrollView(mContext);
                        final LinearLayout ll_gift = new LinearLayout(mContext);
                        ll_gift.setOrientation(LinearLayout.VERTICAL);
                        // The top padding is dip2px(mContext, 16), added above the first row of
                        // cards.
                        ll_gift.setPadding(0, DisplayUtil.dip2px(mContext, 16),0,0);//顶部留出间距
                        recommendScrollView.addView(ll_gift, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // The InnerScrollView receives the outer scroll view as its
                        // parentScrollView.
                        recommendScrollView.parentScrollView=zoomPullScrollView;

                        if(recommend_list!=null&&recommend_list.length()>0){
                            int width=getResources().getDisplayMetrics().widthPixels;
                            int padding=DisplayUtil.dip2px(mContext,10);
                            // Each card is square and sized so two fit with three gaps. For
                            // example, width 1080 and padding 30 give (1080 - 90) / 2 = 495 px.
                            final int size=(width-3*padding)/2;

                            for(int i=0;i<recommend_list.length();i++){
                                final RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.points_shop_item, null);
                                LinearLayout llItem;
                                // Even indices start a new horizontal row with side padding, and
                                // their right padding forms the middle gap. Odd indices join the
                                // last row, so 5 items make 3 rows, with one card in the last.
                                if(i%2==0){
                                    llItem=new LinearLayout(mContext);
                                    llItem.setOrientation(LinearLayout.HORIZONTAL);
                                    llItem.setPadding(padding,0,padding,0);
                                    itemView.setPadding(0,0,padding,0);
                                    ll_gift.addView(llItem);
                                }else {
                                    llItem= (LinearLayout) ll_gift.getChildAt(ll_gift.getChildCount()-1);
                                }
                                llItem.addView(itemView);
                                TextView tv_points = itemView.findViewById(R.id.tv_points);
                                TextView tv_red_bag_name = itemView.findViewById(R.id.tv_red_bag_name);
                                final ImageView iv_pic = itemView.findViewById(R.id.iv_pic);
                                View rl_image = itemView.findViewById(R.id.rl_image);
                                View v_cover = itemView.findViewById(R.id.v_cover);

                                // The image, its container and the cover overlay each get their
                                // own square params of the same size.
                                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(size, size);
                                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(size, size);
                                RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(size, size);
                                iv_pic.setLayoutParams(lp1);
                                rl_image.setLayoutParams(lp2);
                                v_cover.setLayoutParams(lp3);

                                JSONObject object=recommend_list.optJSONObject(i);
                                // This local id shadows the field and belongs to the tapped card;
                                // the click below opens a new detail screen for that id.
                                final String goods_id = object.optString("pgoods_id");
                                String goods_image = object.optString("pgoods_image");
                                String goods_points = object.optString("pgoods_points","0");
                                tv_red_bag_name.setText(object.optString("pgoods_name"));
                                tv_red_bag_name.setTextColor(getResources().getColor(R.color.colorFontGray));
                                tv_points.setText(goods_points + "积分");
                                tv_points.setTextColor(getResources().getColor(R.color.colorFontGray));
                                Glide.with(mContext).load(goods_image).placeholder(R.mipmap.pic_none).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_pic);

                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, RedBagDetailActivity.class);
                                        intent.putExtra("goods_id", goods_id);
                                        startActivity(intent);
                                    }
                                });

                                // Only the first card is watched. Once it has a measured height,
                                // the pager, grid and inner scroll view are all fixed to two rows.
                                if(i==0){
                                    itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            if(itemView.getHeight()>0){
                                                // The listener is removed on the first pass with a
                                                // non-zero height, so the resize runs only once.
                                                itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                // For example, a 600 px card plus 48 px for 16 dp
                                                // gives (600 + 48) * 2 = 1296 px.
                                                int newHeight=(itemView.getHeight()+DisplayUtil.dip2px(mContext,16))*2;//2行
                                                mvp.getLayoutParams().height = newHeight;
                                                mvp.requestLayout();

                                                ll_gift.getLayoutParams().height = newHeight;
                                                ll_gift.requestLayout();

                                                recommendScrollView.getLayoutParams().height = newHeight;
                                                recommendScrollView.requestLayout();
                                            }
                                        }
                                    });
                                }
                            }
                        }

                        // Page order must match the tabs: index 0 is the introduction, index 1 is
                        // the recommendations.
                        List<View> viewList=new ArrayList<>();
                        viewList.add(webView);
                        viewList.add(recommendScrollView);
                        pagerAdapter.update(viewList);
                    } else {
                        String message = jsonObject.optString("message");
                        UiUtil.showToast(mContext, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                // A failed request hides the loader and toasts, but leaves the error panel as it
                // was.
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
            }
        });
    }

    //普通的PagerAdapter
    class RedBagDetailPagerAdapter extends PagerAdapter {
        Context context;
        List<View> viewList = new ArrayList<>();

        public void update(List<View> viewList) {
            // Replaces the whole list; a list with fewer views shrinks getCount right away.
            this.viewList = viewList;
            notifyDataSetChanged();
        }

        public RedBagDetailPagerAdapter(Context context) {
            this.context = context;
        }
        @Override
        public int getCount() { //总共有几个页面
            return viewList.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the view it added.
            return view == object;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {//定义如何实例化一个页面
            // The same view instances are added and removed each time, so each page keeps its
            // state, such as WebView content, between visits.
            container.addView(viewList.get(position));//根据位置从容器中获得一个界面
            return viewList.get(position);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) { //定义如何销毁一个页面
            // Removes the view at that position from the pager container; the view itself stays in
            // viewList.
            container.removeView(viewList.get(position));
        }
    }
}
