/*
 * Read-only holder of a user's real-name record. It has no setters, so its values arrive only
 * through reflection-based parsing of a server reply.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * 实名信息：实名状态（NPPA_SUC/THIRD_SUC为已实名）、实名id、生日（毫秒时间戳）
 */
public class InitBean {
    private String realNameStatus;
    private String realNameId;
    private String birthday;

    public String getRealNameStatus() {
        return realNameStatus;
    }

    public String getRealNameId() {
        return realNameId;
    }

    public String getBirthday() {
        return birthday;
    }
}
