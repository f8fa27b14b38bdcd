package com.solveza.cxy.event;

/**
 * 购物车支付成功之后，切换到首页
 */
public class SwitchMainHomeEvent {
}
