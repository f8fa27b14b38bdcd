/*
 * Marker event with no fields; only its type carries meaning.
 */
package com.solveza.cxy.event;

public class HomeRefreshEvent {
    //刷新首页
}
