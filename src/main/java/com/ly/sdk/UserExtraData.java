/*
 * Role snapshot that a game fills through setters and passes to LYUserAdapter.submitExtraData.
 * dataType selects which moment it describes, using the codes listed on the class. Values are
 * stored as given, without checks.
 */
package com.ly.sdk;

/**
 * 角色数据。dataType：1 选服，2 创角，3 进入游戏，4 升级，6 加入帮派，8 修改等级，9 段位任务，
 * 10 游戏启动，11 新手卡，12/13 开始/完成加载，15 新手引导开始
 */
public class UserExtraData
{
    /**
     * Plain int with no range check, so a code outside the listed set is stored unchanged.
     */
    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * Level is text here, unlike the int roleLevel in PayParams.
     */
    private String roleLevel;
    private long roleCreateTime;
    private long power;
    private String serverID;
    private String serverName;
    /**
     * VIP is text, as it is in PayParams.
     */
    private String vip;

    public int getDataType()
    {
        return dataType;
    }

    public void setDataType(int dataType)
    {
        this.dataType = dataType;
    }

    public String getRoleID()
    {
        return roleID;
    }

    public void setRoleID(String roleID)
    {
        this.roleID = roleID;
    }

    public String getRoleName()
    {
        return roleName;
    }

    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    public String getRoleLevel()
    {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel)
    {
        this.roleLevel = roleLevel;
    }

    public long getRoleCreateTime()
    {
        return roleCreateTime;
    }

    public long getPower()
    {
        return power;
    }

    public String getServerID()
    {
        return serverID;
    }

    public void setServerID(String serverID)
    {
        this.serverID = serverID;
    }

    public String getServerName()
    {
        return serverName;
    }

    public void setServerName(String serverName)
    {
        this.serverName = serverName;
    }

    public void setVip(String vip)
    {
        this.vip = vip;
    }
}
