/*
 * Holds a response with a result string, a description and a list of Long values in tagObject, all
 * set and read through plain accessors; toString prints the three fields on one line.
 */
package com.hc.flzx_v02.bean;

import java.util.List;

public class TenDayWeatherForcastBean {
    private String result;
    private String description;
    /**
     * The setter stores the caller's list itself, not a copy, and the field stays null until it is
     * set.
     */
    private List<Long> tagObject;

    @Override
    public String toString() {
        return "TenDayWeatherForcastBean{" +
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

    public void setTagObject(List<Long> tagObject) {
        this.tagObject = tagObject;
    }

    public String getResult() {
        return result;
    }

    public String getDescription() {
        return description;
    }

    public List<Long> getTagObject() {
        return tagObject;
    }
}
