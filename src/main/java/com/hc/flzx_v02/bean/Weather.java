/*
 * Holds a snapshot of current conditions plus two forecast lists. The per-hour entries carry
 * temperature, wind, air quality, weather state and time. The per-day entries carry temperature,
 * wind direction and level, weather state and air quality. The current temperature is a String,
 * while humidity, pressure, air-quality and PM2.5 figures are ints, so a numeric field that is
 * never set reads as 0 rather than null. The nested list classes are static, hold only Strings and
 * use plain accessors.
 */
package com.hc.flzx_v02.bean;

import java.util.List;

public class Weather {

    private String lunarCalendarToday;
    /**
     * Unlike the int readings below, this is a String, so callers must parse it before comparing
     * or computing with it.
     */
    private String nowTemp;
    private String nowWeatherState;
    /**
     * The time is stored as raw text; no parsing or time-zone handling happens here.
     */
    private String skTime;
    /**
     * Humidity and pressure are ints, so an unset value reads as 0 and cannot be told apart from a
     * real zero.
     */
    private int nowRh;
    private int nowPress;
    /**
     * The rank and the index are separate ints, and nothing here keeps them consistent with each
     * other or with airQualityState.
     */
    private int airQualityRank;
    private int airQualityIndex;
    private String airQualityState;
    private int pm25Rank;
    private int pm25Index;
    /**
     * Here windLevel is an int, while PerDayListBean keeps its windLevel as a String, so moving a
     * value between the two needs parsing.
     */
    private String windDir;
    private int windLevel;

    /**
     * The field is null until set, and the getter returns the same list object that was passed in,
     * so changes made through it show up in this bean.
     */
    private List<PerHourListBean> perHourList;

    /**
     * Like perHourList, this stores the caller's list directly and may be null.
     */
    private List<PerDayListBean> perDayList;

    public String getLunarCalendarToday() {
        return lunarCalendarToday;
    }

    public void setLunarCalendarToday(String lunarCalendarToday) {
        this.lunarCalendarToday = lunarCalendarToday;
    }

    public String getNowTemp() {
        return nowTemp;
    }

    public void setNowTemp(String nowTemp) {
        this.nowTemp = nowTemp;
    }

    public String getNowWeatherState() {
        return nowWeatherState;
    }

    public void setNowWeatherState(String nowWeatherState) {
        this.nowWeatherState = nowWeatherState;
    }

    public String getSkTime() {
        return skTime;
    }

    public void setSkTime(String skTime) {
        this.skTime = skTime;
    }

    public int getNowRh() {
        return nowRh;
    }

    public void setNowRh(int nowRh) {
        this.nowRh = nowRh;
    }

    public int getNowPress() {
        return nowPress;
    }

    public void setNowPress(int nowPress) {
        this.nowPress = nowPress;
    }

    public int getAirQualityRank() {
        return airQualityRank;
    }

    public void setAirQualityRank(int airQualityRank) {
        this.airQualityRank = airQualityRank;
    }

    public int getAirQualityIndex() {
        return airQualityIndex;
    }

    public void setAirQualityIndex(int airQualityIndex) {
        this.airQualityIndex = airQualityIndex;
    }

    public String getAirQualityState() {
        return airQualityState;
    }

    public void setAirQualityState(String airQualityState) {
        this.airQualityState = airQualityState;
    }

    public int getPm25Rank() {
        return pm25Rank;
    }

    public void setPm25Rank(int pm25Rank) {
        this.pm25Rank = pm25Rank;
    }

    public int getPm25Index() {
        return pm25Index;
    }

    public void setPm25Index(int pm25Index) {
        this.pm25Index = pm25Index;
    }

    public String getWindDir() {
        return windDir;
    }

    public void setWindDir(String windDir) {
        this.windDir = windDir;
    }

    public int getWindLevel() {
        return windLevel;
    }

    public void setWindLevel(int windLevel) {
        this.windLevel = windLevel;
    }

    public List<PerHourListBean> getPerHourList() {
        return perHourList;
    }

    public void setPerHourList(List<PerHourListBean> perHourList) {
        this.perHourList = perHourList;
    }

    public List<PerDayListBean> getPerDayList() {
        return perDayList;
    }

    public void setPerDayList(List<PerDayListBean> perDayList) {
        this.perDayList = perDayList;
    }

    /**
     * Every field is a String, including datetime, so callers must parse them to sort entries by
     * time or compute with them.
     */
    public static class PerHourListBean {

        /**
         * 温度
         */
        private String temp;

        /**
         * 风力
         */
        private String wind;
        /**
         * 空气质量状态
         */
        private String airQualityState;
        /**
         * 天气状况
         */
        private String weatherState;
        /**
         * 时间
         */
        private String datetime;

        public String getTemp() {
            return temp;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public String getWind() {
            return wind;
        }

        public void setWind(String wind) {
            this.wind = wind;
        }

        public String getAirQualityState() {
            return airQualityState;
        }

        public void setAirQualityState(String airQualityState) {
            this.airQualityState = airQualityState;
        }

        public String getWeatherState() {
            return weatherState;
        }

        public void setWeatherState(String weatherState) {
            this.weatherState = weatherState;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }
    }

    /**
     * This class has no date field, so a day is known only by its place in perDayList. Its fields
     * are declared after the accessors, which has no effect on behaviour.
     */
    public static class PerDayListBean {

        /**
         * 温度
         */
        private String temp;

        public String getTemp() {
            return temp;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public String getWindState() {
            return windState;
        }

        public void setWindState(String windState) {
            this.windState = windState;
        }

        public String getWindLevel() {
            return windLevel;
        }

        public void setWindLevel(String windLevel) {
            this.windLevel = windLevel;
        }

        public String getWeatherState() {
            return weatherState;
        }

        public void setWeatherState(String weatherState) {
            this.weatherState = weatherState;
        }

        public String getAirQualityState() {
            return airQualityState;
        }

        public void setAirQualityState(String airQualityState) {
            this.airQualityState = airQualityState;
        }

        /**
         * 风向
         */
        private String windState;
        /**
         * 风的等级
         */
        private String windLevel;
        /**
         * 天气状况
         */
        private String weatherState;
        /**
         * 空气质量
         */
        private String airQualityState;

    }
}
