/*
 * First level of a two-level rule list. Each row shows a title and hosts a nested vertical
 * RecyclerView whose rows RuleSecondAdapter builds from the item's content list.
 */
package com.solveza.cxy.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.CommonRuleBean;

import java.util.List;

/**
 * 规则一级适配器
 */

public class RuleFirstAdapter extends BaseQuickAdapter<CommonRuleBean.ChildRuleBean, BaseViewHolder> {

    public RuleFirstAdapter(List<CommonRuleBean.ChildRuleBean> data) {
        super(R.layout.rule_first_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonRuleBean.ChildRuleBean item) {
        helper.setText(R.id.tv_title, item.title);

        RecyclerView ruleSecondRV = helper.getView(R.id.rv_rule_content);
        // A fresh adapter and layout manager are set on each bind, so a recycled row shows only
        // the current item's entries.
        RuleSecondAdapter ruleSecondAdapter = new RuleSecondAdapter(item.content);
        ruleSecondRV.setLayoutManager(new LinearLayoutManager(mContext));
        ruleSecondRV.setAdapter(ruleSecondAdapter);
    }
}
