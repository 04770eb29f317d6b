/*
 * Adds nothing to WakedResultReceiver; all behaviour comes from the JPush base class.
 */
package com.zenvorio.gamety.thirdparty;

import cn.jpush.android.service.WakedResultReceiver;

public class JiGuangPushWakedResultReceiver extends WakedResultReceiver {

}
