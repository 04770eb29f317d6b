package com.torrevan.logic.floatview;

/**
 * 悬浮球菜单
 */
public class ControllerMenu {
    /**
     * 菜单是否正在显示
     */
    public static boolean isShow = false;
}
