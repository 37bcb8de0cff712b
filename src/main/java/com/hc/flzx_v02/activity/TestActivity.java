/*
 * Test screen with one text view; tapping it shows a long toast and changes that view's text.
 */
package com.hc.flzx_v02.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.flzx_v02.R;

public class TestActivity extends AppCompatActivity {
    TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_test);
        textView = (TextView)findViewById(R.id.textView);

        // The click changes only this view's own text and does nothing else.
        textView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Toast toast=Toast.makeText(TestActivity.this,"hfdsjkfsdjkf",Toast.LENGTH_LONG);
                toast.show();
                textView.setText("点击了");
            }
        });

    }
}
