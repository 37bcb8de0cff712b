/*
 * An annotation type that declares no elements and serves only to hold four status string
 * constants.
 */
package com.hc.flzx_v02.g;

/**
 * 该注解类定义了返回数据中的状态的几种情况
 */
public @interface StatusCode {
  String STATUS_OK = "S_OK";
  String STATUS_FAILED = "S_FAILED";
  String STATUS_NOT_FOUND = "S_NOT_FOUND";
  String STATUS_INVALID = "S_INVALID";
}
