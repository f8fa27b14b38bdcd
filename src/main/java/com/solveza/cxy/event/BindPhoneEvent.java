/*
 * Marker event with no fields; receivers react only to its arrival.
 */
package com.solveza.cxy.event;

public class BindPhoneEvent {
    //关闭正在绑定手机页面
}
