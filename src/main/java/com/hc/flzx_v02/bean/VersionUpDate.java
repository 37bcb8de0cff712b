package com.hc.flzx_v02.bean;

/**
 * 版本检查结果（system/check）
 */
public class VersionUpDate {

    private TagObjectBean tagObject;

    public TagObjectBean getTagObject() {
        return tagObject;
    }

    /**
     * 最新版本号和安装包地址
     */
    public static class TagObjectBean {
        private String version;
        private String url;

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "TagObjectBean{" +
                    "version='" + version + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
