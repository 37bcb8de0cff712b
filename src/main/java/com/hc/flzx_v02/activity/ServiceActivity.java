/*
 * Opens a toolbar screen whose onCreate only runs the base activity's setup.
 */
package com.hc.flzx_v02.activity;

import android.os.Bundle;

import com.hc.library.base.ToolbarActivity;

public class ServiceActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    }
}
