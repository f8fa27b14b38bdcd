/*
 * Integer constants for the player and editor states, from no state (0) through speed change (9).
 * Each value is distinct, so the states can be compared with == or used in a switch.
 */
package com.solveza.cxy.video.editter;

public class PlayState {

    public static final int STATE_NONE = 0; //无状态
    public static final int STATE_PLAY = 1; //播放
    public static final int STATE_RESUME = 2; //继续播放
    public static final int STATE_PAUSE = 3; //暂停
    public static final int STATE_STOP = 4; //停止
    public static final int STATE_CANCEL = 5; //取消
    public static final int STATE_PREVIEW_AT_TIME = 6; //预览
    public static final int STATE_CUT = 7; //剪切
    public static final int STATE_GENERATE = 8; //生成视频
    public static final int STATE_TIME_EFFECT = 9; //调速

}
