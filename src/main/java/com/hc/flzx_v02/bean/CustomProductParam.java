/*
 * Holds one named weight setting for a product as a plain mutable value: an int weight value, an
 * outer max/min range, a current max/min pair and a colour string. Nothing here checks that min is
 * at most max, or that the current pair lies inside the outer range, so callers that rely on those
 * relations must keep them.
 */
package com.hc.flzx_v02.bean;

public class CustomProductParam {
    private String weightName;
    private int weightValue;
    private int max;
    private int min;
    private String color;
    private int currentMax;
    private int currentMin;

    /**
     * Takes color last although it is declared before currentMax; e.g. new
     * CustomProductParam(name, 5, 10, 0, 8, 2, c) sets weightValue 5, max 10, min 0, currentMax 8,
     * currentMin 2 and color c.
     */
    public CustomProductParam(String weightName, int weightValue, int max, int min, int currentMax, int currentMin, String color ) {
        this.weightName = weightName;
        this.weightValue = weightValue;
        this.max = max;
        this.min = min;
        this.color = color;
        this.currentMax = currentMax;
        this.currentMin = currentMin;
    }

    /**
     * Leaves weightName and color null and every int at 0 until the setters run.
     */
    public CustomProductParam(){
    }




    /**
     * Prints color last, after currentMin, which follows the constructor's argument order rather
     * than the order the fields are declared in.
     */
    @Override
    public String toString() {
        return "CustomProductParam{" +
                "weightName='" + weightName + '\'' +
                ", weightValue=" + weightValue +
                ", max=" + max +
                ", min=" + min +
                ", currentMax=" + currentMax +
                ", currentMin=" + currentMin +
                ", color='" + color + '\'' +
                '}';
    }

    public int getCurrentMax() {
        return currentMax;
    }

    public void setCurrentMax(int currentMax) {
        this.currentMax = currentMax;
    }

    public int getCurrentMin() {
        return currentMin;
    }

    public void setCurrentMin(int currentMin) {
        this.currentMin = currentMin;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getWeightName() {
        return weightName;
    }

    public void setWeightName(String weightName) {
        this.weightName = weightName;
    }

    public int getWeightValue() {
        return weightValue;
    }

    public void setWeightValue(int weightValue) {
        this.weightValue = weightValue;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }


}
