/*
 * Server-sent texts for the real-name and anti-addiction dialogs. ParseTextUtils stores each
 * non-empty field under a preference key equal to the field name, and the dialogs use those same
 * strings as tip keys. Only agreement has a setter.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * 实名与防沉迷提示文案：隐私协议、未成年人禁玩时段、当日时长用尽、游客体验结束、实名提醒
 */
public class RealNameTextBean {
    private String agreement;
    private String prohibitTips;
    private String durationTips;
    private String touristTips;
    private String noticeTips;

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getProhibitTips() {
        return prohibitTips;
    }

    public String getDurationTips() {
        return durationTips;
    }

    public String getTouristTips() {
        return touristTips;
    }

    public String getNoticeTips() {
        return noticeTips;
    }
}
