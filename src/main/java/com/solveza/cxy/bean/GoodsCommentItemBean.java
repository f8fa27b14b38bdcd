/*
 * One buyer review of a purchased item. It holds order, goods and store identifiers, a score, the
 * review text, and a follow-up review whose content, time, images and explanation sit in separate
 * fields. Review images arrive as a list of small and big image pairs.
 */
package com.solveza.cxy.bean;

import java.util.List;

public class GoodsCommentItemBean {

    /**
     * geval_id : 22
     * geval_orderid : 211
     * geval_orderno : 1486028948949232654
     * geval_ordergoodsid : 18121
     * geval_goodsid : 16809
     * geval_goodsname : 德国莱肯斯脱初榨橄榄油 750ml
     * geval_goodsprice : 0.01
     * geval_scores : 1
     * geval_isanonymous : 0
     * geval_addtime : 1486100399
     * geval_storeid : 12
     * geval_frommemberid : 1
     * geval_content : 商品很好，信赖中粮。保证长期购买
     * geval_content_again : ,,,,
     * geval_addtime_again : 1487994697
     * geval_image_again : ,,,,
     * geval_explain_again : [默认评价内容]
     */

    public int geval_id;
    public int geval_orderid;
    /**
     * Kept as a String: the sample order number has 19 digits, which is beyond the int range.
     */
    public String geval_orderno;
    public int geval_ordergoodsid;
    public int geval_goodsid;
    public String geval_goodsname;
    public String geval_goodsprice;
    public String geval_goodsimage;
    public int geval_scores;
    public int geval_isanonymous;
    /**
     * A long, while geval_addtime_again below is an int.
     */
    public long geval_addtime;
    public int geval_storeid;

    public String geval_storename;
    public int geval_frommemberid;
    public String geval_frommembername;
    public String geval_content;
    public String geval_content_again;
    public int geval_addtime_again;
    public String geval_image_again;
    public String geval_explain_again;

    public List<GevalImageBean> geval_image;

    public static class GevalImageBean {

        public String small;
        public String big;
    }
}
