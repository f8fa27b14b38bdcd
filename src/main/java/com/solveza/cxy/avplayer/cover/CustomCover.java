/*
 * Draws a player control layer as a frame of three text buttons (sound, close, full screen) and
 * turns their clicks into receiver events sent through the bound ReceiverGroup. Clicks before
 * onReceiverBind send nothing, because notifyEvent needs a group. Binding reads
 * "controller_top_enable" to show or hide close, and the player event -99016 reads
 * "screen_switch_enable" to show or hide full screen.
 */
package com.solveza.cxy.avplayer.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kk.taurus.playerbase.receiver.IReceiver;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.solveza.cxy.util.DisplayUtil;

/**
 * 播放器控制层：静音切换(-115/-114)、关闭(-112)、全屏(-104)、重播(-99)。
 */
public class CustomCover extends FrameLayout implements IReceiver {
    private ReceiverGroup group;
    private boolean mute = false;
    private final TextView tv_sound;
    private final TextView tv_close;
    private final TextView tv_full;

    public CustomCover(Context context) {
        super(context);
        tv_sound = addButton("静音", Gravity.BOTTOM | Gravity.START);
        tv_close = addButton("关闭", Gravity.TOP | Gravity.END);
        tv_full = addButton("全屏", Gravity.BOTTOM | Gravity.END);
        tv_sound.setOnClickListener(v -> setSoundSwitchClick());
        tv_close.setOnClickListener(v -> notifyEvent(-112));
        tv_full.setOnClickListener(v -> notifyEvent(-104));
    }

    private TextView addButton(String text, int gravity) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        int p = DisplayUtil.dip2px(getContext(), 8);
        tv.setPadding(p, p, p, p);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return tv;
    }

    private void notifyEvent(int code) {
        if (group != null) {
            group.notifyReceiverEvent(code, null);
        }
    }

    /** 切换静音 */
    public void setSoundSwitchClick() {
        // The flag starts false, so the first click mutes: the label becomes "开声音" and -115 is
        // sent; the next click sends -114 and restores "静音".
        mute = !mute;
        tv_sound.setText(mute ? "开声音" : "静音");
        notifyEvent(mute ? -115 : -114);
    }

    /** 活动商品底部有价格条，控制按钮上移 */
    public void setActBottomMargin() {
        // The existing layout params are changed in place, so requestLayout is needed for the 40
        // dp lift to take effect.
        int margin = DisplayUtil.dip2px(getContext(), 40);
        ((LayoutParams) tv_sound.getLayoutParams()).bottomMargin = margin;
        ((LayoutParams) tv_full.getLayoutParams()).bottomMargin = margin;
        requestLayout();
    }

    @Override
    public void onReceiverBind(ReceiverGroup group) {
        this.group = group;
        tv_close.setVisibility(group.getGroupValue().getBoolean("controller_top_enable", true) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // -99016 is the value ShareAnimationPlayer sends as EVENT_COMPLETE; the full-screen button
        // stays visible only if the group's flag is set, and is hidden while there is no group.
        if (eventCode == -99016) {
            tv_full.setVisibility(group != null && group.getGroupValue().getBoolean("screen_switch_enable") ? View.VISIBLE : View.GONE);
        }
    }
}
