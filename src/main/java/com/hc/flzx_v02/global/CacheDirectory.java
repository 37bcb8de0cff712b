/*
 * Works out where the app's cache directory lives and creates it. Nothing is resolved until init
 * runs; it then picks the external app cache when storage allows, falls back to internal cache,
 * and stores the path in the static cacheDir. Before init, cacheDir is null, which
 * App.ensureCacheDirectory relies on being set.
 */
package com.hc.flzx_v02.global;

import android.content.Context;
import android.os.Environment;

import com.hc.library.util.PathUtil;

import java.io.File;

public class CacheDirectory {
    /**
     * Computed when the class loads, through PathUtil, and does not depend on init.
     */
    public static final String HTTP_CACHE_DIR = PathUtil.dirName("flzx_http_cache");
    public static String cacheDir = null;

    public static void init(Context context) {
        cacheDir = resolveCacheDir(context);
    }

    private static String resolveCacheDir(Context context) {
        String cacheDir = null;
        String patch = PathUtil.dirName("patch");
        // External cache is tried when storage is mounted or not removable; getExternalCacheDir
        // can still return null, and the null check below handles that.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || !Environment.isExternalStorageRemovable()) {
            File cacheDirectory = context.getExternalCacheDir();
            if (cacheDirectory != null) {
                cacheDir = cacheDirectory.getAbsolutePath() + File.separator + patch;
            }
        }

        // Reached when external storage was skipped or unavailable; the internal cache directory
        // is used instead.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir().getAbsolutePath() + File.separator + patch;
        }
        File file = new File(cacheDir);
        // mkdir creates only the last path level, and its boolean result is not checked.
        if (!file.exists()) {
            file.mkdir();
        }
        return cacheDir;
    }
}
