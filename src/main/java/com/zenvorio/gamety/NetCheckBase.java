package com.zenvorio.gamety;

/**
 * 检测网络
 */
public class NetCheckBase extends PluginBase {
}
