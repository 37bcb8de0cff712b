/*
 * Holds one day's weather summary: an int icon reference, minimum and maximum temperature, four
 * descriptive strings and a time string. The fields are public and most also have getters and
 * setters, so either path reads and writes the same state. time has no accessor pair and is
 * reached only through the field.
 */
package com.hc.flzx_v02.bean;

import java.io.Serializable;

public class SeveralDaysViewPagerInfo implements Serializable{
    public int weatherIcon;
    public int maxTemp;
    public int minTemp;
    /**
     * These four text fields start as empty strings, but the only constructor assigns all of them,
     * so passing null leaves them null.
     */
    public String weatherState = "";
    public String windState = "";
    public String airQuality = "";
    public String airHumid = "";
    public String time;

    /**
     * Takes minTemp before maxTemp although maxTemp is declared first; e.g. (icon, 12, 25, t, ...)
     * gives minTemp 12 and maxTemp 25. time is the fourth argument but is assigned last.
     */
    public SeveralDaysViewPagerInfo(int weatherIcon, int minTemp, int maxTemp, String time, String weatherState, String windState, String airQuality, String airHumid){
        this.weatherIcon = weatherIcon;
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
        this.weatherState = weatherState;
        this.windState = windState;
        this.airQuality = airQuality;
        this.airHumid = airHumid;
        this.time = time;

    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getWeatherState() {
        return weatherState;
    }

    public void setWeatherState(String weatherState) {
        this.weatherState = weatherState;
    }

    public String getWindState() {
        return windState;
    }

    public void setWindState(String windState) {
        this.windState = windState;
    }

    public String getAirQuality() {
        return airQuality;
    }

    public void setAirQuality(String airQuality) {
        this.airQuality = airQuality;
    }

    public String getAirHumid() {
        return airHumid;
    }

    public void setAirHumid(String airHumid) {
        this.airHumid = airHumid;
    }
}
