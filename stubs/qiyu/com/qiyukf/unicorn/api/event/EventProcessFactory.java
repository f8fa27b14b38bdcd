// Stand-in for Qiyu customer service: gives the handler for an SDK event type.
package com.qiyukf.unicorn.api.event;

public interface EventProcessFactory {
    UnicornEventBase eventOf(int eventType);
}
