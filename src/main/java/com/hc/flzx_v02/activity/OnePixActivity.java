/*
 * Opens a window only one pixel wide and high, pinned to the top-left corner, and prints each
 * lifecycle step to standard output.
 */
package com.hc.flzx_v02.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.hc.flzx_v02.R;

public class OnePixActivity extends AppCompatActivity {
    private Window window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        window = this.getWindow();    // 获取窗口对象
        // Edits the window's own attribute object; the change reaches the window only through
        // setAttributes below.
        WindowManager.LayoutParams layoutParams = window.getAttributes();   // 获取对象的属性
        // Width and height are in pixels, so the window covers a single pixel.
        layoutParams.width = 1;   // 设置宽，高像素
        layoutParams.height = 1;
        // Anchors that pixel at the top-left corner instead of the default centred position.
        layoutParams.gravity = Gravity.LEFT|Gravity.TOP;    // Gravity 的作用是调整布局
        window.setAttributes(layoutParams);

        // The content is set after the window has been resized, so the layout is shown inside the
        // 1×1 window.
        setContentView(R.layout.activity_one_pix);
        System.out.println("**************OnePixActivity---onCreate");
    }

    @Override
    protected void onRestart() {
        System.out.println("*****************8OnePixActivity---onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        System.out.println("*****************8OnePixActivity---onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        System.out.println("*****************8OnePixActivity---onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        System.out.println("*****************8OnePixActivity---onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        System.out.println("*****************8OnePixActivity---onStop");
        super.onStop();
    }

}
