package com.hc.flzx_v02.protocol;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

/**
 * 通过系统 DownloadManager 下载文件（安装包）。下载完成后系统发出 DOWNLOAD_COMPLETE 广播，由
 * ApkInstallReceiver 处理。
 */
public class DownloadHelper {

    private static final String DOWNLOADS_PACKAGE = "com.android.providers.downloads";
    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * False, after a toast, when the system download service is missing or has been disabled by
     * the user.
     */
    public static boolean canDownload(Activity activity) {
        boolean enabled = activity.getSystemService(Context.DOWNLOAD_SERVICE) != null;
        if (enabled) {
            try {
                int state = activity.getPackageManager().getApplicationEnabledSetting(DOWNLOADS_PACKAGE);
                enabled = state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                        && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                        && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
            } catch (IllegalArgumentException e) {
                // The provider is not a separate package on this system; the service decides.
            }
        }
        if (!enabled) {
            Toast.makeText(activity, "下载管理器已被禁用，请在设置中启用后重试", Toast.LENGTH_SHORT).show();
        }
        return enabled;
    }

    /**
     * Enqueues url into the app's external Download folder, under the file name guessed from the
     * url. Progress shows as a notification with the given title and description. Returns
     * nothing; the download id arrives with the DOWNLOAD_COMPLETE broadcast.
     */
    public static void download(Activity activity, String url, String title, String description) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = "apk".equalsIgnoreCase(extension) ? APK_MIME_TYPE
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        String fileName = URLUtil.guessFileName(url, null, mimeType);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        if (mimeType != null) {
            request.setMimeType(mimeType);
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, fileName);

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
