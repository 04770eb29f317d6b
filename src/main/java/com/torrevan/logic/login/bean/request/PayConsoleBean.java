/*
 * Request holding an orderId to query, null until set.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 查询充值结果请求
 */
public class PayConsoleBean {
    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
