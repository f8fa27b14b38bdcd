/*
 * Fills a horizontal container with at most three goods views, one for each of the first list
 * entries. Each view's click passes its goods to the optional ClickExtraListener and then opens
 * the goods detail screen. setData clears the container first, so each call replaces what was
 * shown.
 */
package com.solveza.cxy.module.home.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.GoodsDetailActivity;
import com.solveza.cxy.bean.HomeGoodsInfoBean;

import java.util.List;

public class HorizontalGoodsList extends LinearLayout {

    /**
     * Kept to build the child views and to start the detail activity.
     */
    private Context mContext;
    /**
     * Container from the inflated layout that holds the goods views; it is emptied at the start of
     * each setData call.
     */
    private LinearLayout ll_all;
    private ClickExtraListener listener;

    public void setClickExtraListener(ClickExtraListener extraListener) {
        this.listener = extraListener;
    }

    public HorizontalGoodsList(Context context) {
        super(context);
        initView(context);
    }

    public HorizontalGoodsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.horizontal_goods_list, this
                , true);
        ll_all = view.findViewById(R.id.ll_all);
    }

    public void setData(final List<HomeGoodsInfoBean> mList) {
        // The container is cleared before the null check, so a null list leaves it empty.
        ll_all.removeAllViews();
        if (mList == null) {
            return;
        }
        //最多显示3个
        for (int i = 0; i < mList.size(); i++) {
            // Entries after the third are skipped; for example, a list of five shows items 0, 1
            // and 2.
            if (i >= 3) {
                break;
            }
            final HorizontalGoodsView goodsView = new HorizontalGoodsView(mContext);
            goodsView.setData(mList.get(i));
            // The tag holds the entry's index, and the click handler reads it back to look up the
            // goods in mList.
            goodsView.setTag(i);
            goodsView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics callback runs only when a listener has been set; the detail page
                    // opens either way.
                    int position = (int)goodsView.getTag();
                    if (listener != null) {
                        listener.analyse((mList.get(position)));
                    }
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    // The detail screen gets the goods id under the "goods_id" extra, the same key
                    // the other home views use.
                    intent.putExtra("goods_id", mList.get(position).goods_id);
                    mContext.startActivity(intent);
                }
            });
            ll_all.addView(goodsView);
        }

    }

    public interface ClickExtraListener {
        void analyse(HomeGoodsInfoBean homeGoodsInfoBean);
    }
}
