/*
 * Shows a horizontal, scrollable row of home-page goods inside an inflated container whose
 * background setType chooses. setData installs the layout manager and a HomeSideAdapter that
 * receives the display type, and wires item clicks to the optional ClickExtraListener and then to
 * the goods detail screen. The detach and attach callbacks save and restore the first visible item
 * and its offset, so the row keeps its scroll position when the view leaves the window and comes
 * back.
 */
package com.solveza.cxy.module.home.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.GoodsDetailActivity;
import com.solveza.cxy.adapter.HomeSideAdapter;
import com.solveza.cxy.bean.HomeGoodsInfoBean;
import com.solveza.cxy.util.DisplayUtil;

import java.util.List;

/**
 * 首页横向滑动商品列表
 */
public class HomeSideSlipView extends LinearLayout {

    public final static int NORMAL = 0;
    public final static int ACT_BEFORE = 1;
    public final static int ACT_IN = 2;
    public final static int ACT_END = 3;

    /**
     * Values for setType; only LIST_TYPE_BG is checked there.
     */
    public final static int LIST_TYPE_BG = 1;//背景模式
    public final static int ACT_TYPE_BG = 2;//活动模式

    /**
     * Type value for setData that adds a start inset to the row; it is also passed to the adapter.
     */
    public final static int GOODS_DETAIL = 4;//商品详情

    private Context mContext;

    private RecyclerView rv;

    private ClickExtraListener listener;
    private LinearLayout ll_all;
    /**
     * Scroll state saved on detach; both start at 0, so the first attach scrolls to the first item
     * with no offset.
     */
    private int position;
    private int xOffset;

    public HomeSideSlipView(Context context) {
        super(context);
        initView(context);
    }

    public HomeSideSlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    private void initView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.home_side_slide_view, this, true);
        ll_all = view.findViewById(R.id.ll_all);

        rv = view.findViewById(R.id.rv);

    }

    //LIST_TYPE_BG
    public void setType(int type) {
        // Any type other than LIST_TYPE_BG gets the background with only the bottom corners
        // rounded.
        ll_all.setBackgroundResource(type == LIST_TYPE_BG ? R.drawable.shape_white_bg10 : R.drawable.shape_white_bottom_r10);
    }

    public void setClickExtraListener(ClickExtraListener extraListener) {
        this.listener = extraListener;
    }

    public void setData(final List<HomeGoodsInfoBean> list, int type) {

        if (type == GOODS_DETAIL) {
            // A 10dp left padding with clipToPadding off lets items scroll under the padding,
            // while the first item still starts 10dp in.
            rv.setPadding(DisplayUtil.dip2px(mContext, 10f), 0, 0, 0);
            rv.setClipToPadding(false);
        }

        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // A new adapter is created on each call, so the row always shows the list from the latest
        // call.
        final HomeSideAdapter homeSideAdapter = new HomeSideAdapter(list, type);
        rv.setAdapter(homeSideAdapter);

        homeSideAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // Positions past the end of the list are ignored before the list is read.
                if (list == null || list.isEmpty() || list.size() - 1 < position) {
                    return;
                }

                if (listener != null) {
                    listener.analyse(list.get(position));
                }

                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("goods_id", list.get(position).goods_id);
                mContext.startActivity(intent);
            }
        });
    }


    //记录首个可见项及其偏移，重新附加时恢复滚动位置
    @Override
    protected void onDetachedFromWindow() {

        // The layout manager is null until setData has run, and then nothing is saved.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        if (layoutManager != null) {
            // This can be RecyclerView.NO_POSITION when no item is visible; findViewByPosition
            // then returns null and the earlier xOffset is kept.
            position = layoutManager.findFirstVisibleItemPosition();
            View firstVisibleItem = layoutManager.findViewByPosition(position);
            if (firstVisibleItem != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) firstVisibleItem.getLayoutParams();
                // The left margin and left padding are subtracted because scrollToPositionWithOffset
                // positions the item by its margin edge, measured from the padded start. An item whose
                // left edge is at 30px with a 10px margin and no padding is stored as 20.
                xOffset = firstVisibleItem.getLeft() - layoutParams.leftMargin - rv.getPaddingLeft();
            }
        }

        // The position is read before calling super, while the item views are still laid out.
        super.onDetachedFromWindow();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rv != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
            if (layoutManager != null) {
                // Restores the saved item and offset after super has attached the view.
                layoutManager.scrollToPositionWithOffset(position, xOffset);
            }
        }
    }

    /**
     * Called with the clicked goods before the detail screen opens, and only when a listener has
     * been set.
     */
    public interface ClickExtraListener {
        void analyse(HomeGoodsInfoBean goods);
    }
}
