/*
 * Request that wraps a shared CommonBean under the field common.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.https.bean.CommonBean;

/**
 * 获取隐私协议文本请求
 */
public class GetTipsPrivacyBean {
    private CommonBean common;

    public void setCommon(CommonBean common) {
        this.common = common;
    }
}
