/*
 * Lists suggested stores during search, setting each row's tv_name in item_sarch_word_layout to
 * the bean's store_name.
 */
package com.solveza.cxy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.AssociateWordBean;

import java.util.List;

public class SearchStoreWordAdapter extends BaseQuickAdapter<AssociateWordBean.RecommendStoreDictionaryValueBean, BaseViewHolder> {

    /**
     * The list passed here becomes the adapter's data.
     */
    public SearchStoreWordAdapter(List<AssociateWordBean.RecommendStoreDictionaryValueBean> data) {
        super(R.layout.item_sarch_word_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AssociateWordBean.RecommendStoreDictionaryValueBean item) {
       helper.setText(R.id.tv_name,item.store_name);
    }
}
