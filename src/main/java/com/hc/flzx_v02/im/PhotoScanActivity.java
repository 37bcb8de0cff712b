/*
 * Shows one image full-screen in a PhotoView with the toolbar views hidden: an empty iconUrl extra
 * shows the default picture, a value starting with "http" is loaded from the network, and anything
 * else is read as a local file path; Picasso shows the failure icon when any of these loads fails.
 */
package com.hc.flzx_v02.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.activity.SpecialToolBarActivity;
import com.hc.flzx_v02.im.photoview.PhotoView;

import java.io.File;

public class PhotoScanActivity extends SpecialToolBarActivity {

    private PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoscan);

        getContentView().setVisibility(View.GONE);
        getRightView().setVisibility(View.GONE);
        photoView= (PhotoView) findViewById(R.id.photoScanner);
        String iconUrl=getIntent().getStringExtra("iconUrl");
        if(TextUtils.isEmpty(iconUrl)){
            Picasso.with(this).load(R.mipmap.pic_moren).error(R.mipmap.icon_load_fail_im).into(photoView);
        }else{
            // The prefix test also matches "https" URLs.
            if(iconUrl.startsWith("http")){
                //加载网络图片
                Picasso.with(this).load(iconUrl).error(R.mipmap.icon_load_fail_im).into(photoView);
            }else{
                //加载本地图片
                File file=new File(iconUrl);
                Picasso.with(this).load(file).error(R.mipmap.icon_load_fail_im).into(photoView);
            }
        }
    }
}
