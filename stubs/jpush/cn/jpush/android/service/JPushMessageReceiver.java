// Stand-in for JPush: base of the app's push-message receiver.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    // The app's subclass overrides no callback, so a received message goes nowhere.
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
