/*
 * Mutable result handed back to the game after a real-name check: an int status (1 verified, 0
 * not), an age and the real-name id. It does no validation, so each field keeps whatever the
 * caller sets.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * 返回给游戏的实名结果：1已实名 0未实名、年龄、实名id
 */
public class RealNameResult {
    private int realNameStatus;
    private int age;
    private String realNameId;

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getRealNameId() {
        return realNameId;
    }

    public void setRealNameId(String realNameId) {
        this.realNameId = realNameId;
    }
}
