/*
 * Setter-only request body for LYNotice. Gson turns the fields into JSON by name, so renaming a
 * field changes the key the server receives.
 */
package com.ly.sdk.notice;

/**
 * 公告查询参数
 */
public class NoticeDataParams
{
    /**
     * Account and role start as "" so they are sent even when unset. Gson by default leaves out
     * the null fields below, while facePhotoLocation is sent as 0.
     */
    private String sdkAccountId = "";
    private String roleId = "";
    private String gameLanguage;
    private String gameRegion;
    private String sceneId;
    private String platform;
    private String channelSortId;
    private int facePhotoLocation;

    public void setSdkAccountId(String sdkAccountId)
    {
        this.sdkAccountId = sdkAccountId;
    }

    public void setRoleId(String roleId)
    {
        this.roleId = roleId;
    }

    public void setGameLanguage(String gameLanguage)
    {
        this.gameLanguage = gameLanguage;
    }

    public void setGameRegion(String gameRegion)
    {
        this.gameRegion = gameRegion;
    }

    public void setSceneId(String sceneId)
    {
        this.sceneId = sceneId;
    }

    public void setPlatform(String platform)
    {
        this.platform = platform;
    }

    public void setChannelSortId(String channelSortId)
    {
        this.channelSortId = channelSortId;
    }

    public void setFacePhotoLocation(int facePhotoLocation)
    {
        this.facePhotoLocation = facePhotoLocation;
    }
}
