// Stand-in for PlayerBase: told of player events (codes such as -99016, playback complete).
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnPlayerEventListener {
    void onPlayerEvent(int eventCode, Bundle bundle);
}
