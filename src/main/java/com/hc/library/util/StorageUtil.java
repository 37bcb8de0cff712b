/*
 * Chooses a cache directory, preferring the app's external cache when external storage is usable
 * and otherwise the internal cache.
 */
package com.hc.library.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil {

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath = null;
        // External storage is tried when mounted or when it is built in rather than removable;
        // getExternalCacheDir() can still return null, which drops to the internal cache.
        if (isExternalStorageMounted() || !Environment.isExternalStorageRemovable()) {
            File file = context.getExternalCacheDir();
            if (file != null)
                cachePath = file.getPath();
        }
        if (cachePath == null) {
            cachePath = context.getCacheDir().getPath();
        }

        // Returns the path only; the directory is not created here.
        return new File(cachePath + File.separator + uniqueName);
    }
}
