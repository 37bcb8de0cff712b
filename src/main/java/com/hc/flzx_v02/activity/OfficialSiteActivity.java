/*
 * Overrides getUrl to return a fixed project web address.
 */
package com.hc.flzx_v02.activity;

/**
 * 项目网址
 */
public class OfficialSiteActivity extends WebBaseActivity {
    @Override
    public String getUrl() {
        return "http://www.official-site.example";
    }
}
