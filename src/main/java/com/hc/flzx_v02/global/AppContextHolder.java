/*
 * Holds one process-wide object with the app's shared state: the current user, a stack of live
 * activities, the latest automatic location and an optional manual one, chat login flags and a
 * lazily built HTTP client. init or getInstance builds it once and, at that point, starts the chat
 * SDK and registers a connection listener; peekInstance only reads it and returns null before
 * that. The position getters prefer the manual location, then the automatic one, and give 0 or
 * empty text when neither exists. requestLocationOnce fills the automatic location and announces
 * each finished attempt by broadcast. loginChat, uploadAddress and the relogin callback all read
 * the stored user, so setUser must come first.
 */
package com.hc.flzx_v02.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.activity.ForceReloginActivity;
import com.hc.flzx_v02.activity.LoginActivity;
import com.hc.flzx_v02.bean.LocationInfo;
import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.cache.CacheManager;
import com.hc.flzx_v02.f.ApiUrls;
import com.hc.flzx_v02.im.b.ChatManager;
import com.hc.flzx_v02.location.LocationService;
import com.hc.flzx_v02.protocol.FloatingDialog;
import com.hc.flzx_v02.protocol.JsonUtils;
import com.hc.flzx_v02.protocol.ToastUtil;
import com.hc.flzx_v02.protocol.UrlBuilder;
import com.hc.flzx_v02.protocol.UserSessionStore;
import com.hc.flzx_v02.rx.BaseSubscriber;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用的全局状态：当前用户、打开的 Activity、定位结果、聊天账号的登录状态和网络状态。
 * 由 App 在 onCreate 中初始化。
 */
public class AppContextHolder {
    private static final String TAG = "AppContextHolder";
    /**
     * 每次定位结束（成功或失败）时发出的广播
     */
    public static final String ACTION_LOCATION_FINISHED = "finish_location_action";
    /**
     * 聊天登录失败后的重试次数
     */
    private static final int CHAT_LOGIN_RETRIES = 3;
    /**
     * BadgeUtils 在缓存中保存未读数用的键
     */
    private static final String KEY_RED_DOT_COUNT = "redDotCount";
    private static final String LOCATING = "定位中";

    private static AppContextHolder instance;

    private final Context appContext;
    /**
     * 按创建顺序保存的未销毁的 Activity，最后一个是当前的
     */
    private final List<Activity> activities = new LinkedList<>();
    /**
     * 处于 started 状态的 Activity 数，为 0 时应用在后台
     */
    public int state;

    private User user;

    private LocationService locationService;
    /**
     * 最近一次自动定位的结果
     */
    private AMapLocation aMapLocation;
    /**
     * 手动选择的位置，设置后优先于自动定位
     */
    private LocationInfo locationInfo;

    /**
     * Volatile so a flag written inside a login callback is visible to the thread that next calls
     * loginChat.
     */
    private volatile boolean chatLoggedIn;
    private volatile boolean chatLoggingIn;
    private int retryCount = CHAT_LOGIN_RETRIES;

    private boolean locationReady;
    private boolean initialized;

    private OkHttpClient httpClient;

    private AppContextHolder(Context context) {
        // Keeps only the application context, so the long-lived singleton holds on to no activity.
        this.appContext = context.getApplicationContext();
    }

    public static void init(Application application) {
        create(application);
    }

    /**
     * Synchronized, with the null test repeated inside, so two callers racing past the
     * unsynchronized check in getInstance still build a single instance. The chat SDK setup and
     * listener registration therefore run once.
     */
    private static synchronized void create(Context context) {
        if (instance == null) {
            instance = new AppContextHolder(context);
            // 环信只初始化一次，之后由 loginChat 登录
            ChatManager.getInstance().init(instance.appContext);
            EMClient.getInstance().addConnectionListener(instance.connectionListener);
        }
    }

    /**
     * 账号在其他设备登录时聊天被断开：在当前页之上打开被迫下线页，由用户退出或用保存的登录数据重新登录
     */
    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onDisconnected(int errorCode) {
            // Only the another-device code is handled; other disconnect codes leave the login flag
            // and the screens unchanged.
            if (errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                setChatLoggedIn(false);
                Activity current = getCurrentActivity();
                // Starts from the top activity when one is open, otherwise from the application
                // context, which needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                Intent intent = new Intent(appContext, ForceReloginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                (current != null ? current : appContext).startActivity(intent);
            }
        }
    };

    public static AppContextHolder peekInstance() {
        return instance;
    }

    public static AppContextHolder getInstance(Context context) {
        if (instance == null) {
            create(context);
        }
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    public Context getContext() {
        return appContext;
    }

    // ---------------- Activity ----------------

    public void setActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity getCurrentActivity() {
        // The most recently added activity that is still in the list counts as current; null when
        // none is registered.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Iterable<Activity> getActivities() {
        // Returns a copy, so callers can finish activities, which may remove them from the list,
        // while iterating.
        return new ArrayList<>(activities);
    }

    // ---------------- 用户 ----------------

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * 用户的产品数据有变化
     */
    public void setLocationReady(boolean locationReady) {
        this.locationReady = locationReady;
    }

    public void markInitialized() {
        this.initialized = true;
    }

    // ---------------- 定位 ----------------

    /**
     * 定位一次，结束后发出 {@link #ACTION_LOCATION_FINISHED} 广播
     */
    public void requestLocationOnce() {
        // The service and its listener are created on the first request and kept; later calls only
        // start the same service again.
        if (locationService == null) {
            locationService = new LocationService(appContext);
            locationService.registerListener(locationListener);
        }
        locationService.start(appContext);
    }

    private final AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // 只要一次结果
            locationService.stop();
            // A failed fix leaves the previous aMapLocation in place, so the getters keep
            // returning the last good position.
            if (location != null && location.getErrorCode() == 0) {
                aMapLocation = location;
            } else if (location != null) {
                Log.e(TAG, "定位失败 " + location.getErrorCode() + " " + location.getErrorInfo());
            }
            // Sent after success and failure alike and restricted to this app's package, so a
            // receiver cannot assume a new location arrived.
            Intent intent = new Intent(ACTION_LOCATION_FINISHED);
            intent.setPackage(appContext.getPackageName());
            appContext.sendBroadcast(intent);
        }
    };

    public AMapLocation getAMapLocation() {
        return aMapLocation;
    }

    /**
     * 设置手动选择的位置，为 null 时改用自动定位
     */
    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    /**
     * The manual location wins; with neither location set the result is 0.
     */
    public double getLatitude() {
        if (locationInfo != null) {
            return locationInfo.getLat();
        }
        return aMapLocation == null ? 0 : aMapLocation.getLatitude();
    }

    public double getLongitude() {
        if (locationInfo != null) {
            return locationInfo.getLon();
        }
        return aMapLocation == null ? 0 : aMapLocation.getLongitude();
    }

    public String getProvince() {
        if (locationInfo != null) {
            return textOf(locationInfo.getProvince());
        }
        return aMapLocation == null ? "" : textOf(aMapLocation.getProvince());
    }

    public String getCity() {
        if (locationInfo != null) {
            return textOf(locationInfo.getCity());
        }
        return aMapLocation == null ? "" : textOf(aMapLocation.getCity());
    }

    public String getCounty() {
        if (locationInfo != null) {
            return textOf(locationInfo.getCounty());
        }
        // For the automatic fix the county is the location's district.
        return aMapLocation == null ? "" : textOf(aMapLocation.getDistrict());
    }

    public String getAddress() {
        if (locationInfo != null) {
            return textOf(locationInfo.getAddress());
        }
        return aMapLocation == null ? "" : textOf(aMapLocation.getAddress());
    }

    /**
     * 所在位置的说明（市和区县），还没有位置时为"定位中"
     */
    public String getLocationDescription() {
        if (locationInfo == null && aMapLocation == null) {
            return LOCATING;
        }
        // City and county are joined with no separator, e.g. "CityC" and "DistD" give
        // "CityCDistD"; a missing part becomes empty text and drops out.
        return getCity() + getCounty();
    }

    /**
     * 自动定位的区县及其后的地址，还没有定位结果时为"定位中"
     */
    public String getDistrictAndStreet() {
        if (aMapLocation == null) {
            return LOCATING;
        }
        String address = textOf(aMapLocation.getAddress());
        String district = aMapLocation.getDistrict();
        // Keeps the address from the district onward, e.g. address "ProvP CityC DistD Road 5" with
        // district "DistD" finds index 12 and returns "DistD Road 5". The whole address is
        // returned when the district is empty or not found.
        int index = TextUtils.isEmpty(district) ? -1 : address.indexOf(district);
        return index == -1 ? address : address.substring(index);
    }

    /**
     * 把当前位置设为用户的首选地址（user/address/setFirst）
     */
    public void uploadAddress() {
        // Returns without a request when there is no user or no position at all.
        if (user == null || (locationInfo == null && aMapLocation == null)) {
            return;
        }
        // Every field goes through the getters, so a manual location is uploaded in preference to
        // the automatic one.
        FormBody body = new FormBody.Builder()
                .add("userId", user.getUserId())
                .add("lon", String.valueOf(getLongitude()))
                .add("lat", String.valueOf(getLatitude()))
                .add("province", getProvince())
                .add("city", getCity())
                .add("county", getCounty())
                .add("address", getAddress())
                .build();
        Request request = new Request.Builder()
                .url(ApiUrls.SERVER_ROOT + '/' + UrlBuilder.build(ApiUrls.AddressApi.SET_FIRST_ADDRESS))
                .post(body)
                .build();
        // One client is built on the first upload and reused afterwards.
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        // Asynchronous and fire-and-forget: nothing reports the outcome back to the caller.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "上传地址失败", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is not read; closing the response releases its connection.
                response.close();
            }
        });
    }

    private static String textOf(String text) {
        // Turns null into empty text, so the form fields and joined strings never get null.
        return text == null ? "" : text;
    }

    // ---------------- 未读消息 ----------------

    /**
     * 未读消息数，即最近一次设置的桌面角标数
     */
    public int getUnreadCount() {
        Object count = CacheManager.get(appContext).getAsObject(KEY_RED_DOT_COUNT);
        // A missing entry reads as 0; a stored value must be an Integer, or the cast throws.
        return count == null ? 0 : (Integer) count;
    }

    // ---------------- 聊天 ----------------

    /**
     * 用当前用户登录聊天账号（账号和密码都是用户 id），失败时最多重试 retryCount 次
     */
    public void loginChat() {
        // Copies the user once, so the guard and the login call use the same object.
        final User current = user;
        // Without a user, or while a login is done or in flight, the call does nothing.
        if (current == null || chatLoggedIn || chatLoggingIn) {
            return;
        }
        chatLoggingIn = true;
        ChatManager.getInstance().login(current.getUserId(), current.getUserId(), new EMCallBack() {
            @Override
            public void onSuccess() {
                chatLoggingIn = false;
                chatLoggedIn = true;
                // A success restores the full retry budget for later failures.
                retryCount = CHAT_LOGIN_RETRIES;
                ChatManager.getInstance().loadAllData();
            }

            @Override
            public void onError(int code, String error) {
                // Cleared before retrying; otherwise the recursive loginChat would stop at its
                // in-flight guard.
                chatLoggingIn = false;
                Log.e(TAG, "聊天登录失败 " + code + " " + error);
                // With the default budget of 3, one call can make up to 4 attempts. Once the count
                // reaches 0, failures stop retrying until a success or setRetryCount restores it.
                if (retryCount > 0) {
                    retryCount--;
                    loginChat();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public boolean isChatLoggedIn() {
        return chatLoggedIn;
    }

    public boolean isImLoggedIn() {
        return isChatLoggedIn();
    }

    /**
     * The disconnect listener sets this to false, so the next loginChat is not stopped by the
     * guard.
     */
    public void setChatLoggedIn(boolean chatLoggedIn) {
        this.chatLoggedIn = chatLoggedIn;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * 被迫下线后重新登录的回调：成功时保存用户、登录聊天并关闭对话框和当前页；
     * 失败时提示原因，并让对话框可以再次操作。
     */
    public BaseSubscriber<OneResult<User>> createReloginCallback(final FloatingDialog dialog) {
        return new BaseSubscriber<OneResult<User>>() {
            @Override
            public void handleData(OneResult<User> result) {
                User newUser = result.getTagObject();
                // The picture path from the server is turned into a full URL before the user is
                // stored.
                newUser.setUrlPic(LoginActivity.fullPicUrl(newUser.getUrlPic()));
                // setUser has to run before loginChat, which reads the stored user.
                setUser(newUser);
                UserSessionStore.saveUserState(appContext, true, JsonUtils.gson().toJson(newUser));
                setLocationReady(true);
                loginChat();
                dialog.dismiss();
                // Once the dialog is closed, the activity on top is finished.
                Activity current = getCurrentActivity();
                if (current != null) {
                    current.finish();
                }
            }

            @Override
            public void handleError(Throwable throwable) {
                ToastUtil.show(appContext, throwable.getMessage());
                // Hides the progress icon and makes both buttons clickable again, so the user can
                // retry or quit.
                View contentView = dialog.getContentView();
                contentView.findViewById(R.id.iv_relogin_progress).setVisibility(View.GONE);
                contentView.findViewById(R.id.tv_quit_btn_force_loginout).setClickable(true);
                contentView.findViewById(R.id.tv_relogin_btn_force_loginout).setClickable(true);
            }
        };
    }

    // ---------------- 网络 ----------------

    /**
     * @return 0 无网络，1 WiFi，2 其他网络
     */
    public int getNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network also gives 0.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected network type other than Wi-Fi, such as mobile data, gives 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
