/*
 * Launch screen that prepares shared state and then opens the main screen. In onCreate it restores
 * the saved user into AppContextHolder, starts the chat login and sets up the X5 web core, unless
 * the task was only brought to the front. Each onResume posts a 500ms delayed task that registers
 * the speech SDK and checks permissions. With permissions, or after the permission dialog answers,
 * it opens the activity named by the MAIN_ACTIVITY meta-data and finishes. onPause cancels the
 * pending task.
 */
package com.hc.flzx_v02.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.protocol.AppUtils;
import com.hc.flzx_v02.protocol.UserSessionStore;
import com.hc.library.base.BaseActivity;
import com.hc.library.permission.PermissionHelper;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.smtt.sdk.QbSdk;

/**
 * 闪屏页（用来初始化限定信息）
 */

public class SplashActivity extends BaseActivity {
	private static final String TAG = "SplashActivity";
	/**
	 * 在AndroidManifest.xml中找到MAIN_ACTIVITY对应的值，并将类名赋给mainActivityClassName变量
	 */
	private static final String MAIN_ACTIVITY_KEY = "MAIN_ACTIVITY";
	/**
	 * Static, so the meta-data lookup happens at most once per process once it succeeds.
	 */
	private static String mainActivityClassName;
	private final Handler handler = new Handler();

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 应用已在运行、只是被带到前台时直接结束
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// Finishing inside onCreate skips onResume, so no delayed launch is posted for this
			// instance.
			finish();
		} else {
			// Index 0 holds the logged-in flag and index 1 the user as a JSON string.
			Object[] userState = UserSessionStore.getUserState(this);
			//存起来的用户信息不是已退出状态
			if ((boolean) userState[0] && userState[1] != null) {
				Gson gson = new Gson();
				AppContextHolder.peekInstance().setUser(gson.fromJson((String) userState[1], User.class));
			} else {
				// No saved user, or a logged-out one, leaves the app without a user.
				AppContextHolder.peekInstance().setUser(null);
			}
			AppContextHolder.peekInstance().loginChat();
			//setDownloadWithoutWifi是方法用来配置是否使用wifi以外的网络进行下载。true表示任何网络环境都进行下载，false表示在wifi环境下才会进行下载。
			QbSdk.setDownloadWithoutWifi(true);
			if (!QbSdk.canLoadX5(this)) {
				// Reset runs before initX5Environment when the X5 core cannot be loaded.
				QbSdk.reset(this);
			}
			QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
				@Override
				public void onCoreInitFinished() {
					Log.i(TAG, "初始化 代码完成拉");
				}

				/**
				 * 这个是通过加载TX动态dex和so文件之后的回调
				 * @param isX5 这里只返回是否使用的腾讯内核
				 * */
				@Override
				public void onViewInitFinished(boolean isX5) {
					Log.i(TAG, "初始化View 完成拉" + isX5);
				}
			});
		}
	}

	@Override protected void onResume() {
		// Each resume posts the task again; onPause removes it, so at most one is pending.
		super.onResume();
		// 稍微延时启动主Activity；离开页面时在onPause中取消
		handler.postDelayed(new Runnable() {
			@Override public void run() {
				// 将应用通过SDK注册到科大讯飞
				SpeechUtility.createUtility(getApplicationContext(), "appid=" + "YOUR_IFLYTEK_APP_ID");
				// 权限检查
				String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
				System.out.println("检查权限之时 = " + System.currentTimeMillis());
				// True only when all three permissions are granted.
				boolean persion = PermissionHelper.hasPermissions(SplashActivity.this, permissions);
				if (persion) {
					// 请求位置信息
					AppContextHolder.peekInstance().requestLocationOnce();
					// 进入主界面
					launchMainActivity();
					finish();
				} else {
					System.out.println("准备权限弹框 = " + System.currentTimeMillis());
					// The answer arrives in onRequestPermissionsResult, which opens the main
					// screen whether or not access was granted.
					PermissionHelper.requestPermissions(SplashActivity.this, "需要位置信息的权限", 666, permissions);
				}
			}
		}, 500);
	}

	@Override protected void onPause() {
		super.onPause();
		// Leaving within 500ms cancels the launch; coming back posts it again.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 启动主界面
	 */
	private void launchMainActivity() {
		if (mainActivityClassName == null) {
			try {
				// Reads the meta-data declared on this activity itself.
				mainActivityClassName = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData.getString(MAIN_ACTIVITY_KEY);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// When no name is found, only an error is logged; callers still finish this activity.
		if (mainActivityClassName == null) {
			Log.e(TAG, "请设置meta-data中\"MAIN_ACTIVITY\"的值");
		} else {
			try {
				// Loaded by name through the app class loader, so the meta-data value must be the
				// fully qualified class name.
				Class<?> mainActivityClass = getApplication().getClassLoader().loadClass(mainActivityClassName);
				Intent intent = new Intent(this, mainActivityClass);
				startActivity(intent);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				Log.e(TAG, e.toString());
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Results follow the requested order, so index 0 is coarse location; location is requested
		// only when it was granted.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			AppContextHolder.peekInstance().requestLocationOnce();
		}
		launchMainActivity();
		finish();
	}

	/**
	 * 进入功能引导页
	 */
	private void startGuideActivity() {
		// Opens GuideActivity through AppUtils.startActivity with no extra data.
		AppUtils.startActivity(this, GuideActivity.class, null);
	}
}
