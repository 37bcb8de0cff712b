/*
 * Contract with one operation that takes a channel id string.
 */
package com.hc.flzx_v02.view2;

public interface BannerView {

    void showBanner(String channelId);
}
