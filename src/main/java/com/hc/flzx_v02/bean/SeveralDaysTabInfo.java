package com.hc.flzx_v02.bean;

/**
 * 多日天气页一个选项卡的内容：星期、日期和天气图标
 */
public class SeveralDaysTabInfo {

    private String dayOfWeek;
    private String dayOfMonth;
    private int bitmapIndex;

    public SeveralDaysTabInfo(String dayOfWeek, String dayOfMonth, int bitmapIndex) {
        this.dayOfWeek = dayOfWeek;
        this.dayOfMonth = dayOfMonth;
        this.bitmapIndex = bitmapIndex;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public String getDayOfMonth() {
        return dayOfMonth;
    }

    public int getBitmapIndex() {
        return bitmapIndex;
    }
}
