// Stand-in for PlayerBase: the receivers of a player by key, their shared values, and the way their events reach the player's owner.
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReceiverGroup {
    private final Map<String, IReceiver> receivers = new LinkedHashMap<>();
    private final Bundle groupValue = new Bundle();
    private OnReceiverEventListener listener;

    public void addReceiver(String key, IReceiver receiver) {
        receivers.put(key, receiver);
        receiver.onReceiverBind(this);
    }

    public IReceiver getReceiver(String key) {
        return receivers.get(key);
    }

    // values all receivers of the group read, e.g. "controller_top_enable"
    public Bundle getGroupValue() {
        return groupValue;
    }

    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        this.listener = listener;
    }

    public void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (listener != null) listener.onReceiverEvent(eventCode, bundle);
    }

    public void dispatchPlayerEvent(int eventCode, Bundle bundle) {
        for (IReceiver r : receivers.values()) r.onPlayerEvent(eventCode, bundle);
    }
}
