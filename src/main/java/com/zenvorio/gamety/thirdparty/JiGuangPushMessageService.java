/*
 * Adds nothing to JCommonService; all behaviour comes from the JPush base class.
 */
package com.zenvorio.gamety.thirdparty;

import cn.jpush.android.service.JCommonService;

public class JiGuangPushMessageService extends JCommonService {

}
