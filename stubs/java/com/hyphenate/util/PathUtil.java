/*
 * Stand-in for the Hyphenate IM SDK (a chat server, replaced in-process): the folders where chat
 * files are kept, under the app's external files folder (or its files folder without one).
 */
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

    private static final PathUtil instance = new PathUtil();

    private File imagePath;

    public static PathUtil getInstance() {
        return instance;
    }

    /**
     * Makes &lt;base&gt;/[appKey/]userName/image; a null appKey leaves that level out.
     */
    public void initDirs(String appKey, String userName, Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File root = appKey == null ? new File(base, userName) : new File(new File(base, appKey), userName);
        imagePath = new File(root, "image");
        imagePath.mkdirs();
    }

    /**
     * Null until initDirs is called.
     */
    public File getImagePath() {
        return imagePath;
    }
}
