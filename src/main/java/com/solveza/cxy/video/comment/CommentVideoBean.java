/*
 * Gson model of one comment as returned by comment/list and comment/add; a top-level comment keeps
 * its replies in child, whose count is the reply total as text and whose list holds the replies
 * loaded so far.
 */
package com.solveza.cxy.video.comment;

import java.util.List;

public class CommentVideoBean {

    public String comment_id;
    public String parent_comment_id;
    public String member_id;
    public String nickname;
    public String user_avator;
    public String is_delete;
    public String like_count;
    public String reply_member_id;
    public String reply_nickname;
    public String reply_user_avator;
    public String create_time;
    public String format_time;
    public String content;
    // 0为普通用户 1为作者
    public String author;
    public String video_id;
    public SecondCommentVideoBean child;

    public static class SecondCommentVideoBean {
        // 数量
        public String count;

        public List<CommentVideoBean> list;
    }
}
