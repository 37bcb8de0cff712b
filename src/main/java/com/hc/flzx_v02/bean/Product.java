/*
 * Describes one product entry: ids, a name, two picture URLs, an intro, a gId, a link and an
 * optional nested Tip. It implements Settable<Product> and Serializable, and Tip is Serializable
 * as well, so a Product that carries a tip can be serialized whole. Every field is a plain value
 * reached through its getter and setter, with no checks on what is stored.
 */
package com.hc.flzx_v02.bean;

import com.hc.flzx_v02.protocol.Settable;

import java.io.Serializable;

public class Product implements Settable<Product>, Serializable{

    private String proId;
    private String parentId;
    private int categId;
    private int columnId;
    private String proName;
    private String dypicUrl;
    private String zxpicUrl;
    private String intro;
    /**
     * Two accessor pairs, getgId/setgId and getGId/setGId, read and write this one field, so a
     * value set through either spelling is seen through the other.
     */
    private String gId;
    private String url;
    /**
     * Null unless setTip runs; toString then prints tip=null instead of the Tip's own text.
     */
    private Tip tip;

    public String getgId() {
        return gId;
    }

    public void setgId(String gId) {
        this.gId = gId;
    }

    /**
     * parentId and url are printed without surrounding quotes, while the other string fields are
     * quoted.
     */
    @Override
    public String toString() {
        return "Product{" +
                "proId='" + proId + '\'' +
                ", parentId=" + parentId +
                ", categId=" + categId +
                ", columnId=" + columnId +
                ", proName='" + proName + '\'' +
                ", dypicUrl='" + dypicUrl + '\'' +
                ", zxpicUrl='" + zxpicUrl + '\'' +
                ", intro='" + intro + '\'' +
                ", gId='" + gId + '\'' +
                ", url=" + url +
                ", tip=" + tip +
                '}';
    }

    @Override
    public void set(Product value) {
    }

    public Tip getTip() {
        return tip;
    }

    public void setTip(Tip tip) {
        this.tip = tip;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getCategId() {
        return categId;
    }

    public void setCategId(int categId) {
        this.categId = categId;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getDypicUrl() {
        return dypicUrl;
    }

    public void setDypicUrl(String dypicUrl) {
        this.dypicUrl = dypicUrl;
    }

    public String getZxpicUrl() {
        return zxpicUrl;
    }

    public void setZxpicUrl(String zxpicUrl) {
        this.zxpicUrl = zxpicUrl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getGId() {
        return gId;
    }

    public void setGId(String gId) {
        this.gId = gId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Groups three ints, a cache flag and an intro text attached to a product; static, so it can
     * be built and serialized without a Product.
     */
    public static class Tip implements Serializable{

        /**
         * addition, count and tiptype default to 0, and cache to false, when never set.
         */
        private int addition;
        private int count;
        private int tiptype;
        private boolean cache;
        /**
         * Starts as an empty string rather than null, so getIntro returns "" until setIntro runs;
         * setIntro(null) still stores null.
         */
        private String intro = "";

        @Override
        public String toString() {
            return "Tip{" +
                    "addition=" + addition +
                    ", count=" + count +
                    ", tiptype=" + tiptype +
                    ", cache=" + cache +
                    ", intro='" + intro + '\'' +
                    '}';
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public boolean isCache() {
            return cache;
        }

        public void setCache(boolean cache) {
            this.cache = cache;
        }

        public int getAddition() {
            return addition;
        }

        public void setAddition(int addition) {
            this.addition = addition;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getTiptype() {
            return tiptype;
        }

        public void setTiptype(int tiptype) {
            this.tiptype = tiptype;
        }
    }
}
