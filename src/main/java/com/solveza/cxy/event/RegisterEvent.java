/*
 * Carries a registration outcome with a red-packet price and a time string, all set together by
 * the one constructor.
 */
package com.solveza.cxy.event;

public class RegisterEvent {

    public boolean isSuccess;
    public int redpackage_price;
    public String time;

    public RegisterEvent(boolean isSuccess, int redpackage_price, String time) {
        this.isSuccess = isSuccess;
        this.redpackage_price = redpackage_price;
        this.time = time;
    }
}
