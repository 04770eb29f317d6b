/*
 * Holds the current role id and SDK account id in one shared instance, with both starting as empty
 * strings.
 */
package com.ly.sdk.eventlog;

/**
 * 当前账号与角色
 */
public class GameRoleData
{
    private static GameRoleData roleData = new GameRoleData();
    private String roleId = "";
    private String sdkAccountId = "";

    public static GameRoleData getRoleDataInstance()
    {
        return roleData;
    }

    /**
     * 登出时清除
     */
    public static void clearGameRoleInfo()
    {
        // Replaces the instance instead of clearing its fields, so a kept reference still shows
        // old values; fetch through getRoleDataInstance each time.
        roleData = new GameRoleData();
    }

    public String getRoleId()
    {
        return roleId;
    }

    public void setRoleId(String roleId)
    {
        this.roleId = roleId;
    }

    public void setSdkAccountId(String sdkAccountId)
    {
        this.sdkAccountId = sdkAccountId;
    }
}
