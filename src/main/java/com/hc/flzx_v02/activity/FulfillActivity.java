/*
 * Activity that only shows the activity_fulfill layout, extending AppCompatActivity directly
 * rather than SpecialToolBarActivity.
 */
package com.hc.flzx_v02.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.hc.flzx_v02.R;

public class FulfillActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fulfill);

    }


}
