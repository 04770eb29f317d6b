/*
 * Request holding an md5 string, which stays null until setMd5 is called.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 获取OAID证书请求
 */
public class CheckOAIDBean {
    private String md5;

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
