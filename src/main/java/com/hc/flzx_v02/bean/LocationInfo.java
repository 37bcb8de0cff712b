package com.hc.flzx_v02.bean;

import java.io.Serializable;

/**
 * 用户保存的地址，字段与服务器的地址接口一致。
 */
public class LocationInfo implements Serializable {

    private double lon;
    private double lat;
    private String province;
    private String city;
    private String county;
    private String address;

    public LocationInfo(double lon, double lat, String province, String city, String county, String address) {
        this.lon = lon;
        this.lat = lat;
        this.province = province;
        this.city = city;
        this.county = county;
        this.address = address;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getAddress() {
        return address;
    }
}
