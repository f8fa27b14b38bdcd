/*
 * Immutable result flag, set once in the constructor and readable only through isSuccess().
 */
package com.solveza.cxy.event;

public class ConfirmOrderEvent {

    /**
     * 确认收货 是否成功
     */
    private boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }


    public ConfirmOrderEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
