package com.torrevan.logic.login.bean.response;

/**
 * 登录返回的悬浮球配置
 */
public class FloatViewConfig {
}
