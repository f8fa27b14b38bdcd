/*
 * Carries share data for a store or video: share links, a QR-code link, cover and avatar URLs, the
 * member nickname and the store identity. It implements Serializable, so the whole object can go
 * through Java serialization.
 */
package com.solveza.cxy.bean;

import java.io.Serializable;

public class ShareVideoInfo implements Serializable {

    /**
     * cover : http://shop.example/modules/gallery/shop-modules/store_8/0/0/1601513194585.png
     * nickname : 会员用户
     * store_share_url : app/index.html?#/Liver?store_id=8&name=示例商铺&member_id=208&member_identity=1
     * member_avatar_url : https://shop.example/shop/common/default_store.png
     * share_url_qrcode : app/static/lib/vue/components/phone/public/share/share-qrcode.js?name=示例商铺&cover=http://shop.example/modules/gallery/shop-modules/store_8/0/0/1601513194585.png&path=/pages/goods/goodDetails?goodId=3244501&memberAvatar=https://shop.example/shop/common/default_store.png&link_id=600033522
     * share_url : app/index.html?#/fruit-video?live_id=600045471&store_id=8&name=示例商铺&member_id=208&member_identity=1
     * store_name : 示例商铺
     * store_id : 8
     */

    public String store_share_url;

    public String member_avatar_url;

    public String share_url_qrcode;

    /**
     * In the sample data, share_url and store_share_url are relative paths with no host, and
     * share_url_qrcode nests full URLs inside its query string.
     */
    public String share_url;

    public String cover;

    public String store_id;

    public String nickname;

    public String store_name;
}
