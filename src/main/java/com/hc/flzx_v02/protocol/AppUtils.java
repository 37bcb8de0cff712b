/*
 * Static Android helpers that read screen, status bar and navigation bar sizes from resources and
 * display metrics, convert between dp, sp and pixels, pack values into a Bundle and start
 * activities with it, grab a video frame, format times and relative "time ago" text, query task
 * and lock state, and mask an 11-digit phone number. The methods keep no shared state. The only
 * internal calls are getTimeAgo building on formatTime, and pxToDp building on getDensity.
 */
package com.hc.flzx_v02.protocol;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: android相关工具类
 */
public class AppUtils {
    /**
     * 获取底部虚拟按键的高度
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // The dimen is looked up by name in the platform's "android" package. If it is not defined
        // there, the id is 0 and getDimensionPixelSize throws Resources.NotFoundException instead
        // of returning 0.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Navi height:" + height);

        return height;
    }

    /**
     * 获取状态栏高度
     *
     * @return 返回状态栏高度的像素值。
     */
    public static int getStatusBarHeight(Context context) {
        // Uses the same by-name platform lookup as getNavigationBarHeight, so a missing dimen
        // throws the same NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 获取屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕密度
     *
     * @return
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 创建Bundle对象,用于给intent携带数据
     *
     * @param keys   键的集合
     * @param values 值的集合
     */
    public static Bundle createBundle(String[] keys, Object... values) {
        // Keys and values are paired by index, so both arrays must be the same length; a mismatch
        // throws before anything is stored.
        if (keys.length != values.length) {
            //二者的数量不符
            throw new UnsupportedOperationException("keys的数量应该和values的数量相同...");
        }
        Bundle b = new Bundle();
        Object obj = null;
        for (int i = 0, len = keys.length; i < len; i++) {
            obj = values[i];
            // The order of the checks matters. String, Integer, int[] and String[] are all
            // Serializable, so testing them first stores them with their typed put methods instead
            // of putSerializable. A null value matches no branch and throws, as does any value
            // that is neither Parcelable nor Serializable. Example: keys {"id", "name"} with
            // values 5, "a" store putInt("id", 5) and putString("name", "a"), while a Long falls
            // through to putSerializable.
            if (obj instanceof String) {
                b.putString(keys[i], (String) obj);
            } else if (obj instanceof Integer) {
                b.putInt(keys[i], (Integer) obj);
            } else if (obj instanceof Boolean) {
                b.putBoolean(keys[i], (Boolean) obj);

            } else if (obj instanceof int[]) {
                b.putIntArray(keys[i], (int[]) obj);
            } else if (obj instanceof String[]) {
                b.putStringArray(keys[i], (String[]) obj);
            } else if (obj instanceof Uri) {
                b.putParcelable(keys[i], (Uri) obj);
            } else if (obj instanceof Parcelable) {
                b.putParcelable(keys[i], (Parcelable) obj);
            } else if (obj instanceof Serializable) {
                b.putSerializable(keys[i], (Serializable) obj);
            } else {
                throw new UnsupportedOperationException("该数据类型不符合传递或者还未添加支持");
            }
        }
        return b;
    }

    /**
     * 获取Intent携带的数据
     *
     * @param activity
     * @return
     */
    public static Bundle getIntentExtras(Activity activity) {
        Intent intent = activity.getIntent();
        Bundle extras = intent.getExtras();
        // A missing extras Bundle only triggers a long toast; null is still returned, so callers
        // must check for it.
        if (extras == null) {
            Toast.makeText(activity, "该intent没有携带任何参数...", Toast.LENGTH_LONG).show();
        }
        return extras;
    }

    /**
     * 开启Activity
     *
     * @param curActivity
     * @param targetActivityCls
     * @param extras
     */
    public static void startActivity(Activity curActivity, Class targetActivityCls, Bundle extras) {
        Intent i = new Intent(curActivity, targetActivityCls);
        if (extras != null) {
            i.putExtras(extras);
        }
        curActivity.startActivity(i);
    }

    /**
     * 开启Activity并且获取结果
     *
     * @param curActivity       当前的Activity
     * @param targetActivityCls 目标的Activity的Class
     * @param extras            携带的数据包
     * @param requestCode       请求码
     */
    public static void startActivityForResult(Activity curActivity, Class targetActivityCls, Bundle extras,
                                              int requestCode) {
        Intent i = new Intent(curActivity, targetActivityCls);
        if (extras != null) {
            i.putExtras(extras);
        }
        // The result comes back to curActivity's onActivityResult with this requestCode.
        curActivity.startActivityForResult(i, requestCode);
    }

    /**
     * 开启Activity
     *
     * @param activity
     * @param intent
     */
    public static void launchIntent(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * 获取视频帧
     *
     * @param filePath 文件的路径
     */
    public static Bitmap getVideoFrame(String filePath) {
        // If setDataSource rejects the path, the exception propagates, but the finally block still
        // releases the retriever. getFrameAtTime with no argument lets the retriever choose the
        // frame and can return null. The date and MIME type metadata are only printed to standard
        // output.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bm;
        try {
            media.setDataSource(filePath);
            bm = media.getFrameAtTime();

            System.out.println(media
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE));
            System.out.println(media
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
        } finally {
            // release() declares IOException from Android 10 on
            try {
                media.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return bm;
    }


    /**
     * 获取视频帧
     *
     * @param context
     * @param uri     视频的资源uri
     */
    public static Bitmap getVideoFrame(Context context, Uri uri) {
        // Follows the same flow as the path version, but the source is opened from the Uri through
        // the given Context.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bm;
        try {
            media.setDataSource(context, uri);
            bm = media.getFrameAtTime();
            System.out.println(media
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE));
            System.out.println(media
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
        } finally {
            // release() declares IOException from Android 10 on
            try {
                media.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }

        return bm;
    }


    /**
     * @param pattern 日期格式
     * @param millis  日期的毫秒值
     * @return
     */
    public static String formatTime(String pattern, long millis) {
        // Any zero or negative millis means "now", and getTimeAgo relies on this by passing -1.
        // The pattern uses the default locale and time zone, and a new SimpleDateFormat is built
        // on each call.
        if (millis <= 0) {
            millis = System.currentTimeMillis();
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(millis));
    }

    /**
     * 获取格式化的时间
     *
     * @param millis 日期的毫秒值
     */
    public static String getTimeAgo(final String pattern, long millis) {
        int years, months, days, hours, minutes;
        // Both times are formatted with the same pattern and split on '-'. The pattern must
        // therefore yield at least five numeric fields in the order year, month, day, hour,
        // minute, such as "yyyy-MM-dd-HH-mm"; otherwise parseInt or the array index throws.
        String current = formatTime(pattern, -1);//获取当前的时间
        String datas = formatTime(pattern, millis);

        String[] currents = current.split("-");
        String[] datass = datas.split("-");

        // The first field whose values differ decides the text, checked from year down to minute,
        // and each difference is taken between field values, not elapsed time. Example: equal year
        // and month with day fields 3 apart gives "3天前". Equal fields up to the hour with minutes
        // 45 apart give "45分钟前".
        years = Integer.parseInt(currents[0]) - Integer.parseInt(datass[0]);
        if (years != 0) {
            return years + "年前";
        }
        months = Integer.parseInt(currents[1]) - Integer.parseInt(datass[1]);
        if (months != 0) {
            return months + "个月前";
        }
        days = Integer.parseInt(currents[2]) - Integer.parseInt(datass[2]);
        if (days != 0) {
            // Only gaps over 7 days become weeks, using integer division. So 8 to 13 days all read
            // "1周前", and exactly 7 stays "7天前".
            if (days > 7) {
                days = days / 7;
                return days + "周前";
            }
            return days + "天前";
        }
        hours = Integer.parseInt(currents[3]) - Integer.parseInt(datass[3]);
        if (hours != 0) {
            return hours + "小时前";
        }
        minutes = Integer.parseInt(currents[4]) - Integer.parseInt(datass[4]);
        if (minutes != 0) {
            // Any minute gap under 30 is reported as "just published", as is the same minute.
            if (minutes < 30) {
                return "刚刚发布";
            }
            return minutes + "分钟前";
        }
        return "刚刚发布";
    }

    /**
     * 获取时间的am与pm
     *
     * @param millis 时间的毫秒值。
     */
    public static int getAmPm(long millis) {
        // Uses the default time zone; the result is Calendar.AM (0) or Calendar.PM (1).
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.AM_PM);
    }

    /**
     * 获取手机屏幕的方向
     *
     * @return {Surface.ROTATION_0、 Surface. ROTATION _90、 Surface. ROTATION_180、 Surface. ROTATION_270}
     */
    public static int getDisplayRotation(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * Convenience function to turn dp into pixels
     *
     * @param dp
     * @return
     */
    public static int dpToPx(Context context, float dp) {
        // applyDimension returns a float, and the cast truncates toward zero. For example, 10dp at
        // density 2.75 is 27.5, which becomes 27.
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context
                        .getResources().getDisplayMetrics());
    }

    /**
     * Convenience function to turn sp into pixels
     *
     * @param context
     * @param sp
     * @return
     */
    public static int spToPx(Context context, float sp) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context
                        .getResources().getDisplayMetrics());
    }

    /**
     * Convenience function to turn pixels into dp
     *
     * @param context
     * @param px
     * @return
     */
    public static int pxToDp(Context context, float px) {
        final float scale = getDensity(context);
        // Adding 0.5 before the cast rounds non-negative input to the nearest whole dp. For
        // example, 45px at density 2.0 gives 22.5 + 0.5 = 23.
        return (int) (px / scale + 0.5);
    }

    /**
     * Convenience function to turn pixels into dip specific to a particular
     * complex type
     *
     * @param context
     * @param complexUnitType
     * @param px
     * @return
     */
    public static int toPixels(Context context, int complexUnitType, float px) {
        // The value is read in complexUnitType, a TypedValue.COMPLEX_UNIT_* constant, and
        // converted to pixels, truncated as in dpToPx.
        return (int) TypedValue.applyDimension(complexUnitType, px, context
                .getResources().getDisplayMetrics());
    }

    public static void tintDrawable(Drawable drawable, @ColorInt int color) {
        // The tint is applied to the drawable returned by DrawableCompat.wrap, which this method
        // does not return to the caller.
        DrawableCompat.setTint(DrawableCompat.wrap(drawable), color);
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        // View.setBackground exists only from API 16 (JELLY_BEAN); older releases fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 获取栈底的Activity，相对的是getTopActivity
     *
     * @return
     */
    public static ComponentName getBaseActivity(Context context) {
        ActivityManager myActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName basecn = null;
        // From API 23 (M), the first entry of getAppTasks, which lists only this app's tasks, is
        // used. Earlier releases read the single most recent task from getRunningTasks(1). In both
        // cases an empty list throws IndexOutOfBoundsException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6.0及以上版本
            List<ActivityManager.AppTask> appTaskList = myActivityManager.getAppTasks();
            basecn = appTaskList.get(0).getTaskInfo().baseActivity;
        } else {
            // Android 6.0以下版本
            List<ActivityManager.RunningTaskInfo> runningTaskList = myActivityManager.getRunningTasks(1);
            basecn = runningTaskList.get(0).baseActivity;
        }
        return basecn;
    }

    /**
     * 获取任务堆栈栈顶的Activity，相对的是getBaseActivity
     */
    public static ComponentName getTopActivity(Context context) {
        ActivityManager myActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName topcn = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6.0及以上版本
            List<ActivityManager.AppTask> appTaskList = myActivityManager.getAppTasks();
            topcn = appTaskList.get(0).getTaskInfo().topActivity;
        } else {
            // Android 6.0以下版本
            List<ActivityManager.RunningTaskInfo> runningTaskList = myActivityManager.getRunningTasks(1);
            topcn = runningTaskList.get(0).topActivity;
        }

        return topcn;
    }


    /**
     * 判断屏幕是否锁定
     *
     * @param context
     * @return
     */
    public static boolean isScreenLocked(Context context) {
        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean status;
        // PowerManager.isInteractive was added in API 20; earlier releases use isScreenOn.
        if (Build.VERSION.SDK_INT >= 20) {
            status = pm.isInteractive();
        } else {
            status = pm.isScreenOn();
        }
        // The screen counts as locked if the keyguard is restricting input or the device is not
        // interactive; either condition alone returns true.
        if (km.inKeyguardRestrictedInputMode() || status == false) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 格式化手机号，中间的数字用*代替，前三位与后三位保留
     *
     * @param phoneNumber
     * @return
     */
    public static String maskPhoneNumber(String phoneNumber) {
        String str = phoneNumber;
        // Null or empty input gives an empty string, not null.
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        } else {
            // find with the ^ anchor only requires the string to start with 11 digits, so longer
            // strings also match. Input that does not match is returned unchanged.
            Pattern pattern = Pattern.compile("^\\d{11}"); //固定为11位的手机号
            Matcher matcher = pattern.matcher(phoneNumber);
            if (matcher.find()) {
                // Every character between the first 3 and the last 3 becomes one '*'. An 11-digit
                // number shows 3 digits, 5 stars and 3 digits, and a 13-character match gets 7
                // stars.
                String temp = phoneNumber.substring(3, phoneNumber.length() - 3);
                int length = temp.length();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < length; i++) {
                    sb.append("*");
                }
                str = phoneNumber.substring(0, 3) + sb.toString() + phoneNumber.substring(phoneNumber.length() - 3);
            }
        }
        return str;
    }
}
