/*
 * Models a response made of a result string, a description and a list of video entries. Each entry
 * is a TagObjectEntity with text, link, duration, like-count and flag fields. The outer class and
 * the entry class both implement Serializable, so a whole object can be written out as long as the
 * list it holds is serializable too. All state sits in plain fields that are set and read through
 * accessors with no checks.
 */
package com.hc.flzx_v02.bean;

import java.io.Serializable;
import java.util.List;

public class VideoInfo implements Serializable {
    private String result;
    private String description;
    private List<TagObjectEntity> tagObject;

    public void setResult(String result) {
        this.result = result;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTagObject(List<TagObjectEntity> tagObject) {
        this.tagObject = tagObject;
    }

    public String getResult() {
        return result;
    }

    public String getDescription() {
        return description;
    }

    public List<TagObjectEntity> getTagObject() {
        return tagObject;
    }


    /**
     * This class is static, so entries exist without an outer instance. It must implement
     * Serializable as well, since serializing VideoInfo also writes every entry in tagObject.
     */
    public static class TagObjectEntity implements Serializable {
        private String weathervisionid;
        private String title;
        private String content;
        private String videourl;
        /**
         * Duration is kept as text rather than a number, so any parsing or arithmetic on it is
         * left to callers.
         */
        private String duration;
        private String picurl;
        private String column;
        /**
         * These primitive fields default to 0 and false when never set, unlike the String fields
         * above, which default to null.
         */
        private int likes;
        private boolean liked;
        private boolean collected;

        public void setWeathervisionid(String weathervisionid) {
            this.weathervisionid = weathervisionid;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public void setColumn(String column) {
            this.column = column;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public void setCollected(boolean collected) {
            this.collected = collected;
        }

        public String getWeathervisionid() {
            return weathervisionid;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getVideourl() {
            return videourl;
        }

        public String getDuration() {
            return duration;
        }

        public String getPicurl() {
            return picurl;
        }

        public String getColumn() {
            return column;
        }

        public int getLikes() {
            return likes;
        }

        public boolean getLiked() {
            return liked;
        }

        public boolean getCollected() {
            return collected;
        }
    }
}
