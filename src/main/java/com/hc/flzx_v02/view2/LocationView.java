/*
 * Contract that takes a channel id for a title, plus two operations that pass a message,
 * coordinates, province, city and two codes.
 */
package com.hc.flzx_v02.view2;

public interface LocationView {

    void showTitle(String channel_id);


    void showLocation(String msg, double longitude, double latitude, String province, String city, String cnty_code, String adcode);

    void showRoute(String msg, double longitude, double latitude, String province, String city, String cnty_code, String adcode);
}
