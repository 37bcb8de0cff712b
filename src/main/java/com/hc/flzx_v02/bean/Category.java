package com.hc.flzx_v02.bean;

/**
 * 产品类别
 */
public class Category {

    private int cateId;
    private String name;
    /**
     * 本地图标资源，为 0 时使用 picUrl
     */
    private int picRes;
    private String picUrl;

    public int getCateId() {
        return cateId;
    }

    public String getName() {
        return name;
    }

    public int getPicRes() {
        return picRes;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
