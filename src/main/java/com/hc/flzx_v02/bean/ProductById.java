/*
 * Carries one product looked up by id together with a list of element entries, each holding an id,
 * a name, two min/max pairs and an int weight. Neither class implements Serializable or overrides
 * toString, unlike the other product beans in this package. All state is plain fields set and read
 * through paired setters and getters.
 */
package com.hc.flzx_v02.bean;

import java.util.List;

public class ProductById {

    private String proId;
    private int categId;
    private String proName;
    private String dypicUrl;
    private String zxpicUrl;
    private String intro;
    private int frequency;
    /**
     * Null until setEles runs; getEles returns the stored list itself rather than a copy.
     */
    private List<ElesEntity> eles;

    public void setProId(String proId) {
        this.proId = proId;
    }

    public void setCategId(int categId) {
        this.categId = categId;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public void setDypicUrl(String dypicUrl) {
        this.dypicUrl = dypicUrl;
    }

    public void setZxpicUrl(String zxpicUrl) {
        this.zxpicUrl = zxpicUrl;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setEles(List<ElesEntity> eles) {
        this.eles = eles;
    }

    public String getProId() {
        return proId;
    }

    public int getCategId() {
        return categId;
    }

    public String getProName() {
        return proName;
    }

    public String getDypicUrl() {
        return dypicUrl;
    }

    public String getZxpicUrl() {
        return zxpicUrl;
    }

    public String getIntro() {
        return intro;
    }

    public int getFrequency() {
        return frequency;
    }

    public List<ElesEntity> getEles() {
        return eles;
    }

    /**
     * Static nested, so entries can be created without a ProductById instance.
     */
    public static class ElesEntity {

        private String eleId;
        /**
         * Typed as Object, so the stored value keeps whatever runtime type it arrived with and
         * callers must cast it, or call toString, before using it as text.
         */
        private Object eleName;
        /**
         * Two separate ranges, idlMin/idlMax and satMin/satMax; nothing checks that min is at most
         * max in either, and all four default to 0.
         */
        private int idlMin;
        private int idlMax;
        private int satMin;
        private int satMax;
        /**
         * An int here, whereas ProductPramas.TagObjectEntity keeps its weight as a float.
         */
        private int weight;

        public void setEleId(String eleId) {
            this.eleId = eleId;
        }

        public void setEleName(Object eleName) {
            this.eleName = eleName;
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

        public String getEleId() {
            return eleId;
        }

        public Object getEleName() {
            return eleName;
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

        public int getWeight() {
            return weight;
        }
    }
}
