/*
 * Read-only OAID certificate content and its md5, both null when absent.
 */
package com.torrevan.logic.login.bean.response;

/**
 * OAID证书内容
 */
public class OAIDContentBean {
    private String content;
    private String md5;

    public String getContent() {
        return content;
    }

    public String getMd5() {
        return md5;
    }
}
