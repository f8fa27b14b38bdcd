/*
 * Marker event with no fields; only its type carries meaning.
 */
package com.solveza.cxy.event;

public class FinishEvent {
    //关闭全部页面
}
