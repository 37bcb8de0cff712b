package com.hc.flzx_v02.bean;

/**
 * 自定义产品可选的气象要素（proele/list/all），数据在 TagObjectBean 中。
 */
public class CustomConditionBean {

    public static class TagObjectBean {
        private String eleId;
        private String eleName;
        private double min;
        private double max;

        public String getEleId() {
            return eleId;
        }

        public String getEleName() {
            return eleName;
        }

        public double getMin() {
            return min;
        }

        public double getMax() {
            return max;
        }
    }
}
