package com.hc.flzx_v02.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hc.flzx_v02.protocol.DownloadHelper;

/**
 * Receives DownloadManager's DOWNLOAD_COMPLETE and opens the installer for a finished APK
 * download. Other files (DownloadHelper also downloads from web pages) stay in the download folder.
 */
public class ApkInstallReceiver extends BroadcastReceiver {
    /**
     * Every open CheckVersionUpdateActivity registers its own receiver, so one download is
     * reported to each of them; the installer opens only once.
     */
    private static long lastInstalledId = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id == -1 || id == lastInstalledId) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (!DownloadHelper.APK_MIME_TYPE.equals(manager.getMimeTypeForDownloadedFile(id))) {
            return;
        }
        // null when the download failed
        Uri apkUri = manager.getUriForDownloadedFile(id);
        if (apkUri == null) {
            return;
        }
        lastInstalledId = id;
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apkUri, DownloadHelper.APK_MIME_TYPE);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
