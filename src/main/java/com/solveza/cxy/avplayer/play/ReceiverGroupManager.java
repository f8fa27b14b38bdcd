/*
 * One shared instance builds a fresh ReceiverGroup on each call, with a new CustomCover under
 * "controller_cover", the key ShareAnimationPlayer.play looks up to attach the cover.
 */
package com.solveza.cxy.avplayer.play;

import android.content.Context;

import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.solveza.cxy.avplayer.cover.CustomCover;

/**
 * 播放器控制层组合
 */
public class ReceiverGroupManager {
    private static final ReceiverGroupManager INSTANCE = new ReceiverGroupManager();

    public static ReceiverGroupManager get() {
        return INSTANCE;
    }

    /** 带控制层 "controller_cover" 的组合 */
    public ReceiverGroup getCustomReceiverGroup(Context context) {
        ReceiverGroup group = new ReceiverGroup();
        group.addReceiver("controller_cover", new CustomCover(context));
        return group;
    }
}
