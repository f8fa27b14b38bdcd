/*
 * Shows product categories as tabs over a pager, with one ClassifyItemListFragment per top-level
 * category. The first time the fragment is shown, it fetches the category list from
 * "app/goods/goods_class", parses it with Gson, gives the pages to the adapter, then styles the
 * tabs and selects one. An id stored in the arguments under "cate_id" selects the matching
 * top-level tab, or the tab whose children contain it, and then selects that child inside the
 * page. ScrollEvents from EventBus slide the host activity's bottom bar out on positive dy and
 * back on negative dy, and paging is locked while the bar is hidden.
 */
package com.solveza.cxy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.SearchActivity;
import com.solveza.cxy.adapter.ClassifysFragmentAdapter;
import com.solveza.cxy.bean.ClassifyBean;
import com.solveza.cxy.event.ScrollEvent;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.TrackUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.glide.EasyGlide;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.MyViewPager;
import com.solveza.cxy.view.TabItemViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyAllFragment extends ABaseFragment {
    private RecyclerView rv_goods;
    private RelativeLayout rl_net_error;
    private RelativeLayout rl_to_hidden;//隐藏布局
    private ClassifysFragmentAdapter fragmentAdapter;
    private View shadowView;
    public static final int pageSize = 15;
    private View tabView;
    /**
     * Height of the host activity's bottom bar, read on layout and used as the slide distance in
     * both animations; it stays 0 until measured, so the slides then move nothing.
     */
    private float bottomHeight;
    private int animDurationTime = 400;
    private boolean needShowLoad = true;
    private Handler handler = new Handler();
    private JSONArray classArray;
    /**
     * Set on any successful response, so later shows only reselect a tab instead of fetching
     * again.
     */
    public boolean hasInitTab = false;
    /**
     * Flipped at the start of each slide, so repeated scroll events in the same direction do not
     * restart the animation.
     */
    public boolean isTopAndTabShow = true;
    private TextView tv_reload;
    /**
     * Index of the selected top-level page; it chooses rv_goods and is read by the delayed
     * setSelect runnables.
     */
    private int curClassPostion = 0;
    private int curChildPosition = 0;
    private TabLayout tabLayout;
    private View view_top, homeView;
    private MyViewPager viewPager;
    /**
     * Category id to select: starts as "0", becomes null when hidden, and takes any non-empty
     * "cate_id" from the arguments when shown.
     */
    private String gc_id = "0";
    private TextView tv_search;
    private LinearLayout ll_top_search_back;
    private List<ClassifyBean> classifies;
    private List<ClassifyItemListFragment> fragmentList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_classify_all;
    }


    @Override
    protected void releaseResource() {
    }

    @Override
    protected void registerListener() {
        EventBus.getDefault().register(this);
        setListener();


    }

    @Override
    protected void unRegisterListener() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initDataToView() {
        setTabWithViewPager();
    }

    @Override
    protected void initView(View view) {
        view_top = view.findViewById(R.id.view_top);
        // Sizes the top spacer to the status bar height so content starts below it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImmersionBar.getStatusBarHeight(this));
        view_top.setLayoutParams(layoutParams);
        // tabView and shadowView are looked up in the activity's rl_main, not in this fragment's
        // layout, so the slide animations move the host's bar.
        homeView = getActivity().getWindow().findViewById(android.R.id.content);
        homeView = homeView.findViewById(R.id.rl_main);
        tabLayout = view.findViewById(R.id.tab_layout);
        rl_net_error = view.findViewById(R.id.rl_net_error);
        tabView = homeView.findViewById(R.id.ll_anim);
        shadowView = homeView.findViewById(R.id.v_temp);
        tv_reload = view.findViewById(R.id.tv_reload);
        viewPager = view.findViewById(R.id.viewPager);
        rl_to_hidden = view.findViewById(R.id.rl_to_hidden);
        tv_search = view.findViewById(R.id.tv_search);
        ll_top_search_back = view.findViewById(R.id.ll_top_search_back);

        RelativeLayout.LayoutParams backLayoutParam = (RelativeLayout.LayoutParams) ll_top_search_back.getLayoutParams();
        backLayoutParam.rightMargin = DisplayUtil.dip2px(view.getContext(), 10);
        ll_top_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),SearchActivity.class);
                // Marks this fragment as the source; the tv_search listener starts the same
                // activity without this extra.
                intent.putExtra("page","ClassifyAllFragment");
                startActivity(intent);
            }
        });


        rl_to_hidden.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Re-reads the bar height on every layout pass while rl_to_hidden is visible, has
                // height and a current list exists.
                if (rl_to_hidden.getVisibility() == View.VISIBLE && rl_to_hidden.getHeight() > 0
                        && rv_goods != null) { //这里rv_goods 只是用来判断null
                    bottomHeight = tabView.getHeight();
                }
            }
        });
    }

    private void setTabWithViewPager() {
        // The child fragment manager makes the page fragments children of this fragment.
        fragmentAdapter=new ClassifysFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setListener() {
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the dialog before retrying; each path of refreshTabClass hides it again.
                UiUtil.showLoading(getActivity());
                refreshTabClass();
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    public void refreshTabClass() {
        if (NetUtil.isConnect(getActivity())) {
            NetUtil.get(getActivity(), "app/goods/goods_class").tag(this).execute(new NetStringCallback(getActivity()) {
                @Override
                public void onErrorWithSafe(Call call, Response response, Exception e) {
                    // Failure shows the error layout with its reload button; the dialog is hidden
                    // only while the fragment is still added.
                    rl_net_error.setVisibility(View.VISIBLE);
                    if (isAdded()){
                        UiUtil.hideLoading(getActivity());
                    }
                }

                @Override
                public void onSuccess(String res, Call call, Response response, boolean requestSuccess) {
                    // Set before the code is checked, so even a non-200 reply stops
                    // onHiddenChanged from fetching again.
                    hasInitTab = true;
                    UiUtil.hideLoading(getActivity());
                    rl_net_error.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            classArray = jsonObject.getJSONArray("data");
                            Type listType = new TypeToken<List<ClassifyBean>>() {
                            }.getType();
                            Gson gson = new Gson();
                            classifies = gson.fromJson(classArray.toString(), listType);
                            // The page list is rebuilt on each success, and each page gets its
                            // ClassifyBean under "classify".
                            fragmentList.clear();
                            for (int i = 0; i < classifies.size(); i++) {
                                ClassifyItemListFragment fragment = ClassifyItemListFragment.getInstance();
                                Bundle bundle=new Bundle();
                                bundle.putParcelable("classify",classifies.get(i));
                                fragment.setArguments(bundle);
                                fragmentList.add(fragment);
                            }
                            // setTabView gets tabs by index after this, so it relies on the tabs
                            // existing for the new pages.
                            fragmentAdapter.setFragmentList(fragmentList, classifies);
                            setTabView();
                            setScrollListener();
                        } else {
                            UiUtil.showToast(getActivity(), jsonObject.optString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Parse failure shows the error layout; the dialog was already hidden
                        // above.
                        rl_net_error.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Offline: no request is sent; it shows a toast, hides the dialog and shows the error
            // layout.
            UiUtil.showToast(getActivity(),getString(R.string.net_disconnect));
            UiUtil.hideLoading(getActivity());
            rl_net_error.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleScrollEvent(ScrollEvent event) {
        // For example, dy=12 with the bar shown starts animHide; a following dy=5 is ignored
        // because the flag is already false, and only a negative dy brings the bar back.
        if (event.dy > 0 && isTopAndTabShow) {
            animHide();
        } else if (event.dy < 0 && !isTopAndTabShow) {
            animShow();
        }
    }

    public void setScrollListener() {
        // Points rv_goods at the current page's list, or null when the index has no page yet;
        // scrollTop and the layout listener check for null.
        rv_goods = curClassPostion < fragmentList.size() ? fragmentList.get(curClassPostion).getCurRecyclerView() : null;
    }

    private void setTabView() {
        // Tab i matches classifies entry i because the pages were built in the same order.
        for (int i = 0; i < classifies.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(LayoutInflater.from(getActivity()).inflate(R.layout.classify_text_pic_item, rl_to_hidden,
                        false));
                if (tab.getCustomView() == null) {
                    // A missing custom view ends the whole method, so the remaining tabs, the
                    // selection listener and the initial selection are all skipped.
                    return;
                }
                TabItemViewHolder itemViewHolder = new TabItemViewHolder(tab.getCustomView());
                itemViewHolder.tv_tab_name.setText(classifies.get(i).gc_name);
                EasyGlide.getInstance().showImage(classifies.get(i).image, itemViewHolder.iv,
                        R.mipmap.classify_default);
                // The first tab gets the selected style (colorPrimary, 14sp, background shown) and
                // the others the unselected one, matching what setSelectTextStyle applies on
                // selection changes.
                if (i == 0) {
                    curClassPostion = 0;
                    if (mContext != null) {
                        itemViewHolder.tv_tab_name.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    }
                    itemViewHolder.tv_tab_name.setTextSize(14);
                    itemViewHolder.iv_bg.setVisibility(View.VISIBLE);
                    setScrollListener();
                } else {
                    if (mContext != null) {
                        itemViewHolder.tv_tab_name.setTextColor(ContextCompat.getColor(mContext, R.color.black_55));
                    }
                    itemViewHolder.tv_tab_name.setTextSize(13);
                    itemViewHolder.iv_bg.setVisibility(View.GONE);
                }
            }

        }
        // The limit equals the category count, so every page stays alive and fragmentList entries
        // can be used directly by index.
        viewPager.setOffscreenPageLimit(classifies.size());

        // Selecting a tab updates curClassPostion, the tab style and rv_goods; an unselected tab
        // goes back to black_55, 13sp, no background.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                curClassPostion = tab.getPosition();
                setSelectTextStyle(tab, R.color.colorPrimary, 14, true);
                setScrollListener();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setSelectTextStyle(tab, R.color.black_55, 13, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // Applies any pending gc_id once the tabs exist.
        setCurTabWithId(0);

    }

    private void setSelectTextStyle(TabLayout.Tab tab, int colorId, int textSize, boolean showBg) {
        if (tab.getCustomView() == null) {
            return;
        }
        // Does nothing once detached, because the colour lookup needs mContext.
        if (mContext == null) {
            return;
        }
        View customView = tab.getCustomView();
        TextView textView = customView.findViewById(R.id.tv_tab_name);
        CircleImageView circleImageView = customView.findViewById(R.id.iv);
        ImageView imageView = customView.findViewById(R.id.iv_bg);
        textView.setTextSize(textSize);
        textView.setTextColor(ContextCompat.getColor(mContext, colorId));
        imageView.setVisibility(showBg ? View.VISIBLE : View.GONE);
    }


    public void animHide() {
        isTopAndTabShow = false;
        // Moves the bar down from 0 to bottomHeight pixels over 400 ms; for example, a 56px bar
        // ends 56px lower. The shadow is hidden when the slide starts, and hideBottom then removes
        // the bar.
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, bottomHeight);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                shadowView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideBottom();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(animDurationTime);
        tabView.startAnimation(animation);

    }

    private void hideBottom() {
        // Paging is locked while the bar is gone and unlocked again in showTopAndBottom.
        isTopAndTabShow = false;
        tabView.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
        viewPager.setCanPage(false);
    }

    public void animShow() {
        isTopAndTabShow = true;
        // The reverse slide starts bottomHeight below and ends at 0; visibility and paging are
        // restored only when it ends.
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, bottomHeight,
                Animation.ABSOLUTE, 0f);
        animation.setDuration(animDurationTime);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showTopAndBottom();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tabView.startAnimation(animation);
    }

    public void showTopAndBottom() {
        isTopAndTabShow = true;
        viewPager.setCanPage(true);
        tabView.setVisibility(View.VISIBLE);
        shadowView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding clears "cate_id" and gc_id, so a later show without a new id leaves gc_id null
        // and selects nothing.
        if (hidden) {
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                bundle.putString("cate_id", "");
            }
            gc_id = null;
        } else {
            String category_id = getArguments().getString("cate_id");
            // An empty or missing "cate_id" keeps the current gc_id.
            if (!TextUtils.isEmpty(category_id)) {//有非空值时赋值
                gc_id = category_id;
            }
            if (!hasInitTab) {
                if (needShowLoad) {
                    UiUtil.showLoading(getActivity());
                }
                // Posting, even with no delay, runs the fetch after this callback returns, and
                // attachment is checked again at that time.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && isAdded()) {
                            refreshTabClass();
                        }
                    }
                }, 0);
            } else {
                // Already loaded: only the tab for the new gc_id is selected.
                setCurTabWithId(1);
            }
        }
    }

    /***
     * 根据点击的二级分类，寻找一级分类位置并选中
     *
     ***/
    public void setCurTabWithId(int type) {
        // If it is called before the categories load, classifies is null and the exception is
        // swallowed, so the call does nothing.
        try {
            // A top-level match ends the whole search, but a child match only ends the scan of
            // that category's children, so later categories are still checked. For example, gc_id
            // matching child 3 of category 2 moves the pager to page 2, and 500 ms later page 2
            // selects child 3.
            if (!TextUtils.isEmpty(gc_id)) {
                for (int position = 0; position < classifies.size(); position++) {
                    ClassifyBean childBean = classifies.get(position);
                    if (gc_id.equals(childBean.gc_id)) {
                        curClassPostion = position;
                        fragmentList.get(position).setOutSideScroll();
                        viewPager.setCurrentItem(curClassPostion);
                        // The runnable reads curClassPostion when it runs, so a selection change
                        // within the 500 ms changes which page it acts on.
                        tabLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragmentList.get(curClassPostion).setSelect(0);
                            }
                        }, 500);
                        break;
                    } else {
                        List<ClassifyBean> twoClassifyBeans = childBean.children;
                        for (int j = 0; j < twoClassifyBeans.size(); j++) {
                            ClassifyBean twoClassifyBean = twoClassifyBeans.get(j);
                            if (gc_id.equals(twoClassifyBean.gc_id)) {
                                curClassPostion = position;
                                curChildPosition = j;
                                fragmentList.get(position).setOutSideScroll();
                                viewPager.setCurrentItem(curClassPostion);
                                tabLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragmentList.get(curClassPostion).setSelect(curChildPosition);
                                    }
                                }, 500);
                                break;
                            }
                        }
                    }
                }
                // Points rv_goods at the list of the newly selected page.
                setScrollListener();
            }
        } catch (Exception ignore) {
        }
    }

    /***
     * rv_goods处理滚动
     */
    public void scrollTop() {
        // Scrolls the current page's list to the top; does nothing when there is no current list.
        if (rv_goods != null) {
            rv_goods.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onVisibilityChangedToUser(boolean isVisibleToUser, String from) {
        super.onVisibilityChangedToUser(isVisibleToUser, from);
        // Adds an into_all_class event each time the page becomes visible while attached, on top
        // of the base class's page tracking.
        if (isVisibleToUser && mContext != null) {
            TrackUtil.onEventIntoPage(mContext, "into_all_class", "");
        }
    }
}
