package com.hc.flzx_v02;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc.flzx_v02.activity.AboutActivity;
import com.hc.flzx_v02.activity.LocationManageActivity;
import com.hc.flzx_v02.activity.LoginActivity;
import com.hc.flzx_v02.activity.MainActivity;
import com.hc.flzx_v02.activity.ManageUserActivity;
import com.hc.flzx_v02.activity.OnePixActivity;
import com.hc.flzx_v02.activity.ProductDetailActivity;
import com.hc.flzx_v02.activity.RealNewsActivity2;
import com.hc.flzx_v02.activity.SplashActivity;
import com.hc.flzx_v02.activity.TenDayWeatherForcastActivity;
import com.hc.flzx_v02.activity.WarmPromptActivity;
import com.hc.flzx_v02.activity.WeatherActivity;
import com.hc.flzx_v02.activity.WeatherReportActivity;
import com.hc.flzx_v02.activity.WeatherVideoActivity;
import com.hc.flzx_v02.activity.WebScanActivity;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.im.FLZXChatActivity;
import com.hc.flzx_v02.presenter2.ProductListPresenterImpl;
import com.hc.flzx_v02.protocol.UserSessionStore;
import com.hc.flzx_v02.service.ScreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start and the home screen: splash to MainActivity, its product list (page 0) and its me page
 * (page 1), the toolbar action, back, the version check, the screen service and the crash report,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HomeJobsTest {
    /** The demo account of the seed as a previous login saved it */
    private static final String SAVED_USER = "{\"userId\":\"10001\",\"username\":\"风铃用户\",\"phoneNum\":\"13800000000\"}";

    private Application app;

    @Before
    public void setUp() {
        backend.BackendStub.start();
        backend.BackendStub.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void startShowsTheSavedUsersProductsOnPageZero() throws Exception {
        UserSessionStore.saveUserState(app, true, SAVED_USER);
        MainActivity main = start();
        assertEquals(ScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(10086));
        // the seed's nine subscriptions of 10001, under the search header
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_product_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return titles(list).size() == 9;
            }
        });
        assertTrue(titles(list).containsAll(Arrays.asList("日常天气", "风铃资讯", "晾晒指数", "加油站天气")));
        assertTrue(texts(main.findViewById(R.id.rv_product_list)).contains("搜索"));
    }

    @Test
    public void loggedOutStartShowsNoProducts() throws Exception {
        MainActivity main = start();
        settle(300);
        assertEquals(new ArrayList<String>(), titles((RecyclerView) main.findViewById(R.id.rv_product_list)));
    }

    @Test
    public void productTapOpensItsScreen() throws Exception {
        UserSessionStore.saveUserState(app, true, SAVED_USER);
        MainActivity main = start();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_product_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return titles(list).contains("晾晒指数");
            }
        });
        shadowOf(app).clearNextStartedActivities();
        row(list, "晾晒指数").findViewById(R.id.ll_clickview).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ProductDetailActivity.class, next).setup().get();
        assertEquals("晾晒指数", detail.getTitle().toString());
    }

    @Test
    public void longPressUnsubscribesAProduct() throws Exception {
        UserSessionStore.saveUserState(app, true, SAVED_USER);
        MainActivity main = start();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_product_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return titles(list).contains("晾晒指数");
            }
        });
        row(list, "晾晒指数").findViewById(R.id.ll_clickview).performLongClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View choice = menu.getAdapter().getView(i, null, menu);
            if (texts(choice).contains("取消订阅")) choice.performClick();
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return titles(list).size() == 8 && !titles(list).contains("晾晒指数");
            }
        });
        // the backend forgot it too: the next start lists the other eight
        final RecyclerView next = (RecyclerView) start().findViewById(R.id.rv_product_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return titles(next).size() == 8 && !titles(next).contains("晾晒指数");
            }
        });
    }

    @Test
    public void openProductChoosesTheScreenByColumnId() {
        AppContextHolder.peekInstance().setUser(new Gson().fromJson(SAVED_USER, User.class));
        AppContextHolder.peekInstance().setChatLoggedIn(true);
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        Object[][] table = {
                {0, "p0", ProductDetailActivity.class}, {1, "daydocument", WeatherReportActivity.class},
                {1, "weatherexpress", WeatherReportActivity.class}, {1, "radar", WebScanActivity.class},
                {2, "p2", ProductDetailActivity.class}, {3, "p3", ProductDetailActivity.class},
                {4, "weather", WeatherActivity.class}, {5, "news", RealNewsActivity2.class},
                {6, "warm", WarmPromptActivity.class}, {7, "chat-flzx", FLZXChatActivity.class},
                {8, "tenday", TenDayWeatherForcastActivity.class}, {9, "video", WeatherVideoActivity.class}};
        for (Object[] row : table) {
            ProductListPresenterImpl.openProduct(product((Integer) row[0], (String) row[1]), context, null);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals("column " + row[0] + " " + row[1], ((Class<?>) row[2]).getName(), next.getComponent().getClassName());
        }
        // chat not logged in: only the chat login, no screen
        AppContextHolder.peekInstance().setChatLoggedIn(false);
        ProductListPresenterImpl.openProduct(product(7, "chat-flzx"), context, null);
        assertNull(shadowOf(app).getNextStartedActivity());
        // location not granted: asked for with code 666, no screen
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ProductListPresenterImpl.openProduct(product(4, "weather"), context, null);
        assertEquals(666, shadowOf(context).getLastRequestedPermission().requestCode);
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void mePageAndToolbarActionFollowTheLoginState() throws Exception {
        // logged out: the me page offers the login, so does the toolbar action
        MainActivity main = start();
        assertStarts(LoginActivity.class, main.getRightView());
        showMePage(main);
        assertTrue(texts(main.findViewById(R.id.rl_dynamic_icon)).contains("点击登录"));
        assertStarts(LoginActivity.class, main.findViewById(R.id.rl_dynamic_icon));

        // a saved user: name and masked phone, the header to the account, the action to the places
        UserSessionStore.saveUserState(app, true, SAVED_USER);
        main = start();
        assertEquals(View.VISIBLE, main.getRightView().getVisibility());
        assertStarts(LocationManageActivity.class, main.getRightView());
        showMePage(main);
        assertEquals(View.GONE, main.getRightView().getVisibility());
        assertTrue(texts(main.findViewById(R.id.rl_dynamic_icon)).containsAll(Arrays.asList("风铃用户", "138*****000")));
        assertStarts(ManageUserActivity.class, main.findViewById(R.id.rl_dynamic_icon));
    }

    @Test
    public void doubleBackWithinTwoSecondsGoesHome() {
        MainActivity main = start();
        shadowOf(app).clearNextStartedActivities();
        main.onBackPressed();
        assertNull(shadowOf(app).getNextStartedActivity());
        main.onBackPressed();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void newerVersionShowsTheRedDotAndAboutDownloadsIt() throws Exception {
        MainActivity main = start();
        // the red dot beside the title of the first tab
        final TextView firstTab = (TextView) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0).findViewById(R.id.tv_tab_item);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return firstTab.getCompoundDrawables()[2] != null;
            }
        });

        // the me page's about screen shows the version and offers the update
        showMePage(main);
        main.findViewById(R.id.rl_about).performClick();
        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return about.findViewById(R.id.version_update_flag).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("1.1.0", ((TextView) about.findViewById(R.id.version_value)).getText().toString());
        about.findViewById(R.id.layout_version_update).performClick();
        View dialog = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(about.getWindowManager())).getViews()) {
            if (texts(v).contains("发现新版本")) dialog = v;
        }
        dialog.findViewById(R.id.btn_comfirm_dialog).performClick();
        Cursor download = ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        assertEquals("http://203.0.113.10:18888/download/flzx-1.1.0.apk", download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    @Test
    public void screenServiceKeepsOnePixelWhileTheScreenIsOff() {
        Robolectric.buildService(ScreenService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OnePixActivity.class.getName(), next.getComponent().getClassName());
        Activity onePix = Robolectric.buildActivity(OnePixActivity.class, next).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertTrue(onePix.isFinishing());
    }

    @Test
    public void crashIsReportedToTheBackend() throws Exception {
        AppContextHolder.peekInstance().setUser(new Gson().fromJson(SAVED_USER, User.class));
        // the handler ends the process after the report; the test keeps it
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                if (perm.getName().startsWith("exitVM")) throw new SecurityException("exit");
            }
        });
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("home test crash"));
        } catch (SecurityException exited) {
            // System.exit after the report
        } finally {
            System.setSecurityManager(null);
        }
        String received = backend.BackendStub.received();
        assertTrue(received, received.contains("home test crash") && received.contains("10001"));
    }

    private MainActivity start() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static void showMePage(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void assertStarts(Class<? extends Activity> type, View clicked) {
        shadowOf(app).clearNextStartedActivities();
        clicked.performClick();
        assertEquals(type.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static Product product(int columnId, String proId) {
        return new Gson().fromJson("{\"proId\":\"" + proId + "\",\"columnId\":" + columnId + ",\"proName\":\"" + proId
                + "\",\"tip\":{\"count\":0}}", Product.class);
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    /** The product names the list shows */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds (replies come back from io threads) */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
