package com.ly.sdk;

/**
 * 支付中台的支付明细
 */
public class MPPayParams
{
}
