/*
 * Shows a chat image clipped into a left- or right-facing nine-patch bubble. setImageUrl first
 * shows a "loading" placeholder. It then looks for the finished bubble thumbnail in the shared
 * BitmapCache, then in a PNG file under PathUtil's image path named from the URL plus direction.
 * Only after both miss does it load the source through Picasso on an AsyncTask.
 * createBubbleThumbnail scales the source, masks it with the bubble, writes it to disk and puts it
 * in the memory cache, so later requests stop at an earlier tier. The view tag holds the URL being
 * loaded, so results for an older URL are dropped; clicking opens PhotoScanActivity with the
 * current URL.
 */
package com.hc.flzx_v02.im.weight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.im.PhotoScanActivity;
import com.hc.flzx_v02.im.b.BitmapCache;
import com.hc.flzx_v02.im.b.KeyGenerator;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 聊天气泡样式的图片展示
 */

public class MergeImageView extends AppCompatImageView {

    private Context context;
    private ClickPreviewListener clickListener;

    /**
     * The last URL requested. It is set to null on empty input or on a failed load, so a later
     * call with the same URL is not short-circuited by the equality check in setImageUrl.
     */
    private String imageUrl = "";
    /**
     * The disk cache file for the current URL and direction; its name is compared with the new key
     * to skip repeated work.
     */
    private File imageFile;

    /**
     * direction and isRight are kept in step by setMsgDerection. direction feeds the cache key and
     * the bubble shape; isRight picks which placeholder keys are used.
     */
    private String direction = right;
    private boolean isRight = true;

    /**
     * Static bubble patches decoded once and shared by every instance; the static
     * createBubbleThumbnail depends on them, so an instance must have been constructed first.
     */
    private static NinePatch leftPatch;
    private static NinePatch rightPatch;

    private static Bitmap leftBitmap;
    private static Bitmap rightBitmap;
    private static PathUtil pathUtil;
    private float density;
    /**
     * The placeholder size, recomputed from density on every loadStateBitmap call.
     */
    private static int imageWidth;
    private static int imageHeight;

    /**
     * Bounds for loaded thumbnails; they are static but overwritten by each init from that
     * instance's density.
     */
    private static float maxWidth;
    private static float maxHeight;

    private ImageLoadCallback callback;


    public MergeImageView(Context context) {
        super(context);
        init(context);
    }

    public MergeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public static final String left = "left";
    public static final String right = "right";

    private void init(Context context) {
        this.context = context;
        // PathUtil is set up once for all instances, with "flzx" as its directory name.
        if (pathUtil == null) {
            pathUtil = PathUtil.getInstance();
            pathUtil.initDirs(null, "flzx", context);
        }
        if (leftBitmap == null) {
            leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.content_left_bg);
            leftPatch = new NinePatch(leftBitmap,
                    leftBitmap.getNinePatchChunk(), null);
        }
        if (rightBitmap == null) {
            rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.content_right_bg);
            rightPatch = new NinePatch(rightBitmap,
                    rightBitmap.getNinePatchChunk(), null);
        }

        // For example, density 2 gives maxWidth 200 px and maxHeight 240 px.
        density = getResources().getDisplayMetrics().density;
        maxWidth = 100 * density;
        maxHeight = 1.2f * maxWidth;

        //提前加载内存数据
        loadStateBitmap(stateFail);
        loadStateBitmap(stateLoading);
        // isRight is flipped so both the left and right placeholders get warmed, then restored to
        // the default right side.
        isRight = false;
        loadStateBitmap(stateFail);
        loadStateBitmap(stateLoading);
        isRight = true;

        // The listener starts with an empty URL until setImageUrl supplies one.
        clickListener = new ClickPreviewListener(getContext(), "");
        setOnClickListener(clickListener);
    }


    /**
     * Returns the bubble placeholder for the loading or fail state, and null for stateSuccess. It
     * tries the memory cache, then a file named by the key, then builds the placeholder from the
     * drawable. With density 2 it is 130 x 156 px.
     */
    private Bitmap loadStateBitmap(@LoadState String state) {
        int loadingRes = R.mipmap.chat_image_state_loading;
        imageWidth = (int) (65 * density);
        imageHeight = (int) (1.2f * imageWidth);
        Bitmap cacheBitmap = null;
        if (stateSuccess.equals(state)) {
            cacheBitmap = null;
        } else {
            boolean isLoading = stateLoading.equals(state);
            if (!isRight) {
                String key = isLoading ? loadingIconLeftKey : failIconLeftKey;
                cacheBitmap = BitmapCache.getInstance().get(key);
                if (cacheBitmap == null) {
                    File fileCache = new File(pathUtil.getImagePath(), key);
                    if (fileCache.exists() && fileCache.isFile()) {
                        try {
                            cacheBitmap = decodeStreamAndClose(new FileInputStream(fileCache));
                            BitmapCache.getInstance().put(key, cacheBitmap);
                        } catch (FileNotFoundException e) {
                            fileCache.delete();
                            e.printStackTrace();
                        }
                    }
                    // This covers both a missing file and a file that decoded to null.
                    if (cacheBitmap == null) {
                        Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(), isLoading ? R.mipmap.chat_image_state_loading : R.mipmap.chat_image_state_fail);
                        // createBubbleThumbnail also writes fileCache and caches the result under
                        // the file name, which here equals the key.
                        cacheBitmap = createBubbleThumbnail(sourceBitmap, left, imageWidth,
                                imageHeight, fileCache);
                    }
                }
            } else {
                String key = isLoading ? loadingIconRightKey : failIconRightKey;
                cacheBitmap = BitmapCache.getInstance().get(key);
                if (cacheBitmap == null) {
                    File fileCache = new File(pathUtil.getImagePath(), key);
                    if (fileCache.exists() && fileCache.isFile()) {
                        try {
                            cacheBitmap = decodeStreamAndClose(new FileInputStream(fileCache));
                            BitmapCache.getInstance().put(key, cacheBitmap);
                        } catch (FileNotFoundException e) {
                            fileCache.delete();
                            e.printStackTrace();
                        }
                    }
                    if (cacheBitmap == null) {
                        Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(),
                                isLoading ? loadingRes : R.mipmap.chat_image_state_fail);
                        cacheBitmap = createBubbleThumbnail(sourceBitmap, right, imageWidth,
                                imageHeight, fileCache);
                    }
                }
            }
        }
        return cacheBitmap;
    }

    /**
     * The stream is closed in finally whether decoding succeeds or throws; BitmapFactory returns
     * null for data it cannot decode.
     */
    private static Bitmap decodeStreamAndClose(FileInputStream input) {
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These keys double as file names in the image directory and as memory cache keys.
     */
    private static String failIconLeftKey = "im_state_fail_icon_left";
    private static String failIconRightKey = "im_state_fail_icon_right";
    private static String loadingIconLeftKey = "im_state_loading_icon_left";
    private static String loadingIconRightKey = "im_state_loading_icon_right";
    @StringDef({stateSuccess, stateLoading, stateFail})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadState{}
    public static final String stateSuccess = "im_success";
    public static final String stateLoading = "im_loading";
    public static final String stateFail = "im_fail";

    /**
     * 设置聊天信息的方向
     */
    public void setMsgDerection(@Direction String direction) {
        this.direction = direction;
        // Any value other than "left" is treated as right.
        if (this.direction.equals(left)) {
            isRight = false;
        } else {
            isRight = true;
        }
    }

    @StringDef({left, right})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction{}

    /**
     * 设置图片
     */
    public void setImageUrl(String imageUrl) {
        // Clearing the tag makes any in-flight task discard its result; the fail bubble is shown
        // instead.
        if (TextUtils.isEmpty(imageUrl)) {
            setTag(null);
            this.imageUrl = null;
            imageFile = null;
            setImageBitmap(getLoadFailBitmap());
            return;
        }
        // Repeating the current URL reports success at once without reloading.
        if (imageUrl.equals(this.imageUrl)) {
            if (callback != null) callback.onLoadSuccess(this.imageUrl);
            return;
        }
        // The tag is set before any asynchronous work, because deliverResult compares against it.
        setTag(imageUrl);
        Bitmap cacheBitmap = BitmapCache.getInstance().get(isRight ? loadingIconRightKey : loadingIconLeftKey);
        setImageBitmap(cacheBitmap == null ? loadStateBitmap(stateLoading) : cacheBitmap);
        this.imageUrl = imageUrl;

        clickListener.setUrl(this.imageUrl);
        // The key mixes URL and direction, so the same image shown in left and right bubbles is
        // cached as two separate files.
        String key = KeyGenerator.generate(this.imageUrl + direction) + ".png";
        // Returns early when the current disk file already has this key's name.
        if (imageFile != null && key.equals(imageFile.getName()))
            return;
        Bitmap bitmap = BitmapCache.getInstance().get(key);
        if (bitmap != null) {
            setImageBitmap(bitmap);
            if (callback != null) callback.onLoadSuccess(this.imageUrl);
            return;
        }
        // imageFile is assigned before the task starts, so the early-return name check above can
        // match it.
        imageFile = new File(pathUtil.getImagePath(), key);
        if (imageFile.exists() && imageFile.isFile()) {
            Bitmap decodeFile = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            if (decodeFile != null) {
                if (callback != null) callback.onLoadSuccess(this.imageUrl);
                BitmapCache.getInstance().put(key, decodeFile);
                setMeasuredDimension(decodeFile.getWidth(), decodeFile.getHeight());
                setImageBitmap(decodeFile);
                return;
            }
            // An undecodable file is deleted so the background task can rebuild it.
            imageFile.delete();
        }

        // These are final copies for the background thread, so later changes to the fields do not
        // alter this task.
        final File targetFile = imageFile;
        final String targetDirection = direction;
        new AsyncTask<String, Void, Object[]>() {
            @Override
            protected Object[] doInBackground(String... params) {
                Object[] result;
                try {
                    Bitmap source;
                    // Values starting with "http" load over the network, and anything else loads
                    // as a local file path. Picasso's get() blocks, which is acceptable here only
                    // because this runs off the main thread. RGB_565 uses two bytes per pixel.
                    if (params[0].startsWith("http")) {
                        source = Picasso.with(context).load(params[0]).config(Bitmap.Config.RGB_565).get();
                    } else {
                        source = Picasso.with(context).load(new File(params[0])).config(Bitmap.Config.RGB_565).get();
                    }
                    Bitmap bitmap = createBubbleThumbnail(source,
                            targetDirection, maxWidth, maxHeight, targetFile);
                    result = new Object[]{
                            params[0],
                            bitmap
                    };
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException yields a null bitmap, which deliverResult treats as failure.
                    result = new Object[]{params[0], null};
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object[] objects) {
                // Runs on the main thread, so the view can be updated here.
                deliverResult(objects);
            }

            protected void deliverResult(Object[] result) {
                String tag = (String) result[0];
                // Drops the result if the view has since been bound to a different URL or cleared.
                if (!tag.equals(getTag())) {
                    return;
                }
                Bitmap bitmap = (Bitmap) result[1];
                if (bitmap == null) {
                    // Resetting both fields lets the same URL be retried on the next setImageUrl
                    // call.
                    MergeImageView.this.imageUrl = null;
                    imageFile = null;
                    if (callback != null) callback.onLoadFailure(tag);
                } else {
                    if (callback != null) callback.onLoadSuccess(tag);
                }
                if (bitmap == null) {
                    bitmap = getLoadFailBitmap();
                }
                if (bitmap != null) setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
                setImageBitmap(bitmap);
            }
        }.execute(this.imageUrl);
    }

    /**
     * Checks the memory cache for the side given by isRight; on a miss, loadStateBitmap rebuilds
     * the fail bubble for that side.
     */
    private Bitmap getLoadFailBitmap() {
        Bitmap failbitmap;
        if (!isRight) {
            failbitmap = BitmapCache.getInstance().get(failIconLeftKey);
            if (failbitmap == null) {
                failbitmap = loadStateBitmap(stateFail);
            }
        } else {
            failbitmap = BitmapCache.getInstance().get(failIconRightKey);
            if (failbitmap == null) {
                failbitmap = loadStateBitmap(stateFail);
            }
        }
        return failbitmap;
    }

    /**
     * 传递图片加载成功或失败的结果
     *
     * @param callback 回调
     */
    public void setOnImageLoadStateCallback(ImageLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取对话框样式的缩略图
     *
     * @param bitmap    原始图片
     * @param direction 聊天信息展示的方向
     * @return 缩略图
     */
    @NonNull
    private static Bitmap createBubbleThumbnail(Bitmap bitmap, @Direction String direction,
                                                float maxWidth, float maxHeight, File saveFile) {
        // Returns null when the source is null. Only the longer side is checked against its bound,
        // and images are never enlarged. For example, 800 x 600 with maxWidth 200 scales by 0.25
        // to 200 x 150, while 600 x 1200 with maxHeight 240 scales by 0.2 to 120 x 240.
        Bitmap result = null;
        if (bitmap != null) {
            int w, h;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scale = 1.0f;

            if (width >= height) {
                if (width > maxWidth) {
                    scale = maxWidth / width;
                }
            } else {
                if (height > maxHeight) {
                    scale = maxHeight / height;
                }
            }
            w = (int) (width * scale);
            h = (int) (height * scale);
            // The target keeps the source aspect ratio, so extractThumbnail effectively just
            // scales.
            Bitmap thumbnailBitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h);

            Paint paint = new Paint();
            // SRC_IN keeps thumbnail pixels only where the bubble is already opaque, so the image
            // takes the bubble's shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);

            Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Rect rf = new Rect(0, 0, w, h);
            if (direction.equals(left)) {
                // The bubble must be drawn first, since it acts as the mask for the following
                // draw.
                leftPatch.draw(canvas, rf);
            } else {
                rightPatch.draw(canvas, rf);
            }
            canvas.drawBitmap(thumbnailBitmap, rf, rf, paint);
            thumbnailBitmap.recycle();
            saveBitmap(output, saveFile.getAbsolutePath());
            // The cache key is the file name, matching the keys looked up in setImageUrl and
            // loadStateBitmap.
            BitmapCache.getInstance().put(saveFile.getName(), output);
            result = output;
        }
        return result;
    }

    /**
     * Writes PNG so the transparent bubble edges survive; the quality argument does not affect
     * PNG. It returns false on an IOException.
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        boolean result;
        FileOutputStream fileOutput = null;
        try {
            fileOutput = new FileOutputStream(
                    new File(filePath));
            bitmap.compress(
                    Bitmap.CompressFormat.PNG, 100,
                    fileOutput);
            fileOutput.flush();
            fileOutput.close();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * onLoadSuccess is also called synchronously for cache hits and for a repeated URL, not only
     * after a background load.
     */
    public interface ImageLoadCallback {
        void onLoadSuccess(String url);

        void onLoadFailure(String url);
    }

    /**
     * Opens PhotoScanActivity with the last URL given to setUrl as the "iconUrl" extra.
     */
    public static class ClickPreviewListener implements View.OnClickListener {

        private Context context;
        private String url;

        public ClickPreviewListener(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            Intent it = new Intent(context, PhotoScanActivity.class);
            Log.i("devtag", MergeImageView.class.getSimpleName() + "--->" + url);
            it.putExtra("iconUrl", url);
            context.startActivity(it);
        }
    }
}
