package com.hc.flzx_v02.bean;

import java.util.List;

/**
 * 暖提醒列表（remindarea/findByType）
 */
public class WarmRemindBean {

    private String description;
    private List<TagObjectBean> tagObject;

    public String getDescription() {
        return description;
    }

    public List<TagObjectBean> getTagObject() {
        return tagObject;
    }

    /**
     * 一条提醒，date 为毫秒时间戳
     */
    public static class TagObjectBean {
        private String content;
        private long date;

        public String getContent() {
            return content;
        }

        public long getDate() {
            return date;
        }
    }
}
