/*
 * Empty interface with no endpoints; a Retrofit proxy made from it has nothing to call.
 */
package com.hc.flzx_v02.api;

public interface PlaceholderApi {
}
