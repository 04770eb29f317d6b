/*
 * GameEvent.doPropertiesEvent sends the lowercased constant name as the event name.
 */
package com.ly.sdk.eventlog;

/**
 * 动态属性上报方式：设置、仅首次设置、累加
 */
public enum LYProPertiesType
{
    USER_SET, USER_SET_ONCE, USER_ADD
}
