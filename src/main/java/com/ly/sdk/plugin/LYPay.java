/*
 * Singleton that hands payments to whichever LYPayAdapter init stored. pay copies the game order
 * id into the order id and saves the params before it checks for a plugin.
 */
package com.ly.sdk.plugin;

import com.ly.sdk.LYPayAdapter;
import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.eventlog.StatisticsTools;

/**
 * 支付：交给渠道支付插件
 */
public class LYPay
{
    private static final LYPay instance = new LYPay();
    private LYPayAdapter payPlugin;

    public static LYPay getInstance()
    {
        return instance;
    }

    public void init(LYPayAdapter plugin)
    {
        payPlugin = plugin;
    }

    /**
     * 游戏订单号作为渠道下单的订单号；参数留存，支付成功时用于统计。没有支付插件时支付失败（11）
     */
    public void pay(PayParams data)
    {
        data.setOrderID(data.getGameOrderId());
        // Runs before the plugin check, so the params are kept even when the pay fails.
        StatisticsTools.savePayParams(data);
        if(payPlugin == null)
        {
            LYSDK.getInstance().onResult(11, "该渠道不支持支付。");
            return;
        }
        payPlugin.pay(data);
    }
}
