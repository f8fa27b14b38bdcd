package com.solveza.cxy.event;

/**
 * 订单详情为空，可能是退货退款、失效等情况
 * 通知列表关闭弹窗详情和弹窗  并在此建议刷新列表中对应位置数据
 */
public class OrderDetailEmptyMessage {
}
