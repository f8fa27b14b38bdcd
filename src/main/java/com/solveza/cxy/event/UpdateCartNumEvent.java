package com.solveza.cxy.event;

/**
 *    通知更改购物车数量，切换tab
 */
public class UpdateCartNumEvent {
}
