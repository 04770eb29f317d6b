/*
 * Immutable holder for the four digits parsed from a page's display_mode parameter, built by
 * AndroidSystemUtils.setDisplayModeValue. For example, display_mode 0110 gives
 * gameScreenOrientation 0, screenOrientation 1, webUtilsBarVisible 1 and webUtilsBarPosition 0.
 */
package com.torrevan.baselib.data;

/**
 * 网页display_mode参数解析出的显示方式
 */
public class WebViewPositionBean {
    /**
     * Each field holds Character.getNumericValue of one character, so a letter can give a value
     * above 9 and a symbol gives -1.
     */
    private final int gameScreenOrientation;
    private final int screenOrientation;
    private final int webUtilsBarVisible;
    private final int webUtilsBarPosition;

    public WebViewPositionBean(int gameScreenOrientation, int screenOrientation, int webUtilsBarVisible,
                               int webUtilsBarPosition) {
        this.gameScreenOrientation = gameScreenOrientation;
        this.screenOrientation = screenOrientation;
        this.webUtilsBarVisible = webUtilsBarVisible;
        this.webUtilsBarPosition = webUtilsBarPosition;
    }

    /**
     * 0：跟随游戏方向；其他：按screenOrientation
     */
    public int getGameScreenOrientation() {
        return gameScreenOrientation;
    }

    /**
     * 1：竖屏；其他：横屏
     */
    public int getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * 1：显示网页工具栏
     */
    public int getWebUtilsBarVisible() {
        return webUtilsBarVisible;
    }

    /**
     * 0：工具栏在顶部；其他：在底部
     */
    public int getWebUtilsBarPosition() {
        return webUtilsBarPosition;
    }
}
