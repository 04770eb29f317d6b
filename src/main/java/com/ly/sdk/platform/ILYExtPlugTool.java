package com.ly.sdk.platform;

/**
 * 游戏传入的扩展插件工具
 */
public interface ILYExtPlugTool
{
}
