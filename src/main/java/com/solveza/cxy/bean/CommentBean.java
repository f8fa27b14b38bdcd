/*
 * Holds one comment for display: the commenter's nickname and avatar, the content, a formatted
 * time, the member replied to, a notice id, and video data in video_info. Because it implements
 * Serializable, every field type it holds must also be serializable for Java serialization to
 * succeed.
 */
package com.solveza.cxy.bean;

import java.io.Serializable;

public class CommentBean implements Serializable {
    public String member_nickname;
    public String reply_member_id;
    public String notice_id;
    public String member_avator;
    public String content;
    public String format_time;
    public ShortVideoBean video_info;

    /**
     * Nested video record whose fields follow the sample keys above. Ids, url, length and
     * coordinates are strings, flags, sort, music id and times are ints, and is_delete is a
     * boolean.
     */
    public static class VideoInfoBean {

        /**
         * video_id : 5
         * video_code : demo
         * video_class_name : 时令果蔬
         * title : 柠檬跑灯
         * cover : board_f1%2FT1D0HHBjYgXXXnBSPq_090606.png
         * video_url : board_f1%2FT1D0HHBjYgXXXnBSPq_091106.mp4
         * fileid : 14034599771111220213
         * length : 1.00
         * is_goods_show : 1
         * is_delete : false
         * longitude : 31.231706
         * latitude : 121.472644
         * sort : 0
         * music_id : 39
         * create_time : 1585279114
         * verify_time : 1585279114
         * status : 1
         * music_name : 选择节奏感强的音乐
         * update_time : 1585279114
         * cover_width_height : 100*100
         * score : 0
         */

        public String video_id;
        public String video_code;
        public String video_class_name;
        public String title;
        public String cover;
        public String video_url;
        public String fileid;
        public String length;
        public int is_goods_show;
        public boolean is_delete;
        public String longitude;
        public String latitude;
        public int sort;
        public int music_id;
        public int create_time;
        public int verify_time;
        public int status;
        public String music_name;
        public int update_time;
        public String cover_width_height;
        public int score;
    }
}
