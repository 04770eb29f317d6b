/*
 * Abstract base that a payment plugin extends to handle one pay request.
 */
package com.ly.sdk;

/**
 * 渠道支付插件：由LYSDK按ly_developer_config.properties的LY_PAY_PLUGIN类名以(Activity)构造
 */
public abstract class LYPayAdapter
{
    public abstract void pay(PayParams data);
}
