/*
 * Stand-in for the AMap search SDK (a server): the address found for a point.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * Divisions of the point (empty when it lies outside the place table) and the POIs near it.
 */
public class RegeocodeAddress {

    private final String province;
    private final String city;
    private final String district;
    private final String township;
    private final List<PoiItem> pois;

    RegeocodeAddress(String province, String city, String district, String township,
                     List<PoiItem> pois) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.township = township;
        this.pois = pois;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    /**
     * POIs within the query radius, nearest first.
     */
    public List<PoiItem> getPois() {
        return pois;
    }
}
