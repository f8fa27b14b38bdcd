/*
 * Marker event with no fields; receivers act on its type alone.
 */
package com.solveza.cxy.event;

public class AllOrderNeedRefreshEvent {
}
