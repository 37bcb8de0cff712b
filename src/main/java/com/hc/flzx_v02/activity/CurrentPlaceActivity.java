/*
 * Empty activity that takes all its behaviour from SpecialToolBarActivity.
 */
package com.hc.flzx_v02.activity;

public class CurrentPlaceActivity extends SpecialToolBarActivity {
}
