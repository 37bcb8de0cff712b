/*
 * Models a response wrapper whose single tagObject pairs a ProductBean, a flat product summary,
 * with a full ProductDetail. ProductBean has the same fields as Product but holds tiptype and
 * count directly instead of inside a nested Tip. Every class here, and the referenced
 * ProductDetail, implements Serializable, so a ProductEdit can be serialized whole.
 */
package com.hc.flzx_v02.bean;

import java.io.Serializable;

public class ProductEdit implements Serializable {

    private String result;
    private String description;
    /**
     * One object, not a list as in NewProductBean and ProductPramas; null until setTagObject runs.
     */
    private TagObjectBean tagObject;

    /**
     * Output is labelled Test{...} rather than ProductEdit{...}, so that is the text to search for
     * in logs.
     */
    @Override
    public String toString() {
        return "Test{" +
                "result='" + result + '\'' +
                ", description='" + description + '\'' +
                ", tagObject=" + tagObject +
                '}';
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public TagObjectBean getTagObject() {
        return tagObject;
    }

    public void setTagObject(TagObjectBean tagObject) {
        this.tagObject = tagObject;
    }

    /**
     * Static nested; its toString delegates to ProductBean and ProductDetail, so printing it
     * prints the whole detail tree.
     */
    public static class TagObjectBean implements Serializable {
        @Override
        public String toString() {
            return "TagObjectBean{" +
                    "product=" + product +
                    ", data=" + data +
                    '}';
        }

        /**
         * Product summary; may be null independently of data.
         */
        private ProductBean product;
        /**
         * Reuses the top-level ProductDetail type, so changes to that class change what this field
         * holds and prints.
         */
        private ProductDetail data;

        public ProductBean getProduct() {
            return product;
        }

        public void setProduct(ProductBean product) {
            this.product = product;
        }

        public ProductDetail getData() {
            return data;
        }

        public void setData(ProductDetail data) {
            this.data = data;
        }

        /**
         * Static nested, so it can be created without any enclosing instance.
         */
        public static class ProductBean implements Serializable {
            @Override
            public String toString() {
                return "ProductBean{" +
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
                        ", tiptype=" + tiptype +
                        ", count=" + count +
                        '}';
            }

            private String proId;
            private String parentId;
            private int categId;
            private int columnId;
            private String proName;
            private String dypicUrl;
            private String zxpicUrl;
            private String intro;
            /**
             * Has one accessor pair, getGId/setGId, whereas Product offers both getgId/setgId and
             * getGId/setGId for its gId.
             */
            private String gId;
            private String url;
            /**
             * tiptype and count sit directly on this bean where Product keeps them inside Tip;
             * Tip's addition, cache and intro have no counterpart here.
             */
            private int tiptype;
            private int count;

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

            public int getTiptype() {
                return tiptype;
            }

            public void setTiptype(int tiptype) {
                this.tiptype = tiptype;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }
    }
}
