/*
 * Base activity that asks a presenter for update information on resume and lets the user start an
 * APK download through showUpdateDialog and downloadApk. onCreate builds the VersionPresenter and
 * registers an ApkInstallReceiver for the download-complete broadcast, and onDestroy unregisters
 * it, so the two calls stay paired. onResume throttles checks only in MainActivity: a cancel
 * timestamp stored in CacheManager by the dialog's cancel button holds checks off for two days,
 * otherwise an in-memory half-hour interval applies. This class never assigns versionInfo;
 * downloadApk only reads it for the URL.
 */
package com.hc.flzx_v02.activity;

import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.VersionUpDate;
import com.hc.flzx_v02.cache.CacheManager;
import com.hc.flzx_v02.presenter2.VersionPresenter;
import com.hc.flzx_v02.view3.VersionView;
import com.hc.flzx_v02.protocol.DownloadHelper;
import com.hc.flzx_v02.protocol.FloatingDialog;
import com.hc.flzx_v02.receiver.ApkInstallReceiver;

public abstract class CheckVersionUpdateActivity extends SpecialToolBarActivity implements VersionView {
    private VersionPresenter updatePresenter;
    protected VersionUpDate versionInfo;
    /**
     * Thirty minutes in milliseconds: 1000 × 60 × 30 = 1,800,000.
     */
    private long checkInterval = 1000L * 60 * 30;
    /**
     * Starts at 0, so the first onResume in a MainActivity instance always passes the interval
     * test; it is per instance, so a new instance checks again.
     */
    private long lastCheckTime;
    private ApkInstallReceiver installReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updatePresenter = new VersionPresenter(this, this);
        IntentFilter intFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
        installReceiver = new ApkInstallReceiver();
        registerReceiver(installReceiver, intFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isInMainActivity()) {
            // Null when no cancel time has been stored, which only the dialog's cancel button in
            // MainActivity does.
            Long time = (Long) CacheManager.get(this).getAsObject("lastCancelTime");
            if (time == null) {
                Log.e("版本", "检查跟新**********time == null ");
                if (System.currentTimeMillis() - lastCheckTime > checkInterval) {
                    lastCheckTime = System.currentTimeMillis();
                    checkUpdate();
                }
            } else {
                long t = System.currentTimeMillis() - time;
                // Two days in milliseconds: 1000 × 60 × 60 × 24 × 2 = 172,800,000, which still
                // fits in an int. This branch leaves lastCheckTime alone, so once two days pass
                // every resume checks until a new cancel time is stored.
                if (t > 1000 * 60 * 60 * 24 * 2) {
                    Log.e("版本", "检查跟新**********t> 1000 * 60 * 60 * 24 * 3 ");
                    checkUpdate();
                }
            }
        } else {
            // Activities other than MainActivity check on every resume, with no throttling.
            checkUpdate();
        }
    }

    /**
     * 提示发现新版本
     */
    protected void showUpdateDialog() {
        // Inflated without a parent; confirm starts the download, and cancel stores the cancel
        // time only in MainActivity, the value onResume's two-day rule reads.
        View contentView = LayoutInflater.from(CheckVersionUpdateActivity.this).inflate(R.layout.comfirm_dialog, null);
        ((TextView) contentView.findViewById(R.id.title)).setText("发现新版本");
        ((TextView) contentView.findViewById(R.id.tv_content_dialog)).setText("是否更新该版本?");
        final FloatingDialog dialog = new FloatingDialog.Builder(CheckVersionUpdateActivity.this)
                .setContentView(contentView)
                .setType(Gravity.CENTER)
                .setTouchToggle(false)
                .setBackgroundColor(Color.parseColor("#55000000"))
                .build();
        contentView.findViewById(R.id.btn_comfirm_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadApk();
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_cancel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (isInMainActivity()) {
                    CacheManager.get(CheckVersionUpdateActivity.this).put("lastCancelTime", Long.valueOf(System.currentTimeMillis()));
                }
            }
        });
        dialog.showCenter();
    }

    protected boolean isInMainActivity() {
        return this instanceof MainActivity;
    }

    /**
     * Sends this app's versionName with the platform string "android"; if the package lookup
     * throws, version stays null and is still sent.
     */
    private void checkUpdate() {
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        String version = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.e("版本", "检查跟新**********t> checkVersionUpdate()");
        updatePresenter.showComment("android", version);
    }

    /**
     * 下载APK
     */

    protected void downloadApk() {

        // When canDownload returns false nothing happens, not even a log line.
        if (DownloadHelper.canDownload(this)) {
            // Any of versionInfo, its tag object or the URL may be absent; each is checked before
            // use, and a missing one only logs.
            if (versionInfo != null && versionInfo.getTagObject() != null && !TextUtils.isEmpty(versionInfo.getTagObject().getUrl())) {
                Log.e("版本", "准备下载~~~= " + versionInfo.getTagObject().getUrl());
                DownloadHelper.download(this, versionInfo.getTagObject().getUrl(), "风铃知讯", "风铃知讯");
            } else {
                Log.e("版本", "null  无法下载~~~");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(installReceiver);
    }
}
