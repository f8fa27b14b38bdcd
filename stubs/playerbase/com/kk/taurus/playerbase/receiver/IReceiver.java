// Stand-in for PlayerBase: a part of the player UI (a cover) kept in a ReceiverGroup.
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

public interface IReceiver {
    // called when added to a group; send events through group.notifyReceiverEvent
    void onReceiverBind(ReceiverGroup group);

    void onPlayerEvent(int eventCode, Bundle bundle);
}
