/*
 * Subclasses JPush's message receiver without overriding anything, so every callback keeps the
 * base behavior.
 */
package com.solveza.cxy.receiver;

import cn.jpush.android.service.JPushMessageReceiver;

public class MyCustomReceiver extends JPushMessageReceiver {
}
