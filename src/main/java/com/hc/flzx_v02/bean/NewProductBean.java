/*
 * Models a response wrapper holding a result string, a description and a list of tag entries, each
 * pairing an int categId with a String proId. Both classes implement Serializable, so a wrapper
 * and its entries can be written out together by Java serialization.
 */
package com.hc.flzx_v02.bean;

import java.io.Serializable;
import java.util.List;

public class NewProductBean implements Serializable{

    private String result;
    private String description;
    /**
     * Null until setTagObject runs; the getter returns this same list object, so changes made
     * through it show in this bean.
     */
    private List<TagObjectEntity> tagObject;

    @Override
    public String toString() {
        return "NewProductBean{" +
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

    public List<TagObjectEntity> getTagObject() {
        return tagObject;
    }

    public void setTagObject(List<TagObjectEntity> tagObject) {
        this.tagObject = tagObject;
    }

    /**
     * Static nested, so entries can be created and serialized without an enclosing NewProductBean
     * instance.
     */
    public static class TagObjectEntity implements Serializable{

        private int categId;
        private String proId;

        @Override
        public String toString() {
            return "TagObjectEntity{" +
                    "categId=" + categId +
                    ", proId='" + proId + '\'' +
                    '}';
        }

        public int getCategId() {
            return categId;
        }

        public void setCategId(int categId) {
            this.categId = categId;
        }

        public String getProId() {
            return proId;
        }

        public void setProId(String proId) {
            this.proId = proId;
        }
    }
}
