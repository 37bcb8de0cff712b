/*
 * Supplies the web-page base activity with a fixed help-page address through its one override,
 * getUrl.
 */
package com.hc.flzx_v02.activity;

public class UsinghelpActivity extends WebBaseActivity
{
    private static final String URL
            = "http://203.0.113.10:18888/group1/M00/00/01/CocIollcUuCAdGCDAAAkeAJTtt087.html";

    @Override
    public String getUrl()
    {
        return URL;
    }

}
