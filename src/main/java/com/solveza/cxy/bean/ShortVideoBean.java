package com.solveza.cxy.bean;

import java.io.Serializable;

/**
 * 视频流
 */
public class ShortVideoBean implements Serializable {

    /**
     * Serializable so it is written together with the enclosing ShortVideoBean. A non-serializable
     * field type would make serialization fail.
     */
    public static class GoodsInfo implements Serializable {
        /**
         * goods_image : https://shop.example/admin/editor/image/2021/2/18/d634b7e6-ce6b-4667-848d-24af956644bb.jpg
         * goods_name : 培植水果测试
         * goods_id : 3427093
         * goods_price : 30.00
         */

        public String goods_image;
        public String goods_name;
        /**
         * An int id, unlike the string ids in the enclosing class.
         */
        public int goods_id;
        public String goods_price;
    }

    /**
     * if_video_like : true
     * store_name : 示例商铺
     * video_id : 100011581
     * video_class_name : 其他
     * title : 8-2
     * create_time : 2021-08-02 11:17:40
     * store_id : 8002
     * cover : https://shop.example/picture/cover/video100011581_0.jpg
     * store_logo : group/default_store.png
     * latitude : 23.000000
     * verify_time : 1627874699
     * sort : 60
     * comment_count : 0
     * score : 0
     * music_id : 0
     * video_code : 5285890807099925704
     * goods_info : {"goods_image":"https://shop.example/admin/editor/image/2021/2/18/d634b7e6-ce6b-4667-848d-24af956644bb.jpg","goods_name":"培植水果测试","goods_id":"3427093","goods_price":"30.00"}
     * share_count : 0
     * is_goods_show : 1
     * like_count : 2
     * cover_width_height : 1440*1440
     * length : 22.16
     * video_url : http://video.example/7e13a58c5285890807099925704/v.f20.mp4
     * music_name : 无
     * longitude : 113.000000
     * status : 1
     * is_delete : false
     */

    public String video_id;                         // 视频 ID
    public String title;                            // 视频名字
    public String video_class_name;
    public String create_time;                      // 视频上传时间
    public String store_id;                         // 商铺 Id
    public String cover;                            // 视频封面
    public String store_logo;                       // 商铺封面
    public String latitude;                         // 视频地址纬度
    public String store_name;                       // 此字段自定义添加使用
    /**
     * An int seconds timestamp. Convert to long before multiplying by 1000, because 1627874699 *
     * 1000 overflows int.
     */
    public int verify_time;                         // 审核时间戳
    public int sort;
    public int comment_count;                           // 视频评论数量
    public int score;                                   // 评分
    public String music_id;                             // 背景音乐 ID
    public String video_code;                           // 视频 CODE
    public GoodsInfo goods_info;                        // 商品信息
    public int share_count;                             // 分享数量
    public int is_goods_show;                           // 商品是否显示
    public boolean if_video_like;                       // 视频喜欢状态
    public int like_count;                              // 点赞数量
    /**
     * Text in "width*height" form, for example 1440*1440. Split on '*' and parse both parts to get
     * the aspect ratio.
     */
    public String cover_width_height;                   // 封面（宽*高）
    public String length;                               // 视频时长
    public String video_url;                            // 视频地址
    public String music_name;                           // 背景音乐名字
    public String longitude;                            // 视频上传地址经度
    /**
     * Has three states including a negative one, so test equality with 1 for approved rather than
     * greater than 0.
     */
    public int status;                                  // 状态 1-通过  0-转码中  -1-不合法
    public boolean is_delete;                           // 是否被删除
    public String fileid;
    /**
     * An int seconds value, with the same overflow rule as verify_time.
     */
    public int update_time;        // 最后一次修改时间
}
