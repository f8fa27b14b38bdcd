/*
 * Lists plain strings, each bound as the text of tv_name in the item layout; the list given to the
 * constructor is the adapter's data.
 */
package com.solveza.cxy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;

import java.util.List;

/**
 * Goods word suggestions for search: one chip per word.
 */
public class SearchGoodsWordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchGoodsWordAdapter(List<String> data) {
        super(R.layout.item_sarch_word_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
    }
}
