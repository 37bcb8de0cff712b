/*
 * Stand-in for the AMap search SDK (a server): the result of a forward geocode. The project only
 * names it in a callback; the stand-in never makes one.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
