// Stand-in for PlayerBase: told of events a receiver (a cover over the player) sends, such as -112, close.
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

public interface OnReceiverEventListener {
    void onReceiverEvent(int eventCode, Bundle bundle);
}
