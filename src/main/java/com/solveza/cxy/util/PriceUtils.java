/*
 * Builds display price strings from the first entry of a goods price-range array, either a
 * symbol-price-unit form or a formatted string resource. A null array gives an empty string.
 */
package com.solveza.cxy.util;

import android.content.Context;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.GoodsInfoBean;

public class PriceUtils {
    public static String getActPrice(GoodsInfoBean.PricerangeItem[] pricerange){
        String price="";
        if(pricerange!=null){
            // Only index 0 is read, so a non-null but empty array throws
            // ArrayIndexOutOfBoundsException.
            price=pricerange[0].showPrice;
            // Example: showPrice "12.5" with unit "kg" gives "¥12.5/kg".
            price="¥"+price+"/"+pricerange[0].unit;
        }
        return price;
    }
    public static String getActOriginPrice(GoodsInfoBean.PricerangeItem[] pricerange){
        String originPrice="";
        if(pricerange!=null){
            originPrice=pricerange[0].originPrice;
            originPrice="¥"+originPrice+"/"+pricerange[0].unit;
        }
        return originPrice;
    }
    public static String getActAnotherPrice(Context context,GoodsInfoBean.PricerangeItem[] pricerange,GoodsInfoBean goodsInfoBean){
        String anotherPrice="";
        if(pricerange!=null){
            // goodsInfoBean must be non-null whenever pricerange is. Goods type 1 uses the
            // type-specific discount price with the goods unit name; any other type uses
            // discount_price with the "piece" string.
            if(goodsInfoBean.goods_type==1)
                anotherPrice=context.getString(R.string.range_tag_price,pricerange[0].goods_type_discount_price,goodsInfoBean.goods_unit_name);
            else
                anotherPrice=context.getString(R.string.range_tag_price, String.valueOf(pricerange[0].discount_price),context.getString(R.string.piece));
        }
        return anotherPrice;
    }

    public static String getNormalOtherPrice(Context context,GoodsInfoBean.PricerangeItem[] pricerange,GoodsInfoBean goodsInfoBean){
        String anotherPrice="";
        if(pricerange!=null){
            // Same split as the discounted variant, but with the regular goods_type_price or
            // price.
            if(goodsInfoBean.goods_type==1)
                anotherPrice=context.getString(R.string.range_tag_price,pricerange[0].goods_type_price,goodsInfoBean.goods_unit_name);
            else
                anotherPrice=context.getString(R.string.range_tag_price, String.valueOf(pricerange[0].price),context.getString(R.string.piece));
        }
        return anotherPrice;
    }
}
