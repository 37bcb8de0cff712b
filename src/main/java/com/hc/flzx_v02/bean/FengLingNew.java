package com.hc.flzx_v02.bean;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 新闻列表（news/search）
 */
public class FengLingNew {

    private String result;
    private String description;
    private LinkedList<TagObjectEntity> tagObject;

    public LinkedList<TagObjectEntity> getTagObject() {
        return tagObject;
    }

    @Override
    public String toString() {
        return "FengLingNew{" +
                "result='" + result + '\'' +
                ", description='" + description + '\'' +
                ", tagObject=" + tagObject +
                '}';
    }

    /**
     * 一条新闻，会被缓存，所以要可序列化
     */
    public static class TagObjectEntity implements Serializable {
        private String title;
        private String content;
        private String url;
        private String pic;
        private String date;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public String getPic() {
            return pic;
        }

        public String getDate() {
            return date;
        }

        @Override
        public String toString() {
            return "TagObjectEntity{" +
                    "title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    ", date='" + date + '\'' +
                    '}';
        }
    }
}
