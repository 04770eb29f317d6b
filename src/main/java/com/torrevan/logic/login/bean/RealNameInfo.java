/*
 * Read-only real-name data from login. Absent strings stay null and age stays 0.
 */
package com.torrevan.logic.login.bean;

/**
 * 登录返回的实名信息
 */
public class RealNameInfo {
    private String realNameStatus;
    private String realNameId;
    private int age;

    public String getRealNameStatus() {
        return realNameStatus;
    }

    public String getRealNameId() {
        return realNameId;
    }

    public int getAge() {
        return age;
    }
}
