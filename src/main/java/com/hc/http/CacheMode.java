/*
 * Source-only int constants choosing how HttpClient orders cache lookup and network; UNSET matches
 * no dispatch case.
 */
package com.hc.http;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Cache strategy
 */

@Retention(RetentionPolicy.SOURCE)
public @interface CacheMode {

    int UNSET = -1;
    int NET_ONLY = 0;
    int CACHE_ONLY = 1;
    int NET_THEN_CACHE = 2;
    int CACHE_THEN_NET = 3;

}
