package com.solveza.cxy.event;

/**
 * 评价商品后更新状态
 */
public class EvaluateGoodsEvent {
}
