/*
 * Declares an empty class with no members or behavior.
 */
package com.hc.flzx_v02.service2;

public class PlaceholderApi {
}
