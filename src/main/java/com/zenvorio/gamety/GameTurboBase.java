/*
 * Provides empty hooks for the launch, turbo (with a strength level) and update phases; subclasses
 * override the ones they need, and GameTurboManager forwards each call to them.
 */
package com.zenvorio.gamety;

public class GameTurboBase extends PluginBase
{
    public GameTurboBase()
    {
    }

    /**
     * 开始启动
     */
    public void startLaunch()
    {
    }

    /**
     * 结束启动
     */
    public void endLaunch()
    {
    }

    /**
     * 开始加速，强度
     */
    public void startTurbo(int level)
    {
    }

    /**
     * 结束加速
     */
    public void endTurbo()
    {
    }


    /**
     * 开始检测更新
     */
    public void startUpdate()
    {

    }

    /**
     * 结束检测
     */
    public void endUpdate()
    {

    }
}
