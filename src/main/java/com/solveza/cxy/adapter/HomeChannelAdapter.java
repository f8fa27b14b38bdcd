/*
 * Lays out home-screen channel entries, each an icon with an optional title, so that the given
 * number of columns fills the width from DisplayUtil.displayWidth minus the home margin on both
 * sides. The item width is computed on the first bind and cached in one LayoutParams object, which
 * every item view then shares.
 */
package com.solveza.cxy.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.HomeChannelBean;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.glide.EasyGlide;

import java.util.List;

public class HomeChannelAdapter extends BaseQuickAdapter<HomeChannelBean, BaseViewHolder> {

    /**
     * Always replaced by the constructor argument before any bind.
     */
    private int defaultColumn = 5;

    public HomeChannelAdapter(List<HomeChannelBean> data, int defaultColumn) {
        super(R.layout.home_item_channel, data);
        this.defaultColumn = defaultColumn;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeChannelBean item) {
        if (null == lps) {
            // Height -2 is WRAP_CONTENT. Example: a 1080 px display width, a 40 px home_margin and
            // 5 columns give (1080 - 80) / 5 = 200 px per item.
            lps = new LinearLayout.LayoutParams(itemWidth(), -2);
        }
        helper.itemView.setLayoutParams(lps);
        ImageView ivChannel = helper.getView(R.id.iv_channel);
        TextView tvTitle = helper.getView(R.id.tv_title);
        EasyGlide.getInstance().showImage(0, item.image, ivChannel);
        // TextUtils.isEmpty treats null as empty, so a missing nav_name also hides the title.
        if (TextUtils.isEmpty(item.nav_name)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(item.nav_name);
        }
    }

    /**
     * Created lazily and never recomputed, so a later change in display width or column count does
     * not reach it.
     */
    private LinearLayout.LayoutParams lps;

    private int itemWidth() {
        return (int) ((DisplayUtil.displayWidth(mContext) - mContext.getResources().getDimensionPixelSize(R.dimen.home_margin) * 2) / (defaultColumn * 1.0f));
    }
}
