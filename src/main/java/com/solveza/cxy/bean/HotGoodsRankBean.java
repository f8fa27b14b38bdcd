/*
 * A row of a hot goods ranking list that is either a goods row or a rank row, told apart by
 * itemType.
 */
package com.solveza.cxy.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class HotGoodsRankBean implements MultiItemEntity{
    public static final int GOODS = 0; //商品
    public static final int RANK = 1;//排名

    public String rank_line_id; //排名行id
    public String goods_id;//商品Id，当商品id不为零时代表第几行是一个商品信息。为0时为其他行
    public int itemType;//显示排行还是商品 0为商品  1排行
    public String rank_type;//榜单类型
    public int show_rank;//是排名

    public HomeGoodsInfoBean goods_info;
    public List<HomeGoodsInfoBean> simpleList;

    /**
     * Returns itemType as set rather than deriving it from goods_id: itemType 1 selects the RANK
     * view and 0 selects GOODS.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
}
