/*
 * Lists category names and highlights the row whose adapter position equals the index given to the
 * constructor, using a yellow background and the primary colour, while other rows get a gray
 * background. Taps on the label go through the base adapter's child-click listener.
 */
package com.solveza.cxy.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;

public class SecondClassifyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Fixed at construction with no setter, so moving the highlight needs a new adapter.
     */
    private int position;

    public SecondClassifyAdapter(int position) {
        super(R.layout.item_second_classify_pop);
        this.position = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_classify, item);
        if (position == helper.getAdapterPosition()) {
            helper.setBackgroundRes(R.id.tv_classify, R.drawable.shape_yellow_bg3);
            helper.setTextColor(R.id.tv_classify, ContextCompat.getColor(mContext, R.color.colorPrimary));
        } else {
            helper.setBackgroundRes(R.id.tv_classify, R.drawable.shape_grayec_bg3);
            helper.setTextColor(R.id.tv_classify, ContextCompat.getColor(mContext, R.color.black_66));
        }
        helper.addOnClickListener(R.id.tv_classify);
    }
}
