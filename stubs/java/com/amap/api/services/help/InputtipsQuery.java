/*
 * Stand-in for the AMap search SDK (a server): the keyword and city of an input-tips request.
 */
package com.amap.api.services.help;

public class InputtipsQuery {

    final String keyword;
    final String city;

    /**
     * An empty city searches the whole country.
     */
    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
