/*
 * Read-only float-menu config: main and icon URLs plus a list of menu entries.
 */
package com.torrevan.logic.login.bean.response;

import java.util.List;

/**
 * 悬浮球菜单配置
 */
public class BuoyConfigsBean {
    private String buoyMainUrl;
    private String buoyIconUrl;
    /**
     * May be null as well as empty, so check for null before iterating.
     */
    private List<BuoysBean> buoys;

    public String getBuoyMainUrl() {
        return buoyMainUrl;
    }

    public String getBuoyIconUrl() {
        return buoyIconUrl;
    }

    public List<BuoysBean> getBuoys() {
        return buoys;
    }

    public static class BuoysBean {
        /**
         * Boxed types separate absent (null) from false or 0. Unboxing a null into boolean or int
         * throws NullPointerException.
         */
        private Boolean hotTip;
        private Integer type;
        private Integer msgId;

        public Boolean getHotTip() {
            return hotTip;
        }

        public Integer getType() {
            return type;
        }

        public Integer getMsgId() {
            return msgId;
        }
    }
}
