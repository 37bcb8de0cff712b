/*
 * Scans the device's media store for JPEG and PNG images on a new background thread. It groups
 * them into one ImageFolder per parent directory, recording the folder's path, a sample image and
 * a count of image files found on disk. The directory set, the total and the folder list are reset
 * at the start of each run. The finished list is handed to the callback from that worker thread.
 */
package com.hc.flzx_v02.model.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.hc.flzx_v02.bean.ImageFolder;
import com.hc.flzx_v02.e.Callbacks;
import com.hc.flzx_v02.service2.ImageFolderApi;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ImageFolderLoader implements ImageFolderApi {

    private Context context;

    //记录已处理的文件夹路径
    private HashSet<String> loadedDirs;
    //单个文件夹中最多的图片张数
    private int maxImageCount;
    //最多图片的文件夹
    private File largestDir;
    /**
     * Sum of the per-folder counts over every folder found in a run.
     */
    private int totalImageCount;
    private List<ImageFolder> folders;

    public ImageFolderLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns immediately. The callback runs later on the worker thread, so any UI work in it has
     * to be posted to the main thread.
     */
    @Override
    public void loadImageFolders(final Callbacks.Consumer<List<ImageFolder>> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadedDirs = new HashSet<>();
                totalImageCount = 0;
                folders = new ArrayList<>();
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver cr = context.getContentResolver();
                // Rows are ordered by last-modified time, so the first row seen for a directory
                // decides that folder's sample image.
                Cursor cursor = cr.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED);
                String firstPath = null;
                try {
                while (cursor.moveToNext()) {
                    //获取图片的路径
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    Log.d("DEBUG", path);
                    if (firstPath == null) {
                        firstPath = path;
                    }
                    //获取上层文件夹的路径
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null) {
                        continue;
                    }
                    //以全路径为唯一依据，所以getParentFile().getName()不适用
                    String dirPath = parentFile.getAbsolutePath();
                    // Each directory is handled only once. For example, the rows a/1.jpg, a/2.png
                    // and b/3.jpg give two folders: a, with sample a/1.jpg, and b, with sample
                    // b/3.jpg.
                    if (loadedDirs.contains(dirPath)) {
                        continue;
                    }
                    loadedDirs.add(dirPath);
                    ImageFolder folder = new ImageFolder();
                    folder.setDir(dirPath);
                    folder.setFirstImagePath(path);
                    // The count comes from listing the directory itself, not from the cursor. The
                    // suffix test is case-sensitive, so a name ending in .JPG is not counted.
                    String[] picNames = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")) {
                                return true;
                            }
                            return false;
                        }
                    });
                    // list returns null when the directory cannot be read, and that case counts as
                    // zero images.
                    int picSize = picNames == null ? 0 : picNames.length;
                    totalImageCount += picSize;
                    folder.setCount(picSize);
                    folders.add(folder);
                    // The test is strictly greater, so on a tie the folder found first stays the
                    // largest.
                    if (picSize > maxImageCount) {
                        maxImageCount = picSize;
                        largestDir = parentFile;
                    }
                }
                } finally {
                    cursor.close();
                }
                loadedDirs = null;
                callback.accept(folders);
            }
        }).start();
    }
}
