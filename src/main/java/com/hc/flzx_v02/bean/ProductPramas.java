/*
 * Models a response wrapper holding a result string, a description and a list of element parameter
 * entries. Each entry carries an id, a name and a unit, the idlMin/idlMax and satMin/satMax pairs,
 * a plain min/max pair and a float weight. Both classes implement Serializable, and the entry
 * class is static nested.
 */
package com.hc.flzx_v02.bean;

import java.io.Serializable;
import java.util.List;

public class ProductPramas implements Serializable {

    private String result;
    private String description;
    /**
     * Null until setTagObject runs; getTagObject returns the stored list itself.
     */
    private List<TagObjectEntity> tagObject;

    @Override
    public String toString() {
        return "ProductPramas{" +
                "result='" + result + '\'' +
                ", description='" + description + '\'' +
                ", tagObject=" + tagObject +
                '}';
    }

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
     * Shares its simple name with NewProductBean.TagObjectEntity but is a different type with
     * different fields, so references must name the right outer class.
     */
    public static class TagObjectEntity implements Serializable{

        private String eleId;
        private String eleName;
        private String unit;
        /**
         * Three range pairs with no check that min is at most max in any of them; every one
         * defaults to 0.
         */
        private int idlMin;
        private int idlMax;
        private int satMin;
        private int satMax;
        /**
         * Declared float while setWeight takes an int, which widens on assignment, e.g.
         * setWeight(3) stores 3.0f; getWeight returns the float as stored.
         */
        private float weight;
        private int min;
        private int max;

        /**
         * weight prints in float form, e.g. weight=3.0.
         */
        @Override
        public String toString() {
            return "TagObjectEntity{" +
                    "eleId='" + eleId + '\'' +
                    ", eleName='" + eleName + '\'' +
                    ", unit='" + unit + '\'' +
                    ", idlMin=" + idlMin +
                    ", idlMax=" + idlMax +
                    ", satMin=" + satMin +
                    ", satMax=" + satMax +
                    ", weight=" + weight +
                    ", min=" + min +
                    ", max=" + max +
                    '}';
        }

        public void setEleId(String eleId) {
            this.eleId = eleId;
        }

        public void setEleName(String eleName) {
            this.eleName = eleName;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setIdlMin(int idlMin) {
            this.idlMin = idlMin;
        }

        public void setIdlMax(int idlMax) {
            this.idlMax = idlMax;
        }

        public void setSatMin(int satMin) {
            this.satMin = satMin;
        }

        public void setSatMax(int satMax) {
            this.satMax = satMax;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public String getEleId() {
            return eleId;
        }

        public String getEleName() {
            return eleName;
        }

        public String getUnit() {
            return unit;
        }

        public int getIdlMin() {
            return idlMin;
        }

        public int getIdlMax() {
            return idlMax;
        }

        public int getSatMin() {
            return satMin;
        }

        public int getSatMax() {
            return satMax;
        }

        public float getWeight() {
            return weight;
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }
    }
}
