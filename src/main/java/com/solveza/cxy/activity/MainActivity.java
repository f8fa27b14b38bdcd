/*
 * Hosts a five-tab bottom bar whose tabs map by position to fragments in a fixed list, with tab 2
 * placed in its own container and the others sharing one, and switches tabs by hiding the current
 * fragment and showing the target. Tab icons come from a server theme list that is cached raw in
 * preferences, with bundled drawables used until a list has been parsed. onCreate wires views,
 * EventBus, fragments, cached icons and the tab bar, then fetches the nav list once a timestamp
 * refresh reports back. Each onResume first applies a "tab" intent extra, then decides which home
 * popup to request or show. Popups pass one shared set of preference and session checks, and
 * popObj and popType carry a server popup until it is shown.
 */
package com.solveza.cxy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.HomeBottomNavBean;
import com.solveza.cxy.event.LoginEvent;
import com.solveza.cxy.event.RegisterPacketEvent;
import com.solveza.cxy.event.SwitchMainHomeEvent;
import com.solveza.cxy.event.UpdateCartNumEvent;
import com.solveza.cxy.fragment.CartFragment;
import com.solveza.cxy.fragment.ClassifyAllFragment;
import com.solveza.cxy.fragment.MineFragment;
import com.solveza.cxy.fragment.VideoFragment;
import com.solveza.cxy.module.home.fragment.HomeAppbarFragment;
import com.solveza.cxy.util.AnimateUtil;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.LogUtil;
import com.solveza.cxy.util.ShareUtil;
import com.solveza.cxy.util.ThirdSdkUtil;
import com.solveza.cxy.util.TrackUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.glide.EasyGlide;
import com.solveza.cxy.util.netutil.ComNetUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.util.netutil.PopNetHandleUtil;
import com.solveza.cxy.view.popwindow.CommonImgPopup;
import com.solveza.cxy.view.popwindow.VipActPopup;
import com.solveza.cxy.view.xpopup.XPopup;
import com.solveza.cxy.view.xpopup.interfaces.XPopupCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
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
 * 主页面
 */
public class MainActivity extends BaseActivity{
    //切换nav
    private List<HomeBottomNavBean> mIconList;
    private RelativeLayout rl_cart_bottom;
    /**
     * Its click listener consumes taps so the views under the progress overlay do not receive
     * them.
     */
    public RelativeLayout rl_progress;
    public SeekBar bar;
    private LinearLayout tabbar_ll;
    private LinearLayout ll_menu;
    public TextView tv_cart_num;
    /**
     * Position in this list is the tab index, so it must match the order of tabbar_ll children,
     * the icon arrays and the casts in handleScrollTop.
     */
    public ArrayList<Fragment> fragments;
    /**
     * Set to 0 in initTabBar and updated at the end of switchFragment, so during a switch it still
     * names the tab being left.
     */
    public int currentTab;
    private FragmentManager fragmentManager;
    // 弹窗
    private JSONObject popObj;
    /**
     * Selects the popup kind in showHomePop; set to "" once a popup shows, which stops onResume
     * from showing it again.
     */
    private String popType;
    /**
     * Image from a RegisterPacketEvent; while it is non-empty, requestPops and showHomePop return
     * early, and it is cleared when its popup is dismissed.
     */
    private String welcomePacketImg;

    /**
     * Bundled unselected icons indexed by tab position, also used as the Glide error image for
     * unselected server icons.
     */
    private int[] tabSourceM = new int[]{
            R.mipmap.home_home_m,
            R.mipmap.home_douguo_m,
            R.mipmap.home_class_m,
            R.mipmap.home_cart_m,
            R.mipmap.home_per_m
    };

    /**
     * Bundled selected icons, indexed the same way as tabSourceM.
     */
    private int[] tabSourceH = new int[]{
            R.mipmap.home_home_h,
            R.mipmap.home_douguo_h,
            R.mipmap.home_class_h,
            R.mipmap.home_cart_h,
            R.mipmap.home_per_h
    };
    /**
     * Set by a login event and consumed by requestPosWithCondition, which starts one delayed popup
     * request.
     */
    private boolean needRequestRedbag = false;
    /**
     * Makes the first onResume request popups directly instead of going through
     * requestPosWithCondition.
     */
    private boolean isFirstResumed = true;
    /**
     * True from onResume until onStop; onRegisterEvent shows its popup at once only while this is
     * true.
     */
    private boolean isFront=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Sets the first tab's bar style; switchFragment re-inits ImmersionBar with a different
        // style for each tab.
        ImmersionBar.with(this).navigationBarColor(R.color.white).init();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
        rl_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {/*不让进度条上面的按钮能够点击*/}
        });
        bar = (SeekBar) findViewById(R.id.progress_bar);
        tabbar_ll = (LinearLayout) findViewById(R.id.tabbar_ll);
        rl_cart_bottom= (RelativeLayout) findViewById(R.id.rl_cart_bottom);
        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
        tv_cart_num = (TextView) findViewById(R.id.tv_tab_bar_cart_num);
        // EventBus throws if the same subscriber registers twice, so registration is guarded;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        fragmentManager = this.getSupportFragmentManager();
        // Must run before initTabBar, which reads fragments by tab index, and
        // loadBottomNavFromCache must run before it too, so that the first initTabIcon call can
        // use cached server icons.
        initFragment();
        loadBottomNavFromCache();
        initTabBar();
        isMainPage=true;
        jump();
        refreshVersionTime();
    }
    private void refreshVersionTime(){
        // The network nav list is requested only from this callback, after ComNetUtil reports the
        // refresh.
        ComNetUtil.refreshTimeStamp(mContext, new ComNetUtil.OnTimeRefreshListener() {
            @Override
            public void onTimeRefresh() {
                loadHomeTabNavList();
            }
        });
    }

    private void loadBottomNavFromCache() {
        // Reads the raw response body saved by loadHomeTabNavList; only mIconList is filled here,
        // because the tab views are drawn later by initTabBar.
        Object oldStr = ShareUtil.get(mContext, "home_bottom_nav");
        if (oldStr != null && !TextUtils.isEmpty(oldStr.toString())) {
            dealBottomData(oldStr.toString());
        }
    }

    private void loadHomeTabNavList() {
        // On a 200 response whose body differs from the cache, saves it, re-parses it and redraws
        // the icons; non-200 bodies, parse errors and network errors leave the icons unchanged.
        NetUtil.get(mContext, "app/theme/theme-list")
                .execute(new NetStringCallback(mContext) {
                    @Override
                    public void onSuccess(String data, Call call, Response response, boolean isFromCache) {
                        // Read before saving, so the comparison below is against the previous
                        // response.
                        Object cacheStr = ShareUtil.get(mContext, "home_bottom_nav");

                        try {
                            JSONObject jobj = new JSONObject(data);
                            int code = jobj.optInt("code");
                            if (code == 200) {
                                //判断如果前后一样就不再进行渲染了
                                if (cacheStr != null && cacheStr.toString().equals(data)) {
                                    return;
                                } else {
                                    ShareUtil.save(mContext, "home_bottom_nav", data);
                                    dealBottomData(data);
                                    // The tab bar was already drawn from cached or local icons, so
                                    // it is redrawn keeping currentTab selected.
                                    initTabIcon(currentTab);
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

    private void dealBottomData(String oldStr) {
        try {
            // Parses the "data" array into mIconList with Gson; a non-200 code keeps the previous
            // list, and a JSONException is printed and ignored.
            JSONObject jsonObject = new JSONObject(oldStr);
            if (jsonObject.optInt("code") == 200) {
                JSONArray data = jsonObject.optJSONArray("data");
                Gson gson = new Gson();
                Type type = new TypeToken<List<HomeBottomNavBean>>() {
                }.getType();
                mIconList = gson.fromJson(data.toString(), type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    private void jump() {
        // A non-empty jump_url extra opens the activity that NetUtil builds for that URL on top of
        // the main page.
        if (getIntent() != null && getIntent().hasExtra("jump_url")) {
            String url = getIntent().getStringExtra("jump_url");
            if (!TextUtils.isEmpty(url)) {
                startActivity(NetUtil.getIntentWithUrl(mContext, url));
            }
        }
    }
    /**
     * Kept apart from the list so requestPosWithCondition can check whether the home fragment is
     * added.
     */
    private HomeAppbarFragment homeFragment;

    /**
     * 初始化所有的 Fragment
     */
    private void initFragment() {
        // Order defines tab indices: 0 home, 1 video, 2 classify, 3 cart, 4 mine.
        fragments = new ArrayList<>();
        homeFragment = new HomeAppbarFragment();
        fragments.add(homeFragment);

        VideoFragment douGuoFragment = new VideoFragment();
        fragments.add(douGuoFragment);

        ClassifyAllFragment classFragment = new ClassifyAllFragment();
        // An empty Bundle is attached so handleSomeLeftLogic can later write cate_id into
        // getArguments() without creating one.
        Bundle bundle = new Bundle();
        classFragment.setArguments(bundle);
        fragments.add(classFragment);


        CartFragment cartFragment = new CartFragment();
        fragments.add(cartFragment);

        MineFragment mineFragment = new MineFragment();
        fragments.add(mineFragment);
    }

    /**
     * 初始化TabBar
     */
    private void initTabBar() {
        // The loop runs over the tab bar's children, so fragments needs at least this many
        // entries.
        int childCount = tabbar_ll.getChildCount();
        currentTab = 0;
        // Fragments restored by the system into the tab containers are removed before the new
        // tabs are added.
        FragmentTransaction restored = fragmentManager.beginTransaction();
        for (Fragment f : fragmentManager.getFragments()) {
            // Both containers are checked because tab 2 is added to fl_classification and the
            // other tabs to container_fragment_fl.
            if (f.getId() == R.id.container_fragment_fl || f.getId() == R.id.fl_classification) {
                restored.remove(f);
            }
        }
        restored.commitAllowingStateLoss();
        for (int i = 0; i < childCount; i++) {
            // Same container rule as in switchFragment.
            if (i == 2) {
                fragmentManager.beginTransaction().add(R.id.fl_classification, fragments.get(i)).commitAllowingStateLoss();
            } else {
                fragmentManager.beginTransaction().add(R.id.container_fragment_fl, fragments.get(i)).commitAllowingStateLoss();
            }
            // The fragment of each tab child is added here and all but tab 0 are hidden, so later
            // switches usually just hide and show.
            if (i > 0) {
                fragmentManager.beginTransaction().hide(fragments.get(i)).commitAllowingStateLoss();
            }
            View itemView = tabbar_ll.getChildAt(i);
            // The tag carries the index read back in the listener, so one listener body serves
            // each tab.
            itemView.setTag(Integer.valueOf(i));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    switchFragment(false, index);
                }
            });
        }
        initTabIcon(currentTab);
    }

    private void initTabIcon(int selectedIndex) {
        // Server icons are used once a non-empty list has been parsed; otherwise the bundled
        // drawables are used.
        if (mIconList == null || mIconList.isEmpty()) {
            initTabIconByLocal(selectedIndex);
        } else {
            initTabIconByServer(selectedIndex);
        }
    }

    private void initTabIconByServer(int selectedIndex) {
        // Loops over the server list size, not the child count; a child with no LinearLayout row
        // found ends the loop, and the icon is the row's first child.
        int size = mIconList.size();
        for (int i = 0; i < size; i++) {
            LinearLayout view = null;
            if (tabbar_ll.getChildAt(i) instanceof LinearLayout) {
                view = (LinearLayout) tabbar_ll.getChildAt(i);
            } else if (tabbar_ll.getChildAt(i) instanceof RelativeLayout) {
                RelativeLayout rl = (RelativeLayout) tabbar_ll.getChildAt(i);
                // The cart tab is a RelativeLayout wrapper, so its icon row is looked up by id
                // inside it.
                view = (LinearLayout) rl.findViewById(R.id.ll_cart);
            }
            if (view == null) {
                return;
            }
            ImageView iv = (ImageView) view.getChildAt(0);
            // Loads the selected or unselected URL, with the bundled drawable for the same tab and
            // state as the error image.
            Glide.with(mContext)
                    .load((i == selectedIndex) ? mIconList.get(i).img_check : mIconList.get(i).img_nocheck)
                    .asBitmap()
                    .error((i == selectedIndex) ? tabSourceH[i] : tabSourceM[i])
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap loadedImage, GlideAnimation<? super Bitmap> anim) {
                            int w = (int) (1.0f * loadedImage.getWidth());
                            int h = (int) (1.0f * loadedImage.getHeight());
                            // Height is fixed at 43 dp and width follows the bitmap's aspect; for
                            // a 120x60 bitmap the ratio is 0.5, so if dip2px gives 86 px the width
                            // is 172 px.
                            float scaleRatio = 1.0f * (float) h / (float) w;
                            int displaySize = DisplayUtil.dip2px(mContext, 43);
                            // Integer cast truncates the width.
                            int showW = (int) (displaySize / scaleRatio);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(showW, displaySize);
                            iv.setLayoutParams(lp);
                            iv.setImageBitmap(loadedImage);
                        }
                    });
        }
    }

    private void initTabIconByLocal(int selectedIndex) {
        int size = tabSourceH.length;
        for (int i = 0; i < size; i++) {
            LinearLayout view = null;
            if (tabbar_ll.getChildAt(i) instanceof LinearLayout) {
                view = (LinearLayout) tabbar_ll.getChildAt(i);
            } else if (tabbar_ll.getChildAt(i) instanceof RelativeLayout) {
                RelativeLayout rl = (RelativeLayout) tabbar_ll.getChildAt(i);
                view = (LinearLayout) rl.findViewById(R.id.ll_cart);
            }
            if (view == null) {
                return;
            }
            ImageView iv = (ImageView) view.getChildAt(0);
            // The server path sets fixed layout sizes on the same ImageView, so they are reset
            // before a bundled drawable is shown.
            iv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            iv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            iv.setImageResource((i == selectedIndex) ? tabSourceH[i] : tabSourceM[i]);
        }
    }

    /**
     * 改变 Tab 的点击状态
     */
    private void checkTabOrNot(int position, boolean isCheck) {
        // Redraws one tab icon using the same child lookup as initTabIcon, and runs
        // AnimateUtil.startScale from 0.8 to 1.2 back to 1.0 with duration argument 400 on the tab
        // being selected.
        LinearLayout view = null;
        if (tabbar_ll.getChildAt(position) instanceof LinearLayout) {
            view = (LinearLayout) tabbar_ll.getChildAt(position);
        } else if (tabbar_ll.getChildAt(position) instanceof RelativeLayout) {
            RelativeLayout rl = (RelativeLayout) tabbar_ll.getChildAt(position);
            view = (LinearLayout) rl.findViewById(R.id.ll_cart);
        }

        ImageView iconIv = (ImageView) view.getChildAt(0);

        if (mIconList == null || mIconList.isEmpty()) {
            iconIv.setImageResource(isCheck ? tabSourceH[position] : tabSourceM[position]);
        } else {
            // EasyGlide gets the server URL plus the bundled drawable for the same state as
            // fallback.
            EasyGlide.getInstance().showImageFit(isCheck ? mIconList.get(position).img_check : mIconList.get(position).img_nocheck, iconIv, -1, isCheck ? tabSourceH[position] : tabSourceM[position]);
        }
        if (isCheck) {
            AnimateUtil.startScale(iconIv, 400, 0.8f, 1.2f, 1.0f);
        }
    }

    /**
     * 让当前 Tab 对应的 Fragment 滚动到顶部
     */
    private void handleScrollTop(int index) {
        // Called when the selected tab is tapped again; each cast relies on the order set in
        // initFragment.
        if (fragments == null || fragments.size() <= index) return;
        switch (index) {
            case 0:
                ((HomeAppbarFragment) fragments.get(0)).scrollTop();
                break;
            case 1:
                ((VideoFragment) fragments.get(1)).scrollTop();
                break;
            case 2:
                ((ClassifyAllFragment) fragments.get(2)).scrollTop();
                break;
            case 3:
                ((CartFragment) fragments.get(3)).scrollTop();
                break;
            case 4:
                ((MineFragment) fragments.get(4)).scrollTop();
                break;
        }
    }

    private void switchFragment(boolean withAni, int index) {
        // Runs on every call, including a tap on the current tab.
        rl_cart_bottom.setVisibility(View.GONE);
        if (index == currentTab) {
            handleScrollTop(currentTab);
            return;
        }
        // Unchecks the old tab and checks the new one before currentTab changes, so both indices
        // are still known.
        checkTabOrNot(currentTab, false);
        checkTabOrNot(index, true);

        if (index == 0) {
            // Tab 0 gets a light status bar font, tab 1 the default, and the others a dark font
            // with a 0.2f second argument.
            ImmersionBar.with(this).statusBarDarkFont(false).navigationBarColor(R.color.white).init();
        } else if (index == 1) {
            ImmersionBar.with(this).navigationBarColor(R.color.white).init();
        } else {
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.white).init();
        }

        Fragment targetFragment = fragments.get(index);
        Fragment currentFragment = fragments.get(currentTab);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only smoothCurrentTab passes true; tab clicks pass false.
        if (withAni) {
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
        }
        // The add branch covers a target that is not yet added, using the same container rule as
        // initTabBar.
        if (targetFragment.isAdded()) {
            transaction.hide(currentFragment).show(targetFragment);
        } else {
            if (index == 2) {
                transaction.hide(currentFragment).add(R.id.fl_classification, targetFragment);
            } else {
                transaction.hide(currentFragment).add(R.id.container_fragment_fl, targetFragment);
            }
        }

        // Commits even when the activity's state has already been saved.
        transaction.commitAllowingStateLoss();
        // Switching to the cart tab without a session id still switches, then opens login for
        // request code 10000; onActivityResult goes back to tab 0 when the result code is also
        // 10000.
        if (TextUtils.isEmpty(CartUtil.getSessionId(mContext)) && index == 3) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("click_type", "cart");
            startActivityForResult(intent, 10000);
        }
        currentTab = index;

        // Passes false so a pending popup request after login does not depend on isFront.
        if (currentTab == 0) {
            requestPosWithCondition(false);
        }
    }

    public void setCurrentTab(int index) {
        // Goes through the tab's click listener, so it behaves like a user tap, including
        // scroll-to-top when index is already selected.
        this.tabbar_ll.getChildAt(index).performClick();
    }

    public void smoothCurrentTab(int index) {
        // Same switch as a tap but with slide animations.
        switchFragment(true, index);
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // When the login left a session id, marks popups to be requested and refreshes the cart;
        // the flag is consumed on the next onResume or switch to tab 0.
        if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
            needRequestRedbag = true;
            getCartData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateCartNum(UpdateCartNumEvent event) {
        // The badge is refreshed only while a session id exists.
        if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
            CartUtil.updateCurrentCartNum(mContext, tv_cart_num);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterEvent(RegisterPacketEvent event) {
        // Stored first so that, when the activity is not in front, a later non-first onResume can
        // show it via showIfRegister.
        welcomePacketImg = event.image;
        if (isFront) {
            showIfRegister();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchHome(SwitchMainHomeEvent event){
        // Uses the click path, so from tab 0 it scrolls home to the top instead.
        setCurrentTab(0);
    }
    private void getCartData() {
        // Saves count, sum, badge and goods list from a 200 response; getString("sum") throws when
        // the key is absent, so in that case nothing is saved.
        NetUtil.get(mContext, "app/new-cart/cart_list")
                .execute(new NetStringCallback(mContext) {
                    @Override
                    public void onSuccess(String data, Call call, Response response, boolean isFromCache) {

                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.optInt("code") == 200) {
                                JSONObject data_object = jsonObject.optJSONObject("data");
                                int cart_count = data_object.optInt("cart_count");
                                String sum = data_object.getString("sum");
                                if (mContext != null) {
                                    CartUtil.saveCartNum(mContext, cart_count);
                                    CartUtil.saveCartSum(mContext, sum);
                                    CartUtil.updateCurrentCartNum(mContext, tv_cart_num);
                                    CartUtil.saveCartGoodsList(mContext, data_object);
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is forwarded to all fragments whatever its request code, then checked for
        // the login return below.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 10000 && resultCode == 10000) {
            setCurrentTab(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the popup logic below, which reads isFront.
        isFront = true;
        // The intent's tab switch runs before popups are considered.
        handleSomeLeftLogic();
        // First resume requests popups directly; later ones show a pending welcome image or,
        // failing that, start a post-login request.
        if (isFirstResumed) {
            isFirstResumed = false;
            requestPops();
        } else if (!TextUtils.isEmpty(welcomePacketImg)) {
            showIfRegister();
        } else {
            requestPosWithCondition(true);
        }
        // Retries a fetched popup that the checks blocked earlier; popType is cleared once a popup
        // shows, so it is not shown twice.
        if (popObj != null && !TextUtils.isEmpty(popType)) {
            showHomePop();
        }
        ThirdSdkUtil.clearBadgeNumber(mContext);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Cleared in onStop rather than onPause, so a partly covered activity still counts as in
        // front.
        isFront=false;
    }
    private void showIfRegister() {
        // Three checks shared with requestPops and showHomePop: "is_view_privacy" must be "1",
        // "need_update" must not be "1", and a user with a session id whose mobile bind flag is
        // "0" is skipped; without a session id the third check never blocks.
        if (!"1".equals((String) ShareUtil.get(mContext, "is_view_privacy"))) {
            return;
        }
        if ("1".equals((String) ShareUtil.get(mContext, "need_update"))) {
            return;
        }

        if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext)) && "0".equals(CartUtil.getMemberMobileIsBind(mContext))) {
            return;
        }

        showRegisterRedPacket();
    }
    private void showRegisterRedPacket() {
        // Clearing welcomePacketImg on dismiss makes this popup show once and unblocks the other
        // home popups.
        if (TextUtils.isEmpty(welcomePacketImg)) {
            return;
        }
        CommonImgPopup popup = new CommonImgPopup(mContext, welcomePacketImg);
        popup.setImgClickListener(new CommonImgPopup.ImgClickListener() {
            @Override
            public void onClick() {
                Intent intent2 = new Intent(mContext, MyRedPackageActivity.class);
                startActivity(intent2);
            }
        });
        XPopup.get(mContext).asCustom(popup).setPopupCallback(new XPopupCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {
                welcomePacketImg = null;
            }
        }).dismissOnTouchOutside(true).show();
    }

    private void requestPosWithCondition(boolean immediately) {
        // This local isFront hides the field of the same name. A tab switch passes false, so the
        // check is skipped. onResume passes true, so the activity must already be in front.
        boolean isFront = (!immediately || this.isFront);
        if (needRequestRedbag && homeFragment.isAdded() && isFront) {
            // Reset before posting, so another call within the delay does not post a second
            // request.
            needRequestRedbag = false;

            // Runs requestPops after a delay of 500 on the handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestPops();
                }
            }, 500);
        }
    }

    private void requestPops() {
        //第一条 未同意隐私协议情况下
        if (!"1".equals((String) ShareUtil.get(mContext, "is_view_privacy"))) {
            return;
        }
        if ("1".equals((String) ShareUtil.get(mContext, "need_update"))) {
            return;
        }
        if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext)) && "0".equals(CartUtil.getMemberMobileIsBind(mContext))) {
            return;
        }
        // While a welcome image is pending, it takes precedence over server popups.
        if (!TextUtils.isEmpty(welcomePacketImg)) {
            return;
        }

        // PopNetHandleUtil picks which callback runs; three of them store obj and url in popObj
        // and popType and then call showHomePop.
        PopNetHandleUtil.getPops(mContext, new PopNetHandleUtil.HandlePopListener() {
            @Override
            public void showVipActPop(String title, String desc, JSONArray data, String url) {
                // Shown straight away from title and desc, without touching popObj or popType.
                XPopup.get(mContext).asCustom(new VipActPopup(mContext, title, desc))
                        .show();
            }

            @Override
            public void showRedBag(JSONObject obj, String url) {
                popObj = obj;
                popType = url;
                showHomePop();
            }

            @Override
            public void showComAct(JSONObject obj, String url) {
                popObj = obj;
                popType = url;
                showHomePop();
            }

            @Override
            public void showRegisterGuide(JSONObject obj, String url) {
                popObj = obj;
                popType = url;
                showHomePop();
            }

            @Override
            public void showFreshAct(JSONObject obj, String url) {
            }
        });
    }

    private void showHomePop() {
        if (!"1".equals((String) ShareUtil.get(mContext, "is_view_privacy"))) {
            return;
        }
        if ("1".equals((String) ShareUtil.get(mContext, "need_update"))) {
            return;
        }
        if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext)) && "0".equals(CartUtil.getMemberMobileIsBind(mContext))) {
            return;
        }
        if (!TextUtils.isEmpty(welcomePacketImg)) {
            return;
        }
        // An empty popType means nothing is pending or the last popup was already shown.
        if (TextUtils.isEmpty(popType)) {
            return;
        }

        // Any other popType value shows nothing and keeps the state, so onResume tries again.
        if ("promotion".equals(popType)) {
            showComActPop();
        } else if ("registerGuide".equals(popType)) {
            showRegisterGuidePop();
        } else if ("popups".equals(popType)) {
            showRedBagMethod();
        }
    }

    private void showComActPop() {
        if (popObj == null) {
            return;
        }
        // optString gives "" for a missing key instead of throwing.
        final String imgUrl = popObj.optString("image");
        final String jumpUrl = popObj.optString("jump_url");
        CommonImgPopup popup = new CommonImgPopup(mContext, imgUrl);
        popup.setImgClickListener(new CommonImgPopup.ImgClickListener() {
            @Override
            public void onClick() {
                HashMap<String, Object> eventMap = new HashMap<>();
                eventMap.put("act_url", jumpUrl);
                TrackUtil.onEventOne(mContext, "click_pop_act", eventMap);
                Intent intent = NetUtil.getIntentWithUrl(mContext, jumpUrl);
                // NEW_TASK is set on whatever intent NetUtil returns for the jump URL.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        XPopup.get(mContext).asCustom(popup).dismissOnTouchOutside(true).setPopupCallback(new XPopupCallback() {
            @Override
            public void onShow() {
                // Cleared on show so later onResume calls do not show it again.
                popType = "";
            }

            @Override
            public void onDismiss() {
                // Cleared on dismiss, so popObj stays set while the popup is visible.
                popObj = null;
            }
        }).show();
    }

    private void showRegisterGuidePop() {
        if (popObj == null) {
            return;
        }
        final String imgUrl = popObj.optString("image");
        // Only the image is read; the click tracks the image URL and opens RegisterActivity.
        CommonImgPopup popup = new CommonImgPopup(mContext, imgUrl);
        popup.setImgClickListener(new CommonImgPopup.ImgClickListener() {
            @Override
            public void onClick() {
                HashMap<String, Object> eventMap = new HashMap<>();
                eventMap.put("a_img", imgUrl);
                TrackUtil.onEventOne(mContext, "click_pop_guide_register", eventMap);
                Intent intent = new Intent(mContext, RegisterActivity.class);
                startActivity(intent);
            }
        });
        XPopup.get(mContext).asCustom(popup).dismissOnTouchOutside(true).setPopupCallback(new XPopupCallback() {
            @Override
            public void onShow() {
                popType = "";
            }

            @Override
            public void onDismiss() {
                popObj = null;
            }
        }).show();
    }

    private void handleSomeLeftLogic() {
        if (getIntent() != null) {
            // -1 means no "tab" extra was passed.
            int index = getIntent().getIntExtra("tab", -1);
            if (index != -1) {
                if (index == 2) {
                    // The Bundle set in initFragment receives cate_id; hasInitTab is reset so the
                    // classify fragment sets up its tabs again.
                    Bundle bundle = fragments.get(2).getArguments();

                    if (getIntent() != null) {
                        String cate_id = getIntent().getStringExtra("cate_id");
                        bundle.putString("cate_id", cate_id);
                    }
                    ((ClassifyAllFragment) fragments.get(2)).hasInitTab = false;
                    // Already on tab 2, so a tap would just scroll to top; onHiddenChanged(false)
                    // is called instead, and the return skips setIntent(null) and the badge update
                    // below.
                    if (currentTab == 2) {
                        fragments.get(2).onHiddenChanged(false);
                        return;
                    }
                }
                setCurrentTab(index);
            }
            // Clears the intent so the extra is handled once; later resumes then skip this block
            // because getIntent() returns null.
            setIntent(null);
        }

        // The badge is refreshed on each resume that reaches this line.
        CartUtil.updateCurrentCartNum(mContext, tv_cart_num);
        if (currentTab != 2) {
            ((ClassifyAllFragment) fragments.get(2)).showTopAndBottom();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Logs each permission with its grant result before forwarding the results to all
        // fragments.
        for(int index=0;index<permissions.length;index++){
            LogUtil.e("权限",permissions[index]+" 授予情况："+grantResults[index]);
        }
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    private void showRedBagMethod() {
        // popType is cleared so onResume does not show it again; popObj is left as it is.
        UiUtil.showRedBagNew(mContext, popObj);
        popType = "";
    }
}
