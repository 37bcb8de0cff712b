/*
 * Starts the camera or the gallery picker and turns the results into file paths. Results arrive in
 * the activity's onActivityResult under REQUEST_CAPTURE or REQUEST_PICK. A camera result can be
 * read by path from getImagePath, and a gallery Uri resolved with getPathFromUri, which returns
 * null after showing a toast when it fails.
 */
package com.hc.flzx_v02.im.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.hyphenate.util.PathUtil;

import java.io.File;
import java.util.UUID;

/**
 * 聊天界面选择图件的小助手
 */
public class ImagePicker {

    public static final int REQUEST_CAPTURE = 0x7788;
    public static final int REQUEST_PICK = 0x7799;

    /**
     * Static, so the path set by startCamera on any instance is what getImagePath returns on
     * every instance, until the next startCamera call replaces it.
     */
    private static String cameraFilePath;
    private String imageName;

    public ImagePicker(Context context) {
        // Sets up the SDK's storage folders under "flzx"; startCamera builds its file path from
        // the image directory created here.
        PathUtil.getInstance().initDirs(null, "flzx", context);
    }

    public void startCamera(Activity activity) {
        // A random UUID gives each capture a new .png file name in the SDK image directory.
        imageName = UUID.randomUUID().toString();
        cameraFilePath = PathUtil.getInstance().getImagePath() + "/" + imageName + ".png";
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri mCaptureFileUri = Uri.fromFile(new File(cameraFilePath));
        // The camera app writes the full image to this file, so the result is read back by path
        // through getImagePath.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureFileUri);
        activity.startActivityForResult(cameraIntent, REQUEST_CAPTURE);
    }

    public void pickImage(Activity activity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    public String getImagePath() {
        return cameraFilePath;
    }

    public String getPathFromUri(Activity activity, Uri imgUri) {

        String imagePath = null;
        //尝试通过读取媒体资料库来解析uri获得图片路径
        String[] proj = {MediaStore.Images.ImageColumns.DATA};
        // The Uri is first resolved through the media DATA column. A missing row or a null or
        // "null" value shows a toast and leaves the result null.
        Cursor cursor = activity.getContentResolver().query(imgUri, proj, null,
                null, null);
        if (cursor != null) {
            String result = cursor.moveToFirst()
                    ? cursor.getString(cursor.getColumnIndex(proj[0])) : null;
            cursor.close();
            if (result == null || result.equals("null")) {
                Toast.makeText(activity, "浏览不了该图片", Toast.LENGTH_SHORT)
                        .show();
            } else {
                imagePath = result;
            }

        } else {
            //尝试用 文件路径 解析图片路径
            File file = new File(imgUri.getPath());
            // With no cursor, the Uri path is treated as a file path and accepted only if that
            // file exists.
            if (!file.exists()) {
                Toast.makeText(activity, "浏览不了该图片", Toast.LENGTH_SHORT)
                        .show();
            } else {
                imagePath = file.getAbsolutePath();
            }
        }
        return imagePath;
    }

}
