/*
 * A singleton that replaces the default uncaught exception handler. On a crash it appends a report
 * to an in-memory buffer and a log file, posts the report to the server, shows a floating hint
 * from a helper thread while the crashing thread waits, then finishes the tracked activities and
 * exits the process. init must run before any crash, since it sets the context, files, HTTP client
 * and hint view. The previous default handler is kept and is called only when logging fails or the
 * wait is interrupted.
 */
package com.hc.flzx_v02.global;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.f.ApiUrls;
import com.hc.flzx_v02.protocol.FloatingDialog;
import com.hc.flzx_v02.protocol.UrlBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CrashHandler INSTANCE = new CrashHandler();
    private Context context;
    private File logDir;
    private File logFile;
    /**
     * Holds every report built in this process; writeLog appends to it, and both the file write
     * and the upload use its whole contents.
     */
    private StringBuilder logBuilder = new StringBuilder();
    /**
     * The handler that was installed before init; failures are passed on to it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private View hintView;
    /**
     * Controls writing to the file; when false, reports still go into logBuilder and are uploaded.
     */
    private boolean logFileCreated = false;
    private OkHttpClient httpClient;
    private String errorMessage;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // If external cache is unavailable, getExternalCacheDir returns null and File then treats
        // "Exception" as a relative path.
        logDir = new File(context.getExternalCacheDir(), "Exception");
        logFile = new File(logDir, "error.txt");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        // An existing file is reused and appended to; if creating it throws, the flag stays false
        // and writeLog skips the file.
        logFileCreated = logFile.exists();
        if (!logFileCreated) {
            try {
                logFileCreated = logFile.createNewFile();
            } catch (IOException e) {
                logFileCreated = false;
                e.printStackTrace();
            }
        }

        // The current default is saved before this handler replaces it, so it can still be
        // delegated to.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        httpClient = new OkHttpClient();

        // Inflated in advance so no layout work happens at crash time; the cast assumes the
        // layout's first child is a TextView.
        hintView = View.inflate(context, R.layout.error_hint_layout, null);
        TextView textView = (TextView) ((ViewGroup) hintView).getChildAt(0);
        textView.setText("抱歉,程序出错\n即将重新启动");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is built first so the upload reads the complete text; the next call blocks about
        // 4.3 seconds, and exitApp runs last.
        writeLog(thread, ex);
        uploadAndShowHint(thread);
        exitApp();
    }

    private void exitApp() {
        // Finishes each activity the holder still tracks; System.exit then ends the process
        // whether or not the upload has completed.
        for (Activity activity : AppContextHolder.peekInstance().getActivities()) {
            activity.finish();
        }
        System.exit(0);
    }

    private void uploadAndShowHint(final Thread thread) {
        // A fresh thread is used because the crashing thread may be the main thread, which can no
        // longer run its message loop.
        new Thread() {
            @Override
            public void run() {
                String logContent = logBuilder.toString();
                // The whole report goes in a single form field named exception.
                FormBody body = new FormBody.Builder().add("exception", logContent).build();
                // The address is SERVER_ROOT, a slash, then the path as built by UrlBuilder.
                Request request = new Request.Builder()
                        .post(body).url(ApiUrls.SERVER_ROOT + '/' + UrlBuilder.build("exception/add/user/post/,/"))
                        .build();
                // Sent asynchronously and the callbacks ignore the outcome, so the report arrives
                // only if the request completes before the process exits.
                CrashHandler.this.httpClient.newCall(request)
                        .enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {

                            }
                        });
                // The dialog needs a Looper on this thread; Looper.loop then blocks, and the
                // thread ends only when the process exits.
                Looper.prepare();
                // The hint lasts 3800 ms, while the crashing thread sleeps 4300 ms, which leaves
                // 500 ms after the hint before exit.
                FloatingDialog dialog = new FloatingDialog.Builder(context, 20)
                        .setBackgroundColor(Color.parseColor("#661f1f1f"))
                        .setTouchToggle(false)
                        .setContentView(hintView)
                        .setDuration(3800)
                        .build();
                dialog.showToast();
                Looper.loop();
            }
        }.start();
        try {
            // Keeps the crashing thread alive while the hint shows and the upload runs.
            Thread.sleep(4300);
        } catch (InterruptedException e) {
            // An interrupt passes the InterruptedException, not the original crash, to the
            // previous handler; exitApp still runs afterwards.
            defaultHandler.uncaughtException(thread, e);
            e.printStackTrace();
        }
    }

    private void writeLog(Thread thread, Throwable ex) {
        BufferedWriter writer = null;
        try {
            // Opens the file in append mode, so earlier content in error.txt is kept.
            if (logFileCreated) {
                writer = new BufferedWriter(new FileWriter(logFile, true));
            }
            PackageManager packageManager = context.getPackageManager();

            logBuilder.append("\n----------------------------------------------------------------------------------------\n");
            PackageInfo packageInfo = null;
            // Can throw NameNotFoundException, which is caught below and handed to the previous
            // handler.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // Header line: a date-only yyyy-MM-dd stamp, package name, version name, version code
            // and user id, separated by <---->.
            logBuilder.append(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())) + "<---->" +
                    "包名::" + packageInfo.packageName + "<---->" +
                    "版本名::" + packageInfo.versionName + "<---->" +
                    "版本号::" + packageInfo.versionCode + "<---->" +
                    "用户id::" + AppContextHolder.peekInstance().getUser().getUserId() + "\n");

            logBuilder.append(ex.toString() + "\n");
            // Each stack frame goes on its own line as a tab followed by "at" and the frame.
            for (StackTraceElement stackTraceElement : ex.getStackTrace()) {
                logBuilder.append("\n\tat " + stackTraceElement);
            }
            logBuilder.append("\n");
            // getSuppressed exists only from API 19 (KITKAT); only the messages of suppressed
            // throwables are added, without their stack traces.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                for (Throwable throwable : ex.getSuppressed()) {
                    logBuilder.append("\tat " + throwable.getMessage());
                }
            }
            if (writer != null) {
                // Writes the whole buffer, including any earlier reports built in this process.
                writer.write(logBuilder.toString());
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Hands the original crash to the previous handler; uncaughtException then carries on
            // with the upload and exit.
            defaultHandler.uncaughtException(thread, ex);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            defaultHandler.uncaughtException(thread, ex);
        } finally {
            // Runs even after the close above; closing an already closed BufferedWriter has no
            // effect.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
