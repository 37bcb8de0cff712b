/*
 * Application subclass that sets up process-wide state. It installs MultiDex in attachBaseContext,
 * then on create initializes AppContextHolder and the crash handler, registers an activity
 * lifecycle tracker and stores a static context. The tracker keeps AppContextHolder in step with
 * lifecycle events: it records each created activity, removes it on destroy, and keeps a counter
 * of started minus stopped activities.
 */
package com.hc.flzx_v02.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import java.io.File;

public class App extends Application {

  private static final String TAG = "JPush";
  private static Context appContext;

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    Log.d(TAG, "进程创建权限 2= " + System.currentTimeMillis());
    Log.d(TAG, "[ExampleApplication] onCreate");
    // 在attachBaseContext()中初始化MultiDex
    MultiDex.install(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Must run before the tracker is registered, because every lifecycle callback reads
    // AppContextHolder.peekInstance().
    AppContextHolder.init(this);
    CrashHandler.getInstance().init(this);
    registerActivityLifecycleCallbacks(new ActivityTracker());
    // Set last, so getContext returns null until onCreate has reached this line.
    appContext = this;
  }

  private void ensureCacheDirectory() {
    // Needs CacheDirectory.init to have run first; while cacheDir is still null, new File(null)
    // throws NullPointerException.
    File cacheDirectory = new File(CacheDirectory.cacheDir);
    if (cacheDirectory.exists()) {
      // A plain file at the cache path is deleted and replaced with a directory of the same name.
      if (cacheDirectory.isFile()) {
        cacheDirectory.delete();
        cacheDirectory.mkdir();
      }
    } else {
      cacheDirectory.mkdir();
    }
  }

  public static Context getContext() {
    return appContext;
  }

  /**
   * Inner class, so it is bound to this Application instance; all shared state lives in
   * AppContextHolder.
   */
  private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
      AppContextHolder.peekInstance().setActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
      // Paired with the decrement in onActivityStopped, so state counts started activities that
      // have not stopped; zero means none is in the started state.
      ++AppContextHolder.peekInstance().state;
    }

    @Override
    public void onActivityResumed(Activity activity) {
      System.out.println("app ---onActivityResumed-------" + activity.getComponentName().getClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
      --AppContextHolder.peekInstance().state;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
      if (AppContextHolder.peekInstance().state == 0) {

      }
      // Drops the destroyed activity from the holder, so CrashHandler finishes only activities
      // that are still alive.
      AppContextHolder.peekInstance().removeActivity(activity);
    }
  }
}
