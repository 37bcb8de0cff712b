/*
 * Parcelable weather record with city, condition, low and high temperature, humidity, wind speed,
 * date, wind, update time and an air-quality index, so it can be passed between components or
 * processes. writeToParcel writes the fields and the Parcel constructor reads them back in exactly
 * the same order; Android rebuilds instances through CREATOR. The only constructor takes a Parcel,
 * so outside subclasses and this package an instance is obtained through CREATOR. The getters and
 * setters copy single fields with no checks.
 */
package com.hc.flzx_v02.test;

import android.os.Parcel;
import android.os.Parcelable;

public class Weather implements Parcelable {
    private String city, condition;
    /**
     * The -256 initializer runs before the constructor body, but the value read from the parcel
     * always replaces it.
     */
    private int lowTemp, highTemp, aqi = -256;
    private float humidity, windSpeed;
    private String date, wind, updateTime;

    /**
     * Reads must follow writeToParcel's order: city, condition, lowTemp, highTemp, humidity,
     * windSpeed, date, wind, updateTime, aqi; moving one read shifts every value after it into the
     * wrong field.
     */
    protected Weather(Parcel parcel) {
        this.city = parcel.readString();
        this.condition = parcel.readString();
        this.lowTemp = parcel.readInt();
        this.highTemp = parcel.readInt();
        this.humidity = parcel.readFloat();
        this.windSpeed = parcel.readFloat();
        this.date = parcel.readString();
        this.wind = parcel.readString();
        this.updateTime = parcel.readString();
        this.aqi = parcel.readInt();
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public int getLowTemp() {
        return lowTemp;
    }

    public void setLowTemp(int lowTemp) {
        this.lowTemp = lowTemp;
    }

    public int getHighTemp() {
        return highTemp;
    }

    public void setHighTemp(int highTemp) {
        this.highTemp = highTemp;
    }

    public float getHumidity() {
        return humidity;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public float getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(float windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getAqi() {
        return aqi;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.city);
        dest.writeString(this.condition);
        dest.writeInt(this.lowTemp);
        dest.writeInt(this.highTemp);
        dest.writeFloat(this.humidity);
        dest.writeFloat(this.windSpeed);
        dest.writeString(this.date);
        dest.writeString(this.wind);
        dest.writeString(this.updateTime);
        // aqi goes last, matching the last read in the Parcel constructor.
        dest.writeInt(this.aqi);
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling.
     */
    public static final Creator<Weather> CREATOR = new Creator<Weather>() {
        @Override
        public Weather createFromParcel(Parcel source) {
            return new Weather(source);
        }

        @Override
        public Weather[] newArray(int size) {
            // Returns an array of nulls for the parcel framework to fill.
            return new Weather[size];
        }
    };
}
