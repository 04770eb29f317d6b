package com.torrevan.logic.login.bean.response;

import java.util.List;

/**
 * 悬浮球菜单配置
 */
public class BuoyConfigsBean {
    private List<BuoysBean> buoys;

    public List<BuoysBean> getBuoys() {
        return buoys;
    }

    public static class BuoysBean {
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
