package com.solveza.cxy.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Rank list row. Its view type is itemType exactly as set (GOODS 0 or RANK 1). It is not derived
 * from goods_id, so whoever fills the row must set both consistently.
 */
public class HotGoodsNewRankBean implements MultiItemEntity {
    public static final int GOODS = 0; //商品
    public static final int RANK = 1;//排名

    /**
     * rank_line_id : 3
     * goods_id : 0
     * rank_type : 0
     * show_rank : 1
     * actual_sale_count : 0
     */

    public String rank_line_id; //排名行id
    public String goods_id;//商品Id，当商品id不为零时代表第几行是一个商品信息。为0时为其他行
    public int itemType;//显示排行还是商品 0为商品  1排行
    public String rank_type;//榜单类型
    public int show_rank;//是排名

    /**
     * goods_info : {}
     */
    public GoodsListBean goods_info;

    /**
     * 实际销量总数
     */
    public String actual_sale_count;
    /**
     * 商品列表数据
     */
    public List<GoodsListBean> simpleList;

    @Override
    public int getItemType() {
        return itemType;
    }
}
