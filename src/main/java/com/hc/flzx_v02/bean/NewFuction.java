/*
 * Declares an empty class with no fields or methods.
 */
package com.hc.flzx_v02.bean;

public class NewFuction {
}
