package com.solveza.cxy.video.event;

/**
 * A video's comment count changed: position in the list, new count, and which page ("fragment" or "activity") opened the comments.
 */
public class CommentMeassage {
    public int position;
    public int comment_num;
    public String from;
}
