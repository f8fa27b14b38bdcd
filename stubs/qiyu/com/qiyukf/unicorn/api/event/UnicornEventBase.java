// Stand-in for Qiyu customer service: a handler of one SDK event type (e.g. a permission request).
package com.qiyukf.unicorn.api.event;

import android.content.Context;

public interface UnicornEventBase<T> {
    void onEvent(T event, Context context);
}
