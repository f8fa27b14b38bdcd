package com.solveza.cxy.event;

/**
 * description : 用于标识从第三方应用退回应用的刷新操作，因为第三方应用完成作业以后回退到此应用时，需要重新刷新数据
 */
public class BackToAppRefreshEvent {
}
