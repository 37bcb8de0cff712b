/*
 * An empty public class in the activity package with no members.
 */
package com.hc.flzx_v02.activity;

public class Placeholder {
}
