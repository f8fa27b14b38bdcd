package com.solveza.cxy.util;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.qiyukf.unicorn.api.event.UnicornEventBase;

/**
 * Answers the customer service's permission request (event type 5) by asking the user.
 */
public class QiyuRequestPermissionEvent implements UnicornEventBase<Object> {

    @Override
    public void onEvent(Object event, Context context) {
        // the event carries the permissions asked for
        if (event instanceof String[] && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, (String[]) event, 5);
        }
    }
}
