/*
 * Holds a promotion page's data: header image, rule, two red-packet lists and two goods-group
 * lists. The Item classes pass fixed codes 1 to 5 to the BaseItem constructor, one code per entry
 * kind. The Item classes and GoodsGroup are inner, not static, so each one needs an enclosing
 * instance, for example result.new ItemImage().
 */
package com.solveza.cxy.bean;

import java.util.List;

public class PromotionResult {

    public String headerImage;

    public String rule;

    public int proromotionType;

    public List<RedPacket> moneyOff;

    public List<RedPacket> packets;

    public List<GoodsGroup> goodsGroups;

    public List<GoodsGroup> goodsClassify;


    public class ItemImage extends BaseItem {
        public ItemImage() {
            super(1);
        }

        public String headerImage;

        public String rule;

    }

    /**
     * The type field is separate from the code 2 passed to BaseItem; TYPE_RED_PACKET and
     * TYPE_MONTY_OFF are the values named for it.
     */
    public class ItemRedPacket extends BaseItem {
        public static final int TYPE_RED_PACKET = 1;

        public static final int TYPE_MONTY_OFF = 2;

        public RedPacket redPacket;

        public int type;

        public ItemRedPacket() {
            super(2);
        }
    }

    /**
     * Carries no data of its own, only the code 3.
     */
    public class ItemMontyOff extends BaseItem {

        public ItemMontyOff() {
            super(3);
        }

    }

    public class ItemGoodsGroup extends BaseItem {

        public GoodsGroup goodsGroup;

        public ItemGoodsGroup() {
            super(4);
        }
    }

    public class ItemGoodsClassify extends BaseItem {

        public List<GoodsGroup> goodsGroup;

        public ItemGoodsClassify() {
            super(5);
        }
    }

    /**
     * Inside this class, RedPacket means this nested type, not the top-level
     * com.solveza.cxy.bean.RedPacket.
     */
    public static class RedPacket {

        public String id;
        public String amount;
        public String condition;

    }

    public class GoodsGroup {

        public String name;

        public List<GoodsInfoBean> goodsInfoBeans;
    }

}
