/*
 * Hands callers the channel's IGameSdk by always returning the EdfSDKManager singleton; the
 * private constructor blocks instances.
 */
package com.torrevan.logic.manager.proxy;

import com.torrevan.logic.manager.IGameSdk;
import com.torrevan.logic.manager.impl.EdfSDKManager;

/**
 * 提供当前渠道的IGameSdk实现
 */
public class SdkApiProxy {

    private SdkApiProxy() {
    }

    public static IGameSdk getIGameSdk() {
        return EdfSDKManager.getInstance();
    }
}
